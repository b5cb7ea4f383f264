/*
 * Shows one banner ad inside a RelativeLayout in two stages: loadAd asks the ad server for this
 * placement, and the first returned item picks a platform implementation whose view is added as a
 * child. Network, media-config and installed-package checks can end a load early with an error. A
 * RunTimer started at the end of loadAd sets the shared timedOut flag, after which late server and
 * platform results are dropped. Platform events reach the inner listener, which stops the timer
 * and forwards them to the listener of the current TAdRequest, while load, result, fill and close
 * events go to analytics.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.NetUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.R;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.AdSize;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.compatible.IadListener;
import com.zero.iad.core.compatible.TAdListenerAdapter;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.request.AdServerRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdBanner;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.admob.AdBannerAdmob;
import com.zero.iad.core.platform.facebook.AdBannerFacebook;
import com.zero.iad.core.platform.gemini.AdBannerGemini;
import com.zero.iad.core.service.RunTimer;
import com.zero.iad.core.stat.EventTracker;
import com.zero.iad.core.stat.EventTrackerImpl;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.JsonUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PlatformUtil;
import com.zero.iad.core.utils.PreferencesHelper;
import com.zero.iad.core.utils.TAdNetUtil;
import com.zero.iad.core.utils.cache.AdCacheUtil;
import com.zero.iad.core.utils.cache.CacheUtil;

import java.util.HashMap;

/**
 * Implements EventTracker by delegating every tracking call to its own EventTrackerImpl; platform
 * classes are constructed with this view as their argument.
 */
public class TAdBannerView extends RelativeLayout implements IadListener, IAd, EventTracker {
    private final String TAG = "TAdBannerView";
    private String placementId = "";//广告id
    private int bannerSize = 0;//广告尺寸
    /**
     * Starts as a request built with no settings and is replaced by setAdRequest or setAdListener;
     * its listener receives every forwarded event.
     */
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();//请求实体对象
    private RunTimer timer;//定时器的封装类
    /**
     * Set only by the timeout callback; cleared at the start of loadAd and again in runTimerTask,
     * and read by the server callbacks and by onAdLoaded and onError.
     */
    private boolean timedOut = false;//广告请求是否超时
    private int width, height;
    private boolean isFixSize = false;//是否使用自定义的组件宽高信息
    /**
     * Created anew by loadPlatformAd for each load, then destroyed and cleared by reset.
     */
    private IAdPlatform platform;//平台广告
    private AdItem adItem;//当前加载的广告信息
    private EventTracker tracker;
    /**
     * Holds only the latest server request; loadAd cancels one still held before creating the
     * next, and destroy cancels it too.
     */
    private AdServerRequest adServerRequest;
    /**
     * Boxed Long, set just before the request executes; each "during" value is the current time
     * minus this.
     */
    private Long startTime;//请求开始时间，用来统计广告加载用时

    /**
     * Sizes outside 0..2 fall back to 0, so 3 or -1 both become 0. The two-argument constructor
     * runs first with null attrs, so these values are the only ones applied.
     */
    public TAdBannerView(Context context, String placementId, int bannerSize) {
        this(context, null);
        this.placementId = placementId;
        this.bannerSize = bannerSize;
        if (this.bannerSize < 0 || this.bannerSize > 2) {
            this.bannerSize = 0;
        }
        AdLogUtil.Log().d(TAG, "placementId=" + placementId + ",bannerSize=" + this.bannerSize);
    }

