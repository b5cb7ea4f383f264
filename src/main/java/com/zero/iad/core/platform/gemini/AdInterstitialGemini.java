/*
 * Shows ads from the SDK's own source as full-screen interstitials. isAdAccepted stores an AdItem
 * and accepts it only when its source is AD_SELF. loadAd then treats HTML markup as ready at once,
 * or downloads the ad image first, and show launches TAdActivity with the item. Whether an ad is
 * loaded is held in the receiver field: a broadcast receiver is registered when loading succeeds,
 * and both isLoaded and show require it. The receiver turns the activity's per-ad broadcasts into
 * listener callbacks and opens the landing page on a click. The setters and isAdAccepted must run
 * before loadAd, and destroy drops the receiver and listener.
 */
package com.zero.iad.core.platform.gemini;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AthenaConstants;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.http.request.AdRedirectRequest;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdInterstitial;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.ui.activity.TAdActivity;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.AutomatedLogUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.lang.ref.WeakReference;

public class AdInterstitialGemini extends BasePlatform implements IAdInterstitial, IAdSelf {
    /**
     * Key of the string extra that error broadcasts carry; its value becomes the TAdError message.
     */
    public static final String REASON       = "reason";

    private Context mContext;
    private TAdListener adListener;
    private String placementId;
    /**
     * Non-null only while a load has succeeded and the receiver is registered; it is cleared again
     * on click, close, error or destroy.
     */
    private InterstitialReceiver receiver;
    private AdItem adItem;
    /**
     * Passed unchanged into every PlatformUtil call that opens or checks the landing page.
     */
    private Intercept intercept = null;

    /**
     * Key of an int extra on the interstitial broadcast: 0 means the ad was clicked, and any other
     * value means it was closed.
     */
    public static final String AD_CLICKED = "ad_clicked";

    public AdInterstitialGemini(IAd iAd) {
        super(iAd);
    }

    /**
     * Receives click, close, show and error broadcasts from the interstitial activity.
     */
    private static class InterstitialReceiver extends BroadcastReceiver {

        /**
         * Both references are weak because the receiver stays registered on the application
         * context and must not keep the ad or its listener alive. If the ad object is gone, the
         * broadcast is only logged and then dropped.
         */
        private WeakReference<TAdListener> listenerRef;

        private WeakReference<AdInterstitialGemini> geminiRef;

        InterstitialReceiver(AdInterstitialGemini gemini, TAdListener listener) {
            geminiRef = new WeakReference<>(gemini);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();

                if (null == action) {
                    return;
                }

                AdInterstitialGemini gemini = geminiRef.get();

                if (null != gemini) {
                    AdLogUtil.Log().d("AdInterstitialGemini", "自有插屏操作，action:" + action);
                    if (action.startsWith(Constants.RECEIVER_ACTION_INTERSTITIALAD)) {
                        // The default of 1 makes an intent without the extra count as a close. For
                        // example, extra 0 runs handleClick and then onAdClicked, while extra 1 or
                        // no extra runs onAdClosed.
                        if (intent.getIntExtra(AdInterstitialGemini.AD_CLICKED, 1) == 0) {
                            AdLogUtil.Log().d("AdInterstitialGemini", "自有插屏点击");
                            AutomatedLogUtil.automatedRecord("self", geminiRef.get().placementId, "Click", "interstitial");
                            if (geminiRef.get() != null) {
                                geminiRef.get().handleClick();
                            }

                            if (null != listenerRef.get()) {
                                listenerRef.get().onAdClicked();
                            }
                        } else {
                            AdLogUtil.Log().d("AdInterstitialGemini", "自有插屏关闭");
                            if (null != listenerRef.get()) {
                                AutomatedLogUtil.automatedRecord("self", geminiRef.get().placementId, "Closed", "interstitial");
                                listenerRef.get().onAdClosed();
                            }
                        }
                        // A click or a close ends this ad: the receiver is unregistered, so
                        // isLoaded turns false and loadAd must run again before another show.
                        gemini.unregisterActionReceiver();
                        gemini.receiver = null;
                    } else if (action.startsWith(Constants.RECEIVER_INTERSAD_SHOW)) {
                        AdLogUtil.Log().d("AdInterstitialGemini", "自有插屏显示");
                        if (null != listenerRef.get()) {
                            AutomatedLogUtil.automatedRecord("self", geminiRef.get().placementId, "Show", "interstitial");
                            listenerRef.get().onAdShow();
                        }

                    } else if (action.startsWith(Constants.RECEIVER_INTERSAD_ERROR)) {
                        AdLogUtil.Log().d("AdInterstitialGemini", "自有插屏操作错误");
                        if (null != listenerRef.get()) {
                            // The message is whatever the REASON extra holds, and it is null if
                            // the sender left it out.
                            listenerRef.get().onError(new TAdError(TAdError.SELF_ERROR_CODE, intent.getStringExtra(AdInterstitialGemini.REASON)));
                        }
                        gemini.unregisterActionReceiver();
                        gemini.receiver = null;
                    }
                } else {
                    AdLogUtil.Log().w("AdInterstitialGemini", "自有插屏操作，对象被销毁，action:" + action);
                }
            }

        }
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public boolean isPlatformExists() {
        // The platform is built into the SDK, so it is always reported as present.
        return true;
    }

