/*
 * Shows a full-screen splash ad inside a RelativeLayout from an ad item cached earlier, then
 * starts a background service with the placement id. loadAd checks the network and media config,
 * reads and clears the cache, and hands the item to processAd, which picks an image or native
 * platform and loads it with the inner adListener. That listener forwards events to the caller's
 * listener held in the TAdRequest. On load it renders the ad with an ad mark and a countdown and
 * sends Athena fill, impression and close events. On error, click, close or timeout it clears the
 * child views after a short delay, and destroy drops the request and listener and stops the
 * service.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.NetUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.CacheAdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.compatible.IadListener;
import com.zero.iad.core.compatible.TAdListenerAdapter;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.data.local.AdCacheRepository;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.gemini.AdNativeGemini;
import com.zero.iad.core.platform.gemini.AdSplashImageGemini;
import com.zero.iad.core.renderer.SplashImageAdRenderer;
import com.zero.iad.core.renderer.SplashNativeAdRenderer;
import com.zero.iad.core.service.SplashAdLoadServer;
import com.zero.iad.core.stat.EventTracker;
import com.zero.iad.core.stat.EventTrackerImpl;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.TAdNetUtil;
import com.zero.iad.core.widget.CountTimeView;

public class TAdSplashView extends RelativeLayout implements IadListener, IAd {
    private final String TAG = "TAdSplashView";
    /**
     * Empty until setPlacementId is called; it is passed to the platform, to the load service as
     * the "placementId" extra, and to every Athena event as "pid".
     */
    private String placementId = "";
    /**
     * Starts as a default-built request, so the null checks pass before any setAdRequest; it
     * carries the caller's listener and intercept, and destroy sets it to null.
     */
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();
    /**
     * Chosen per ad in processAd and not reset between loads; the renderers cast it to the image
     * or native platform type, so rendering relies on processAd having set the matching one.
     */
    private IAdPlatform platform = null;
    /**
     * Set by processAd and read later by rendering, by the countdown's start time and skip URL, by
     * the impression trackers and by the impression event's cache number.
     */
    private AdItem adItem;
    private AdCacheRepository cacheRepository;
    private OnSkipListener onSkipListener;
    private CountTimeView countTimeView;
    private EventTracker eventTracker = new EventTrackerImpl();

    public TAdSplashView(Context context) {
        this(context, null);
    }

    public TAdSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAdSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSkipListener(OnSkipListener listener){
        this.onSkipListener = listener;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdRequest(@NonNull TAdRequest request) {
        this.adRequest = request;
    }

    @Override
    public TAdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * Bridge between the platform and the caller: each callback null-checks adRequest and its
     * listener, so without a caller listener, or after destroy, events still drive rendering,
     * reporting and view removal.
     */
    private TAdListener adListener = new TAdListener() {
        @Override
        public void onAdLoaded(TAdNativeInfo adinfo) {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdLoaded");
                adRequest.getListener().onAdLoaded();
            }
            //上报fill
            reportFill();
            //渲染广告view
            renderNativeAd(adinfo);
        }

        @Override
        public void onAdLoaded() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdLoaded");
                adRequest.getListener().onAdLoaded();
            }
            //上报fill
            reportFill();
            if (adItem != null) {
                //渲染广告view
                renderImageAd(adItem);
            }
        }

        @Override
        public void onError(TAdError error) {
            AdLogUtil.Log().e(TAG, "onError:" + error.toString());
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onError(error);
            }
            // Errors clear the children at once with a delay of 0; the network and
            // missing-platform failures raised in loadAd and processAd also arrive here.
            removeViewDelayed(0);
        }

        @Override
        public void onAdClicked() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdClicked");
                adRequest.getListener().onAdClicked();
            }
            removeViewDelayed(500);
        }

        // A native splash reports its click as a self-ad click: it takes the same path.
        @Override
        public void onSelfAdClicked(TAdNativeInfo nativeInfo) {
            onAdClicked();
        }

        @Override
        public void onAdShow() {
            // Impression trackers of an image ad fire before the caller hears onAdShow, even when
            // no listener is set; a native platform has sent them in registerViewForInteraction.
            if (platform instanceof AdSplashImageGemini) {
                notifyImpressionTrackers();
            }
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdShow");
                adRequest.getListener().onAdShow();
            }
        }

        @Override
        public void onAdClosed() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdClosed");
                adRequest.getListener().onAdClosed();
            }
            //上报close
            reportClose();
            removeViewDelayed(100);
        }

        @Override
        public void onTimeOut() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e(TAG, "onTimeOut");
                adRequest.getListener().onTimeOut();
            }
            removeViewDelayed(100);
        }
    };

    /**
     * Wraps the old-style listener in a TAdListenerAdapter on the current request, and builds a
     * new request if destroy has already cleared it.
     */
    @Deprecated
    public void setSplashListener(@NonNull final TAdListener adListeners) {

        if (adRequest != null) {
            adRequest.setListener(new TAdListenerAdapter(adListeners));
        } else {
            adRequest = new TAdRequest.TAdRequestBuild().setListener(new TAdListenerAdapter(adListeners)).build();
        }
    }


    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Sends the stored item's impression tracker URLs, with its cache number, through LogRequest;
     * nothing is sent when there is no item or no trackers.
     */
    private void notifyImpressionTrackers() {
        if (adItem != null && adItem.getImptrackers() != null) {
            LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
        }
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd() {
        //检查网络
        if (!NetUtil.checkNetworkState()) {
            // A network failure goes through adListener, so the view is cleared, and the method
            // returns before the cache is read or the load service starts.
            if (adListener != null) {
                adListener.onError(TAdError.NETWORK_ERROR);
            }
            return;
        }
        //ad_config 请求
        MediaControl.mediaConfigRequest();
        //检查配置
        if (TAdNetUtil.checkMediaConfig() != null) {
            // The config request is issued first, then checkMediaConfig yields a non-null TAdError
            // when the config is unusable; it is called a second time to get the error it passes
            // on.
            if (adListener != null) {
                adListener.onError(TAdNetUtil.checkMediaConfig());
            }
            return;
        }
        //加载缓存
        cacheRepository = new AdCacheRepository();
        CacheAdItem cacheAdItem = cacheRepository.loadCacheAd("ad_cache");
        if (cacheAdItem != null && cacheAdItem.imageCached) {//判断有缓存
            if (!cacheAdItem.isExpire()) {//缓存是否过期
                processAd(cacheAdItem.ad);
            } else {
                // Expired and missing-cache errors go straight to the caller's listener and bypass
                // adListener, so no view removal happens and the method still falls through to
                // start the service.
                if (adRequest != null && adRequest.getListener() != null) {
                    adRequest.getListener().onError(TAdError.AD_EXPIRE);
                }
            }
            // An image-cached entry is cleared once it is read, expired or not, so a later loadAd
            // does not show the same cached ad unless the cache is filled again.
            cacheRepository.cleanCacheAd("ad_cache");
        } else {
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onError(TAdError.AD_NO_CACHED);
            }
        }
        //开启service请求ad
        startAdLoadService();
    }

    /**
     * Starts SplashAdLoadServer with the "placementId" extra; loadAd reaches this call on every
     * path past the network and config checks, whether the cache hit, missed or expired; destroy
     * stops the same service.
     */
    private void startAdLoadService() {
        Intent intent = new Intent(getContext(), SplashAdLoadServer.class);
        intent.putExtra("placementId", placementId);
        getContext().startService(intent);
    }

    @Override
    public void runTimerTask() {

    }

    @Override
    public boolean isTimeout() {
        return false;
    }

    /**
     * Stores the item and picks a platform by material type and source. Example: matType 3 from
     * AD_SELF builds AdNativeGemini, which is then loaded if it exists and accepts the item. Any
     * other combination leaves platform unchanged, which is null on a first load and yields
     * PLATFORM_IS_NOT_EXIT.
     */
    private void processAd(AdItem ad) {
        this.adItem = ad;
        int materialType = ad.getMatType();
        AdSource source = adItem.getAdSource();
        // material type 1: image, 3: native
        if (materialType == 1 && source == AdSource.AD_SELF) {
            switch (source) {
                case AD_SELF:
                    // The image platform gets the listener here, and again below once it passes
                    // the existence and acceptance check.
                    platform = new AdSplashImageGemini(this, getContext());
                    platform.setAdListener(adListener);
                    ((AdSplashImageGemini) platform).isAdAccepted(adItem);
                    break;
                default:
                    break;
            }
        } else if (materialType == 3) {
            switch (source) {
                case AD_SELF:
                    platform = new AdNativeGemini(this);
                    break;
                default:
                    break;
            }
        }
        if (platform != null) {
            // If the platform is missing or rejects the item, nothing is loaded and neither
            // listener hears an error.
            if (platform.isPlatformExists() && platform.isAdAccepted(ad)) {
                platform.setPlacementId(placementId);
                platform.setAdListener(adListener);
                // The caller's intercept is handed over only for AD_SELF items and only when the
                // request carries one.
                if (adItem.getAdSource() == AdSource.AD_SELF && adRequest != null && adRequest.getIntercept() != null) {
                    ((IAdSelf) platform).setIntercept(adRequest.getIntercept());
                }
                AdLogUtil.Log().d(TAG, "load platform ad start load ad");
                platform.loadAd();
            }
        } else {
            if (adListener != null) {
                adListener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
            }
            AdLogUtil.Log().e(TAG, "load platform ad failed");
        }
    }


    /**
     * Draws the image ad through the image renderer, which needs platform to be the
     * AdSplashImageGemini set by processAd, then adds the ad mark and the countdown and sends the
     * impression event.
     */
    private void renderImageAd(AdItem adItem) {
        SplashImageAdRenderer adRenderer = new SplashImageAdRenderer((AdSplashImageGemini) platform);
        View view = adRenderer.createAdView(getContext(), this);
        adRenderer.renderAdView(view, adItem);
        addAdMarkView();
        addCountdownView();
        reportImpression();
    }

    /**
     * Same sequence as the image path, but the renderer takes platform cast to IAdNativePlatform
     * and the native info delivered by the platform.
     */
    private void renderNativeAd(TAdNativeInfo adNativeInfo) {
        SplashNativeAdRenderer adRenderer = new SplashNativeAdRenderer((IAdNativePlatform) platform);
        View view = adRenderer.createAdView(getContext(), this);
        adRenderer.renderAdView(view, adNativeInfo);
        addAdMarkView();
        addCountdownView();
        reportImpression();
    }

    /**
     * 增加AD标记
     */
    private void addAdMarkView() {
        // The ad icon gets the start-margin dimension on the left in left-to-right layouts and on
        // the right otherwise, plus the top-margin dimension.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ad_icon);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start);
        } else {
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start);
        }
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_top);
        addView(imageView, layoutParams);
    }

    /**
     * 倒计时view
     */
    private void addCountdownView() {
        // Starts counting from the ad item's start time, so adItem must already be set; both
        // render paths ensure this.
        countTimeView = new CountTimeView(getContext());
        countTimeView.setStartTime(adItem.getStartTime());
        countTimeView.setCountDownTimerListener(new CountTimeView.CountDownTimerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Countdown end and skip taps only notify the OnSkipListener; this view does not
                // remove its children here, so the host decides what happens next.
                if (onSkipListener != null) {
                    onSkipListener.onTimeReach();
                }
            }

            @Override
            public void onClick() {
                if (onSkipListener != null) {
                    onSkipListener.onClick();
                }
                // The skip URL upload runs whether or not a skip listener is set.
                LogRequest.syncUploadSkipLogRequest(adItem.getSkipUrl());
            }
        });
        RelativeLayout.LayoutParams timerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Mirrors the ad mark: the same margin dimensions on the opposite side, aligned to the
        // parent's end, with a fixed width and height from the skip_view dimensions.
        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            timerParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start);
        } else {
            timerParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_start);
        }
        timerParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.ad_mark_margin_top);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.skip_view_width);
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.skip_view_height);
        timerParams.width = width;
        timerParams.height = height;
        timerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        addView(countTimeView, timerParams);
    }

    /**
     * Removes all children after duration milliseconds via postDelayed; for example, onAdClicked
     * passes 500, so the ad stays visible for half a second after a click, while close and timeout
     * wait 100.
     */
    private void removeViewDelayed(long duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
            }
        }, duration);
    }

    /**
     * destroy ad
     */
    @Override
    public void destroy() {
        // Dropping the request means later platform callbacks reach no caller listener; the
        // countdown is cancelled and its listener detached before the views are removed and the
        // load service is stopped.
        if (adRequest != null) {
            adRequest = null;
        }
        if (countTimeView != null) {
            countTimeView.cancel();
            countTimeView.setCountDownTimerListener(null);
            countTimeView = null;
        }
        removeAllViews();
        // With adListener null, loadAd's error paths skip their callbacks; a platform given the
        // listener earlier still holds its own reference.
        adListener = null;
        getContext().stopService(new Intent(getContext(), SplashAdLoadServer.class));
        AdLogUtil.Log().d(TAG, "destroy");
    }

    /**
     * Does nothing; caller events reach the caller only through the listener on the TAdRequest,
     * set directly or through setSplashListener.
     */
    @Override
    public void setAdListener(@NonNull TAdListener listener){
    }

    /**
     * Host callbacks from the countdown: onTimeReach when it finishes, onClick when the skip
     * control is tapped.
     */
    public interface OnSkipListener{
        void onTimeReach();

        void onClick();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    //------------------------------------------log------------------------------------------------------------------
    private void reportImpression() {
        // Sends the Athena "imp" event, using the same numeric id for the instance and for the
        // track call; it reads adItem's cache number, so it runs only from the render methods,
        // after an item is stored.
        AthenaAnalytics.getInstance(10300004)
                .track("imp",
                        new TrackData()
                                .add("sdk_v", PackageUtil.getSdkVersion())
                                .add("pid", placementId)
                                .add("net_type", AdNetUtil.getNetType())
                                .add("pkg", CoreUtil.getContext().getPackageName())
                                .add("ad_type", 4)
                                .add("render", 1)
                                .add("cache_num", adItem.getCacheNum())
                                .add("rid", "")
                                .add("track_url", "")
                                .add("rts", -1),
                        10300004);
    }
    /**
     * Sends the "close" event from onAdClosed, with the same base fields as the fill event and no
     * cache number.
     */
    private void reportClose(){
        AthenaAnalytics.getInstance(10300006)
                .track("close",
                        new TrackData().add("sdk_v", PackageUtil.getSdkVersion())
                                .add("pid", placementId)
                                .add("net_type", AdNetUtil.getNetType())
                                .add("rid", "")
                                .add("pkg", CoreUtil.getContext().getPackageName())
                                .add("ad_type", 4),
                        10300006);
    }

    /**
     * Sends the "fill" event from both onAdLoaded callbacks before rendering, so a fill is
     * recorded even when the image path has no item to render.
     */
    private void reportFill (){
        AthenaAnalytics.getInstance(10300003)
                .track("fill",
                        new TrackData().add("sdk_v", PackageUtil.getSdkVersion())
                                .add("pid", placementId)
                                .add("net_type", AdNetUtil.getNetType())
                                .add("rid", "")
                                .add("pkg", CoreUtil.getContext().getPackageName())
                                .add("ad_type", 4),
                        10300003);
    }
}