    public TAdBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The superclass gets the application context, so getContext() on this view returns it,
        // while styled attributes are read from the context passed in.
        super(context.getApplicationContext(), attrs, defStyleAttr);
        tracker = new EventTrackerImpl();
        timer = new RunTimer();
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TAdBannerView);
        // Only attributes set in XML are visited, so absent ones keep their field defaults;
        // tadSize is clamped to 0..2 as in the first constructor.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.TAdBannerView_placementId) {
                this.placementId = typedArray.getString(attr);
            } else if (attr == R.styleable.TAdBannerView_tadSize) {
                bannerSize = typedArray.getInt(attr, 0);
                if (bannerSize < 0 || bannerSize > 2) {
                    bannerSize = 0;
                }
            }
        }
        if (typedArray.getIndexCount() > 0) {
            AdLogUtil.Log().d(TAG, "placementId=" + placementId + ",bannerSize=" + bannerSize);
        }
        // The TypedArray must not be used after recycle, so every value is copied into fields
        // first.
        typedArray.recycle();

    }

    /**
     * 设置自身广告位id
     *
     * @param placementId 参数值
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * 设置banner组件的显示尺寸。
     *
     * @param isFixsize 是否使用自定义的组件宽高
     * @param width     组件的显示的宽
     * @param height    组件的显示的高
     */
    public void setBannerWH(boolean isFixsize, int width, int height) {
        // Width and height are used only when isFixsize is true, as the size of the ad child in
        // loadPlatformAd; otherwise the child fills this view.
        this.isFixSize = isFixsize;
        this.width = width;
        this.height = height;
    }

    /**
     * 请求广告的尺寸。
     *
     * @param mBannerSize 广告尺寸，取值0、1、2
     */
    public void setAdBannerSize(int mBannerSize) {
        // Not clamped, unlike the constructors; read by the next loadAd to pick an AdSize and
        // passed to the platform through setBannerSize.
        this.bannerSize = mBannerSize;
    }

    @Override
    public void setAdRequest(@NonNull TAdRequest adRequest) {
        // The new request's listener gets all later events, and its schedule time, package check
        // and intercept apply from the next load on.
        this.adRequest = adRequest;
    }

    @Override
    public TAdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * 加载广告内容。
     */
    @Override
    public void loadAd() {
        // A timeout of an earlier load must not swallow this load's errors below.
        timedOut = false;
        // Without network the error goes through the inner listener, so it is forwarded unless
        // timedOut; nothing is tracked and no timer starts.
        if (!NetUtil.checkNetworkState()) {
            if (listener != null) {
                listener.onError(TAdError.NETWORK_ERROR);
            }
            return;
        }
        // A config request is triggered first; checkMediaConfig then returns a non-null error when
        // ads are not allowed, and that error is what the listener receives.
        MediaControl.mediaConfigRequest();
        TAdError error = TAdNetUtil.checkMediaConfig();
        if (error != null) {
            //媒体配置不允许请求广告
            if (listener != null) {
                AdLogUtil.Log().d(TAG, "根据配置文件不请求banner广告");
                listener.onError(TAdNetUtil.checkMediaConfig());
            }
            return;
        }

        // A request still held from an earlier load is cancelled before the new one replaces it.
        if (adServerRequest != null) {
            AdLogUtil.Log().d(TAG, "加载Banner广告信息前，取消正在加载的广告信息请求");
            adServerRequest.cancelRequest();
            adServerRequest = null;
        }

        AdSize adSize = null;
        // 0 maps to BANNER_HEIGHT_50, 1 to BANNER_HEIGHT_90 and 2 to RECTANGLE_HEIGHT_250; any
        // other value leaves adSize null, since setAdBannerSize does not clamp.
        switch (bannerSize) {
            case 0:
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
            case 1:
                adSize = AdSize.BANNER_HEIGHT_90;
                break;
            case 2:
                adSize = AdSize.RECTANGLE_HEIGHT_250;
                break;
        }

        // Tracker state is cleared and the slot id recorded without flushing before the load
        // event, all before the request and startTime are set.
        trackClearEvent();
        trackSelfSlotId(placementId, false);
        trackLoadEvent();

        adServerRequest = new AdServerRequest().setListener(new CommonResponseListener<AdBean>() {
            @Override
            public void onRequestStart(String type) {
                // The type string is passed through unchanged; the log text reads 1 as cache and 2
                // as network.
                if (adRequest != null) {
                    if (adRequest.getListener() != null) {
                        AdLogUtil.Log().d(TAG, "开始请求banner广告信息, type:" + type + "(1为缓存，2为网络)");
                        adRequest.getListener().onStartLoad(type);
                    }
                }
            }

            @Override
            protected void onRequestError(TAdError error) {
                // After a timeout a late error is dropped whole, as the timeout callback has
                // already sent its own load_result.
                if (isTimeout()) {
                    AdLogUtil.Log().e(TAG, "banner广告信息加载失败，且超时");
                    return;
                }
                // net_type, elapsed "during" and the server error code as status go to the tracker
                // with flush true and then to the request listener's selfServeResponse.
                HashMap<String, String> mapParams = new HashMap<>();
                mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                mapParams.put("status", String.valueOf(error.getErrorCode()));
                trackSelfEvent(mapParams, true);

                // Result 0 with the error code as reason, an empty request id and data source -1.
                trackLoadResult("", 0, error.getErrorCode(), -1);

                if (adRequest != null && adRequest.getListener() != null) {
                    adRequest.getListener().selfServeResponse(mapParams);
                }

                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            protected void onRequestSuccess(int statusCode, AdBean adBean, RequestBase request, String responseString) {
                handleResponse(statusCode, adBean, request, responseString);
            }

            // A result is handled only when not timed out, adBean is non-null and requestBase is
            // an AdServerRequest; the other cases are only logged and reach no listener.
            protected void handleResponse(int statusCode, AdBean adBean, RequestBase requestBase, String responseString) {
                if (isTimeout()) {
                    AdLogUtil.Log().w(TAG, "banner广告信息加载成功，但超时");
                    return;
                }
                if (adBean != null) {
                    if (requestBase != null && requestBase instanceof AdServerRequest) {
                        Response response = JsonUtil.parseToResponse(adBean, ((AdServerRequest) requestBase).getRequest());
                        AdLogUtil.Log().d(TAG, "banner广告信息加载成功，一段请求，response = " + response.toString());

                        if (response.getAdItems() != null && response.getAdItems().size() > 0) {
                            AdLogUtil.Log().d(TAG, "banner广告信息加载成功，广告条数：" + response.getAdItems().size());
                            // Only the first item is used. The next step caches the raw response
                            // only when it came from the network (isSync false), ext offline is
                            // above 0 and the text is non-empty, keyed by the encoded placement id
                            // with last-modified and offline times stored beside it.
                            AdItem adItem = response.getAdItems().get(0);

                            //支持离线的网络数据写入缓存
                            if (!((AdServerRequest) requestBase).isSync() && adBean.getExt() != null && adBean.getExt().getOffline() > 0 && !TextUtils.isEmpty(responseString)) {
                                AdLogUtil.Log().d(TAG, "banner广告信息添加缓存，placementId：" + requestBase.getPlacementid());
                                CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm(requestBase.getPlacementid()), responseString);
                                AdCacheUtil.cacheAdLastModefieTime(requestBase.getPlacementid());
                                AdCacheUtil.cacheAdOfflineTime(requestBase.getPlacementid(), adBean.getExt().getOffline());
                            }
                            // Items served from cache get this placement's cache_num preference,
                            // "0" when unset; the value is later sent with fill and impression
                            // logs.
                            if (((AdServerRequest) requestBase).isSync()) {
                                adItem.setCacheNum(PreferencesHelper.getInstance().getString("cache_num" + requestBase.getPlacementid(), "0"));
                            }

                            HashMap<String, String> mapParams = new HashMap<>();
                            mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                            mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                            mapParams.put("tid", response.getResponse_id());
                            mapParams.put("status", "200");
                            // data_type is "1" for a cached (sync) result and "2" otherwise,
                            // matching the data_source given to trackLoadResult.
                            mapParams.put("data_type", ((AdServerRequest) requestBase).isSync() ? "1" : "2");
                            // Only self-served items are passed with flush true.
                            trackSelfEvent(mapParams, adItem.getAdSource() == AdSource.AD_SELF);

                            // A loaded item counts as result 1 with reason 200, even if the
                            // package filter below then drops it.
                            trackLoadResult(response.getResponse_id(), 1, 200, ((AdServerRequest) requestBase).isSync() ? 1 : 2);

                            // Self ads with package checking on are dropped when their landing URL
                            // is a pre-download and that package at pkgver is already installed.
                            // A pkgver that is not a plain number is not compared, so the ad stays.
                            if(adItem.getAdSource() == AdSource.AD_SELF && adRequest != null && adRequest.isCheckPkg() && !TextUtils.isEmpty(adItem.getLanding_url())
                                    && !TextUtils.isEmpty(adItem.getPkgname()) && !TextUtils.isEmpty(adItem.getPkgver()) && TextUtils.isDigitsOnly(adItem.getPkgver())){
                                // pkgver is parsed as an int, so "12" is checked as version 12. A
                                // dropped ad sends the same map, now with status "-999", to
                                // selfServeResponse, reports SELF_AD_BE_FILTER, logs pu_url if
                                // present and loads no platform.
                                if(PlatformUtil.isPreDownLoad(adItem.getLanding_url()) && PackageUtil.checkApkExist(getContext(),adItem.getPkgname(), Integer.parseInt(adItem.getPkgver()))){
                                    if (adRequest != null && adRequest.getListener() != null) {
                                        mapParams.put("status", String.valueOf(-999));
                                        AdLogUtil.Log().e(TAG,adItem.getPkgname()+" "+adItem.getVer()+" is exist");
                                        adRequest.getListener().selfServeResponse(mapParams);
                                    }
                                    if (listener != null) {
                                        listener.onError(TAdError.SELF_AD_BE_FILTER);
                                    }

                                    if(!TextUtils.isEmpty(adItem.getPu_url())){
                                        LogRequest.syncUpdateLogRequest(adItem.getPu_url(),null,"");
                                    }
                                    AdLogUtil.Log().w(TAG, "banner自有广告被过滤");
                                    return;
                                }
                            }
                            // On the normal path selfServeResponse gets the status "200" map
                            // before the platform load starts.
                            if (adRequest != null && adRequest.getListener() != null) {
                                adRequest.getListener().selfServeResponse(mapParams);
                            }

                            loadPlatformAd(requestBase, adItem);
                        } else {
                            // An empty item list is tracked as status "1001" with flush true, and
                            // the error passed on is built from the response's nbr and customdata;
                            // no load_result is sent here.
                            AdLogUtil.Log().e(TAG, "banner广告信息加载成功，但广告条数为：0");
                            HashMap<String, String> mapParams = new HashMap<>();
                            mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                            mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                            mapParams.put("status", "1001");
                            trackSelfEvent(mapParams, true);

                            if (adRequest != null && adRequest.getListener() != null) {
                                adRequest.getListener().selfServeResponse(mapParams);
                            }

                            if (listener != null) {
                                listener.onError(new TAdError(response.getNbr(), response.getCustomdata()));
                            }
                        }
                    } else {
                        // No listener callback fires on this path or the next, so only the running
                        // timer ends the load.
                        AdLogUtil.Log().e(TAG, "banner广告信息加载失败，一段请求，requestBase为空或者对象不是AdServerRequest， requestBase：" + requestBase);
                    }
                } else {
                    AdLogUtil.Log().e(TAG, "banner广告信息加载失败，一段请求，adBean为空");
                }
            }
        }).setPlacementid(placementId)
                .setAd_type(1)
                .setAdSize(adSize);
        // Set before execute so callbacks fired during netRequestPreExecute measure from this
        // load.
        startTime = System.currentTimeMillis();
        // The request runs before reset and the timer start that follow.
        adServerRequest.netRequestPreExecute();
        //重置组件状态、开启超时定时器
        reset();
        // The timer is armed last with the request's schedule time, and timedOut is cleared once
        // more inside runTimerTask.
        runTimerTask();
    }

    /**
     * Given to each platform and used for this view's own errors. onAdLoaded and onError are
     * dropped after a timeout, and both stop the timer so it cannot fire afterward.
     */
    private TAdListener listener = new TAdListener() {
        @Override
        public void onAdLoaded() {
            if (timedOut) {
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }

            if (timer != null) {
                //停止超时计时
                timer.resetTimerTask();
            }

            // 上报填充Url
            if (adItem != null && !TextUtils.isEmpty(adItem.getFill_url()) && adItem.getAdSource() != AdSource.AD_SELF) {
                // The fill URL is sent only for items not from AD_SELF, together with the item's
                // cache number.
                LogRequest.syncUpdateLogRequest(adItem.getFill_url(), null, adItem.getCacheNum());
            }

            trackFillEvent();

            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdLoaded");
                adRequest.getListener().onAdLoaded();
            }

            // The impression is reported right after onAdLoaded is forwarded.
            reportImpression();
        }

        @Override
        public void onError(TAdError error) {
            if (timedOut) {
                AdLogUtil.Log().e(TAG, "Request time out");
                return;
            }

            if (timer != null) {
                //停止超时计时
                timer.resetTimerTask();
            }

            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e(TAG, "adError：=" + error.getErrorMessage());
                adRequest.getListener().onError(error);
            }
        }

        @Override
        public void onAdClicked() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdClicked");
                adRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdClosed");
                adRequest.getListener().onAdClosed();
            }
            // The close event is tracked after the request listener is told.
            trackCloseEvent();
        }

        @Override
        public void onAdShow() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d(TAG, "onAdShow");
                adRequest.getListener().onAdShow();
            }
        }

        @Override
        public void onTimeOut() {
            // Only forwards; the timeout callback below is its caller in this view.
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e(TAG, "onTimeOut");
                adRequest.getListener().onTimeOut();
            }
        }
    };

    /**
     * Does nothing without a platform; otherwise onAdShow goes through the inner listener, then
     * the item's impression trackers are sent with its cache number.
     */
    private void reportImpression() {
        if (platform == null) {
            return;
        }
        if (listener != null) {
            AdLogUtil.Log().d(TAG, "Request onAdShow");
            listener.onAdShow();
        }
        if (adItem != null && adItem.getImptrackers() != null) {
            AdLogUtil.Log().d(TAG, "banner 显示");
            LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
        }
    }

    //超时回调
    private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            // The flag is set first so results arriving later are dropped; then the schedule time
            // (0 with no request) is tracked under "timeout" and load_result is sent with result 0
            // and reason -2.
            timedOut = true;
            trackKeyValue("timeout", String.valueOf(adRequest != null ? adRequest.getScheduleTime() : 0), true);

            trackLoadResult("", 0, -2, -1);
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };

    @Override
    public void runTimerTask() {
        // After destroy both are null, so no timer starts.
        if (adRequest == null || timer == null) {
            return;
        }
        int scheduleTime = adRequest.getScheduleTime();
        timedOut = false;
        // resetTimerTask runs before the callback and delay are replaced, the same call used on
        // load success and error.
        timer.resetTimerTask();
        timer.setTimeOutCallback(timeOutCallback);
        timer.setScheduleTime(scheduleTime);
        timer.runTimerTask();
    }

    @Override
    public boolean isTimeout() {
        return timedOut;
    }

    /**
     * 重置组件状态。
     */
    private void reset() {
        // Called at the start of each load and in destroy, so no child view or platform from an
        // earlier load survives.
        removeAllViews();
        if (platform != null) {
            platform.destroy();
            platform = null;
        }
        AdLogUtil.Log().d(TAG, "reset");
    }

    /**
     * 加载平台广告
     */
    private void loadPlatformAd(RequestBase requestBase, AdItem item) {
        // Kept for the fill URL, impression trackers and cache number used by the inner listener.
        adItem = item;
        try {
            String mPlacementId = placementId;
            AdLogUtil.Log().d(TAG, "banner开始加载二段请求，mPlacementId：" + mPlacementId + ", adSource:" + item.getAdSource());
            // AD_SELF uses the requested placement id; AD_FAN and AD_ADMOB use the item's own
            // placement id, and AD_FAN is chosen only when the checked package is installed, else
            // platform stays null.
            switch (item.getAdSource()) {
                case AD_SELF:
                    mPlacementId = requestBase.getPlacementid();
                    platform = new AdBannerGemini(this);
                    break;
                case AD_FAN:
                    if (PackageUtil.checkApkExist(getContext(), "com.facebook.katana", 0)) {
                        mPlacementId = item.getPlacementId();
                        platform = new AdBannerFacebook(this);
                    } else {
                        AdLogUtil.Log().w(TAG, "banner手机没有安装facebook，不加载fb");
                    }
                    break;
                case AD_ADMOB:
                    mPlacementId = item.getPlacementId();
                    platform = new AdBannerAdmob(this);
                    break;
                default:
                    AdLogUtil.Log().e(TAG, "banner没有匹配的广告广告源");
                    break;
            }
            // A null platform, a platform that does not exist on the device or an item it rejects
            // ends the load with PLATFORM_IS_NOT_EXIT and hides this view.
            if (platform == null || !platform.isPlatformExists() || !platform.isAdAccepted(item)) {
                if (listener != null) {
                    listener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
                }
                AdLogUtil.Log().e(TAG, "banner没有广告显示，设置隐藏。");
                setVisibility(GONE);
                return;
            }
            // 设置广告源id
            platform.setPlacementId(mPlacementId);
            // 设置广告事件监听
            platform.setAdListener(listener);
            // 设置广告大小
            IAdBanner iAdBanner = (IAdBanner) platform;
            // The cast needs a platform implementing IAdBanner; if it does not, the
            // ClassCastException lands in the catch below.
            iAdBanner.setBannerSize(bannerSize);

            // The request's intercept is given only to AD_SELF items, through IAdSelf.
            if (item.getAdSource() == AdSource.AD_SELF && adRequest != null && adRequest.getIntercept() != null) {
                ((IAdSelf) platform).setIntercept(adRequest.getIntercept());
            }

            // The view is taken before loadAd and added after it; whether the ad loaded arrives
            // later through the listener.
            View adView = iAdBanner.getBannerView(getContext());

            AdLogUtil.Log().d(TAG, "banner开始加载二段请求的广告");
            // 启动网络请求,通过接口回调判断是否加载成功
            platform.loadAd();

            if (adView != null) {
                // Shown again in case an earlier failed load hid this view.
                setVisibility(VISIBLE);
                if (isFixSize) {
                    // Uses the size given to setBannerWH.
                    addView(adView, width, height);
                } else {
                    addView(adView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
            } else {
                AdLogUtil.Log().e(TAG, "banner获取显示的BannerView为空");
                if (listener != null) {
                    listener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
                }
                AdLogUtil.Log().e(TAG, "banner没有广告显示，设置隐藏。");
                setVisibility(GONE);
            }
        } catch (Exception e) {
            // Any exception is only logged; no listener callback fires, so the timer still ends
            // the load.
            AdLogUtil.Log().e(TAG, "banner二段请求加载异常，error:" + e.getMessage());
        }
    }

    @Deprecated
    @Override
    public void setAdListener(@NonNull TAdListener adListener) {
        // Replaces the whole request with a fresh one wrapping the listener in TAdListenerAdapter,
        // so earlier settings such as schedule time, package check or intercept are lost.
        adRequest = new TAdRequest.TAdRequestBuild().setListener(new TAdListenerAdapter(adListener)).build();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        // After destroy the listener and timer are gone, so later error paths reach no one and
        // runTimerTask returns early.
        reset();
        timeOutCallback = null;
        if (adRequest != null) {
            adRequest = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (timer != null) {
            timer.resetTimerTask();
            timer = null;
        }
        if (adServerRequest != null) {
            adServerRequest.cancelRequest();
            adServerRequest = null;
        }
        // The destroy event is tracked last, after all state is cleared.
        trackDestroyEvent();
        AdLogUtil.Log().d(TAG, "TAdBannerView destroy");
    }

    @Override
    public void trackSelfSlotId(String slotId, boolean flush) {
        // Every tracking method delegates to the EventTrackerImpl created in the constructor.
        tracker.trackSelfSlotId(slotId, flush);
    }

    @Override
    public void trackKeyValue(String key, String value, boolean flush) {
        tracker.trackKeyValue(key, value, flush);
    }

    @Override
    public void trackSelfEvent(HashMap<String, String> selfEvent, boolean flush) {
        tracker.trackSelfEvent(selfEvent, flush);
    }

    @Override
    public void trackThirdEvent(HashMap<String, String> thirdEvent, boolean flush) {
        // Unlike the other tracking methods, third-party events also go to the request listener's
        // thirdServeResponse.
        tracker.trackThirdEvent(thirdEvent, flush);
        if(adRequest != null&& adRequest.getListener() != null){
            adRequest.getListener().thirdServeResponse(thirdEvent);
        }
    }

    @Override
    public void trackDestroyEvent() {
        tracker.trackDestroyEvent();
    }

    @Override
    public void trackClearEvent() {
        tracker.trackClearEvent();
    }

    private void trackLoadEvent() {
        // The request id is empty and ad_type is 1, the same ad_type given to the server request;
        // the same event id is passed to getInstance and track.
        AthenaAnalytics.getInstance(10300001).track("load",
                new TrackData().add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", 1),
                10300001);
    }

    /**
     * Values used in this view: success sends 1, 200 and data source 1 or 2; a server error sends
     * 0, its code and -1; a timeout sends 0, -2 and -1. "during" is the milliseconds since
     * startTime, cast to int.
     */
    private void trackLoadResult(String requestId, int result, int reason, int dataSource) {
        AthenaAnalytics.getInstance(10300002).track("load_result",
                new TrackData().add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", requestId)
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", 1)
                        .add("result", result)
                        .add("reason", reason)
                        .add("during", (int) (System.currentTimeMillis() - startTime))
                        .add("data_source", dataSource),
                10300002);
    }

    private void trackFillEvent() {
        // Sent from onAdLoaded only when the load was not timed out.
        AthenaAnalytics.getInstance(10300003).track("fill",
                new TrackData().add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", 1),
                10300003);
    }

    private void trackCloseEvent() {
        // Sent from onAdClosed after the request listener is told.
        AthenaAnalytics.getInstance(10300006).track("close",
                new TrackData().add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", 1),
                10300006);
    }
}