    /**
     * Exceptions are caught so that a failure while opening the landing page does not escape
     * onReceive.
     */
    private void handleClick() {

        try {
            if(mContext != null){
                startLanding(mContext, adItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startLanding(Context context, AdItem adItem) {
        if (adItem == null || context == null) {
            return;
        }
        // A deeplink takes priority and the landing URL travels with it as a fallback. With
        // neither, nothing is opened, but the click is still reported to the listener.
        if (!TextUtils.isEmpty(adItem.getDeeplink())) {
            PlatformUtil.startActivity(context, placementId, adItem.getDeeplink(), adItem.getLanding_url(), 0, intercept, adItem.getWebview(), adItem, AthenaConstants.AdType.INTERSTITIAL);
        } else if (!TextUtils.isEmpty(adItem.getLanding_url())) {
            PlatformUtil.startActivity(context, placementId, adItem.getLanding_url(), intercept, adItem.getWebview(), adItem, AthenaConstants.AdType.INTERSTITIAL);
        }
    }

    @Override
    public void loadAd() {
        // adItem is only set by isAdAccepted, so that call must come first.
        if (adItem != null) {
            AutomatedLogUtil.automatedRecord("self", placementId, "LoadAd", "interstitial");
            AdLogUtil.Log().d("AdInterstitialGemini", "自有 插屏开始加载");

            // HTML ads need no download: the markup is enough, so the ad is ready at once and its
            // impression is recorded with the H5 render type.
            if (adItem.getHtml_flag() == 1 && !TextUtils.isEmpty(adItem.getAdm())) {
                // The null check stops a repeated loadAd from registering a second receiver.
                if (null == receiver) {
                    receiver = new InterstitialReceiver(this, adListener);
                    registerActionReceiver();
                }
                AdLogUtil.Log().d("AdInterstitialGemini", "自有插屏 h5展示，url:" + adItem.getAdm());
                notifyLoaded(AthenaConstants.RenderType.H5);
                return;
            }

            // On the image path the receiver is registered only inside the success callback with a
            // non-null drawable, so isLoaded stays false until the download succeeds. The
            // downloaded drawable itself is not kept here.
            if (!TextUtils.isEmpty(adItem.getIurl())) {
                AdLogUtil.Log().d("AdInterstitialGemini", "自有插屏 广告图片展示，url:" + adItem.getIurl());

                DownLoadRequest request = new DownLoadRequest();
                request.setListener(new DrawableResponseListener() {
                    @Override
                    public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                        if (drawable != null) {
                            if (null == receiver) {
                                receiver = new InterstitialReceiver(AdInterstitialGemini.this, adListener);
                                registerActionReceiver();
                            }
                            AdLogUtil.Log().d("AdInterstitialGemini", "自有插屏,广告图片下载成功");
                            notifyLoaded(AthenaConstants.RenderType.IMAGEVIEW);
                        } else {
                            AdLogUtil.Log().e("AdInterstitialGemini", "自有插屏,广告图片下载成功，但drawable为空");
                            if (adListener != null) {
                                adListener.onError(new TAdError(TAdError.INTERNAL_ERROR_CODE, "image decode failed"));
                            }
                        }
                    }

                    @Override
                    protected void onRequestError(TAdError error) {
                        AdLogUtil.Log().e("AdInterstitialGemini", "自有插屏 广告图片下载失败，" + error.toString());
                        if (adListener != null) {
                            adListener.onError(error);
                        }
                    }
                });
                // The download runs asynchronously, so loadAd returns before either callback
                // fires.
                request.setUrl(adItem.getIurl()).netRequestPreExecute();

            } else {
                // An item with neither HTML markup nor an image URL cannot be shown and fails with
                // INVALID_URL.
                AdLogUtil.Log().e("AdInterstitialGemini", "自有插屏 无对应广告显示");
                if (adListener != null) {
                    adListener.onError(TAdError.INVALID_URL);
                }
            }
        } else {
            AdLogUtil.Log().e("AdInterstitialGemini", "自有 插屏开始加载失败，AdItem为空");
            if (adListener != null) {
                adListener.onError(TAdError.UNKNOWN_ERROR);
            }
        }
    }

    /**
     * The impression is tracked only when a listener is set, but the redirect lookup below runs
     * either way. It uses the application context from CoreUtil, so it does not depend on
     * mContext.
     */
    private void notifyLoaded(int showType) {
        if (adListener != null) {
            AutomatedLogUtil.automatedRecord("self", placementId, "Loaded", "interstitial");
            adListener.onAdLoaded();
            trackImpression(showType);
        }
        AdRedirectRequest adRedirectRequest = new AdRedirectRequest();
        // isNeedRedirectDpl decides whether the landing URL should be resolved in advance. The
        // result is stored on the AdItem as its redirect link.
        if (PlatformUtil.isNeedRedirectDpl(CoreUtil.getContext(), adItem.getLanding_url(), intercept, adItem.getWebview(), adItem)) {
            if (null != adItem.getLanding_url() && adItem.getLanding_url().startsWith("https://play.google.com/store/apps/")) {
                String link = adItem.getLanding_url().replaceAll("https://play.google.com/store/apps/", "market://");
                adItem.setRedirectLink(link);
            } else {
                // Any other URL is resolved by an asynchronous request, and the redirect link
                // stays unset until the response arrives.
                adRedirectRequest.getAdRedirectLink(adItem.getLanding_url(), new IAdRedirectListener() {
                    @Override
                    public void onReceiveRedirect(String url) {
                        AdLogUtil.Log().d("AdInterstitialGemini", "redirect response url is :" + url);
                        adItem.setRedirectLink(url);
                    }
                });
            }
        }
    }

    @Override
    public void show() {

        AdLogUtil.Log().d("AdInterstitialGemini", "自有 插屏 显示");

        // The receiver stands in for the loaded state here. If any of the three values is missing,
        // show only logs an error and the listener hears nothing.
        if (receiver != null && adItem != null && mContext != null) {

            Intent intent = new Intent(mContext, TAdActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity, and
            // startActivity from a non-Activity context needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The whole AdItem is sent as an extra, which putExtra allows only for Parcelable or
            // Serializable values.
            intent.putExtra("aditem", adItem);
            intent.putExtra("placementId", placementId);
            mContext.startActivity(intent);
        } else {
            AdLogUtil.Log().e("AdInterstitialGemini", "自有 插屏 显示参数异常");
        }
    }

    @Override
    public boolean isLoaded() {
        // An ad counts as loaded only while its receiver is registered, so a close, click, error
        // or destroy makes this false.
        return receiver != null && adItem != null;
    }


    @Override
    public boolean isAdAccepted(AdItem adItem) {
        // The item is stored before it is checked, so a rejected item still replaces the previous
        // one.
        this.adItem = adItem;

        if(adItem != null) {
            switch (adItem.getAdSource()) {
                case AD_SELF:
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    @Override
    public void setIntercept(@NonNull Intercept intercept) {
        this.intercept = intercept;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setAdListener(TAdListener tAdListener) {
        this.adListener = tAdListener;
    }

    /**
     * Sends one impression event with the placement, network type, host package, render type and
     * cache count. The rid and track_url fields are empty and rts is fixed at -1. adItem is
     * non-null here because notifyLoaded is reached only from loadAd after its null check.
     */
    private void trackImpression(int showType) {
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMP)
                .track("imp", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", AthenaConstants.AdType.INTERSTITIAL)
                        .add("render", showType)
                        .add("cache_num", adItem.getCacheNum())
                        .add("rid", "")
                        .add("track_url", "")
                        .add("rts",  -1)
                        , Constants.ATHENA_TID_IMP);
    }

    /**
     * Only the receiver, context, listener and intercept are released; adItem and placementId are
     * kept.
     */
    @Override
    public void destroy() {
        unregisterActionReceiver();
        mContext = null;
        adListener = null;
        intercept = null;
        AdLogUtil.Log().d("AdInterstitialGemini", "自有插屏 destroy");
    }

    /**
     * Requires receiver and adItem to be set; both callers assign receiver just before this call.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Each action carries the ad id, so only the receiver of the ad shown hears its screen.
        intentFilter.addAction(Constants.RECEIVER_ACTION_INTERSTITIALAD + "_" + adItem.getAdId());
        intentFilter.addAction(Constants.RECEIVER_INTERSAD_SHOW + "_" + adItem.getAdId());
        intentFilter.addAction(Constants.RECEIVER_INTERSAD_ERROR + "_" + adItem.getAdId());


        // On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
        // inside this app. The receiver is registered on the application context, so it outlives
        // any Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CoreUtil.getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            CoreUtil.getContext().registerReceiver(receiver, intentFilter);
        }
        AdLogUtil.Log().d("AdInterstitialGemini", "registerInterstitialAdReceiver");
    }

    /**
     * Clearing the field after unregistering makes repeat calls harmless, for example destroy
     * after a close. Unregistering a receiver that is no longer registered would throw
     * IllegalArgumentException.
     */
    private void unregisterActionReceiver() {
        if (null != receiver) {
            CoreUtil.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
