/*
 * Loads and shows one interstitial ad in two stages. loadAd sends a server request; handleResponse
 * parses the reply and takes its first AdItem, and loadPlatformAd builds the matching platform
 * loader (self-served, Facebook or AdMob). The private adListener takes that loader's callbacks
 * and forwards them to the listener held by adRequest. A RunTimer started after the server request
 * sets timedOut when it fires, and from then on every later success or error from either stage is
 * dropped. Load, load_result and fill events go to AthenaAnalytics, and the other tracking calls
 * are delegated to an EventTrackerImpl.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.NetUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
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
import com.zero.iad.core.impl.IAdInterstitial;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.admob.AdInterstitialAdmob;
import com.zero.iad.core.platform.facebook.AdInterstitialFacebook;
import com.zero.iad.core.platform.gemini.AdInterstitialGemini;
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
 * The EventTracker methods are implemented by delegating to eventTracker; trackThirdEvent also
 * forwards the event to the request listener.
 */
public class TAdInterstitial implements IadListener, IAd, EventTracker {

    /**
     * Used for the server request and for analytics; a second-stage platform may instead get the
     * placement id from the request or the ad item.
     */
    private String placementId = "";
    private Context mContext;
    /**
     * Replaced by setAdRequest or setAdListener and set to null by destroy, which is why every use
     * checks it for null first.
     */
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();
    /**
     * Second-stage loader for the current ad; any earlier one is destroyed before a new one is
     * built, and show and isLoaded cast it to IAdInterstitial.
     */
    private IAdPlatform adPlatform;
    /**
     * First-stage request still in flight; cancelled when a new load starts and on destroy.
     */
    private AdServerRequest serverRequest;
    private RunTimer runTimer = new RunTimer();
    /**
     * Set only by timeOutCallback and cleared by loadAd and runTimerTask; while true,
     * adListener.onAdLoaded/onError and both server callbacks return early.
     */
    private boolean timedOut = false;
    /**
     * Item chosen from the last accepted server response; onAdLoaded reads its source, fill URL
     * and cache count.
     */
    private AdItem adItem;
    private EventTracker eventTracker = new EventTrackerImpl();
    /**
     * Start of the current load in milliseconds; every "during" value is the current time minus
     * this.
     */
    private Long startTime;

    public TAdInterstitial(Context context) {
        // Only the application context is kept, so this object never holds a reference to an
        // Activity.
        this.mContext = context.getApplicationContext();
    }

    public TAdInterstitial(Context context, String placementId) {
        this.placementId = placementId;
        this.mContext = context.getApplicationContext();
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
     * Listener from AD platform, forwards its callbacks to the request's listener
     */
    private TAdListener adListener = new TAdListener() {
        @Override
        public void onAdLoaded() {
            // A result that arrives after the timeout has fired was already reported as onTimeOut,
            // so it is not forwarded.
            if (timedOut) {
                AdLogUtil.Log().d("TAdInterstitial", "Request time out");
                return;
            }
            // reset timer task
            if (runTimer != null) {
                // Stops the pending timeout so it cannot fire after a successful load.
                runTimer.resetTimerTask();
            }
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdInterstitial", "onAdLoaded");
                adRequest.getListener().onAdLoaded();
            }
            // The fill URL is reported only for third-party sources; for a cached response
            // cacheNum holds the stored "cache_num" value, otherwise whatever the item carried.
            if (adItem != null && adItem.getAdSource() != AdSource.AD_SELF && adItem.getFill_url() != null) {
                LogRequest.syncUpdateLogRequest(adItem.getFill_url(), null, adItem.getCacheNum());
            }
            //fill
            trackFillEvent();
            // With showByApk false the ad is shown as soon as it loads; otherwise the caller must
            // call show().
            if (adRequest != null && !adRequest.isShowByApk()) {
                show();
            }
        }

        @Override
        public void onError(TAdError error) {
            // Same timeout guard as onAdLoaded, so a late error cannot follow onTimeOut.
            if (timedOut) {
                AdLogUtil.Log().e("TAdInterstitial", "Request time out");
                return;
            }
            // reset timer task
            if (runTimer != null) {
                runTimer.resetTimerTask();
            }
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e("TAdInterstitial", "onError");
                adRequest.getListener().onError(error);
            }
        }

        @Override
        public void onAdClicked() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdInterstitial", "onAdClicked");
                adRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdInterstitial", "onAdClosed");
                adRequest.getListener().onAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdInterstitial", "插屏 显示");
                adRequest.getListener().onAdShow();
            }
        }

        // Raised by timeOutCallback, not by a platform; it has no timedOut check because timedOut
        // is already true when it runs.
        @Override
        public void onTimeOut() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e("TAdInterstitial", "onTimeOut");
                adRequest.getListener().onTimeOut();
            }
        }
    };

    @Override
    public void loadAd() {
        // A timeout of an earlier load must not swallow this load's errors below.
        timedOut = false;
        // With no network the error goes through adListener; the flag was cleared just above, so
        // it reaches the request listener.
        if (!NetUtil.checkNetworkState()) {
            if (adListener != null) {
                AdLogUtil.Log().d("TAdInterstitial", "根据配置文件不请求插屏广告");
                adListener.onError(TAdError.NETWORK_ERROR);
            }
            return;
        }

        // Triggers the media config request first; checkMediaConfig then returns a non-null error
        // when the config blocks loading, and that error is passed on.
        MediaControl.mediaConfigRequest();
        if (TAdNetUtil.checkMediaConfig() != null) {
            if (adListener != null) {
                adListener.onError(TAdNetUtil.checkMediaConfig());
            }
            return;
        }

        // Only one server request is kept; an older one is cancelled so its callbacks cannot
        // overwrite this load.
        if (serverRequest != null) {
            AdLogUtil.Log().d("TAdInterstitial", "加载插屏广告信息前，取消正在加载的广告信息请求");
            serverRequest.cancelRequest();
            serverRequest = null;
        }
        //清理
        trackClearEvent();
        //自有广告 id
        trackSelfSlotId(placementId, false);
        //load
        trackLoadEvent();

        // request server adTxt data
        serverRequest = new AdServerRequest().setListener(new CommonResponseListener<AdBean>() {
            // Every successful reply, from cache or network, is handled by handleResponse.
            @Override
            protected void onRequestSuccess(int statusCode, AdBean adBean, RequestBase request, String responseString) {
                handleResponse(statusCode, adBean, request, responseString);
            }

            @Override
            protected void onRequestError(TAdError error) {
                // After a timeout the failure was already reported, so no events or callbacks are
                // sent.
                if (isTimeout()) {
                    AdLogUtil.Log().e("TAdInterstitial", "插屏广告信息加载失败，且超时");
                    return;
                }

                // The same map feeds both the self-serve tracking event and the listener's
                // selfServeResponse, so both see identical values.
                HashMap<String, String> mapParams = new HashMap<>();
                mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                mapParams.put("status", String.valueOf(error.getErrorCode()));

                trackSelfEvent(mapParams, true);
                // Result 0 marks failure, reason is the error code, and data source -1 means no
                // data arrived.
                trackLoadResult("", 0, error.getErrorCode(), -1);
                if (adRequest != null && adRequest.getListener() != null) {
                    adRequest.getListener().selfServeResponse(mapParams);
                }

                if (adListener != null) {
                    adListener.onError(error);
                }
            }

            @Override
            public void onRequestStart(String type) {
                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().d("TAdInterstitial", "开始请求插屏广告信息, type:" + type + "(1为缓存，2为网络)");
                    adRequest.getListener().onStartLoad(type);
                }
            }

        }).setPlacementid(placementId).setAd_type(2);
        // Starts the request; onRequestStart reports the type as 1 for cache or 2 for network.
        serverRequest.netRequestPreExecute();
        // startTime is recorded and the timeout timer started only after the request has been
        // started.
        startTime = System.currentTimeMillis();
        runTimerTask();
    }

    /**
     * Runs the first stage's success path: checks for a timeout or empty reply, caches network
     * replies, reports tracking, may filter a self-served ad, then starts the second stage.
     */
    private void handleResponse(int statusCode, AdBean adBean, RequestBase requestBase, String responseString) {
        if (isTimeout()) {
            AdLogUtil.Log().w("TAdInterstitial", "插屏广告信息加载成功，但超时");
            return;
        }
        if (adBean == null) {
            AdLogUtil.Log().e("TAdInterstitial", "插屏广告信息加载失败，一段请求，adBean为空");
            return;
        }

        if (requestBase != null && requestBase instanceof AdServerRequest) {
            // Builds the Response from the AdBean together with the original request data.
            Response response = JsonUtil.parseToResponse(adBean, ((AdServerRequest) requestBase).getRequest());
            AdLogUtil.Log().d("TAdInterstitial", "插屏广告信息加载成功，一段请求，response = " + response.toString());
            // An empty item list is reported with status "1001", and the caller's error is built
            // from the response's nbr and custom data.
            if (response.getAdItems() == null || response.getAdItems().size() <= 0) {
                AdLogUtil.Log().e("TAdInterstitial", "插屏广告信息加载成功，但广告条数为：0");

                HashMap<String, String> mapParams = new HashMap<>();
                mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                mapParams.put("status", "1001");

                trackSelfEvent(mapParams, true);
                if (adRequest != null && adRequest.getListener() != null) {
                    adRequest.getListener().selfServeResponse(mapParams);
                }

                if (adListener != null) {
                    adListener.onError(new TAdError(response.getNbr(), response.getCustomdata()));
                }
                return;
            }

            AdLogUtil.Log().d("TAdInterstitial", "插屏广告信息加载成功，广告条数：" + response.getAdItems().size());
            // Only the first item is used; any others in the response are ignored.
            AdItem adItem = response.getAdItems().get(0);

            // add offline cache(only add network response to cache, exclude cache response)
            if (!((AdServerRequest) requestBase).isSync() && adBean.getExt() != null && adBean.getExt().getOffline() > 0 && !TextUtils.isEmpty(responseString)) {
                AdLogUtil.Log().d("TAdInterstitial", "插屏广告信息添加缓存，placementId：" + requestBase.getPlacementid());
                // cache server response info by placementId
                CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm(requestBase.getPlacementid()), responseString);
                //store cache time
                AdCacheUtil.cacheAdLastModefieTime(requestBase.getPlacementid());
                // store ext info
                AdCacheUtil.cacheAdOfflineTime(requestBase.getPlacementid(), adBean.getExt().getOffline());
            }

            // isSync marks a reply served from cache; its cache count comes from preferences under
            // "cache_num" plus the placement id, defaulting to "0".
            if (((AdServerRequest) requestBase).isSync()) {
                adItem.setCacheNum(PreferencesHelper.getInstance().getString("cache_num" + requestBase.getPlacementid(), "0"));
            }
            //self response
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
            mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
            mapParams.put("tid", response.getResponse_id());
            mapParams.put("status", "200");
            // data_type follows isSync: "1" for a cached reply, "2" for a network reply.
            mapParams.put("data_type", ((AdServerRequest) requestBase).isSync() ? "1" : "2");
            // The self-serve event is flushed at once only when the ad is self-served.
            trackSelfEvent(mapParams, adItem.getAdSource() == AdSource.AD_SELF);

            //load result
            trackLoadResult(response.getResponse_id(), 1, 200, ((AdServerRequest) requestBase).isSync() ? 1 : 2);

            //检测自渲染预下载包的时候使用
            if (adItem.getAdSource() == AdSource.AD_SELF && adRequest != null && adRequest.isCheckPkg()
                    && !TextUtils.isEmpty(adItem.getLanding_url()) && !TextUtils.isEmpty(adItem.getPkgname())
                    && !TextUtils.isEmpty(adItem.getPkgver()) && PlatformUtil.isPreDownLoad(adItem.getLanding_url())
                    && TextUtils.isDigitsOnly(adItem.getPkgver())
                    && PackageUtil.checkApkExist(mContext, adItem.getPkgname(), Integer.parseInt(adItem.getPkgver()))) {

                // A self-served ad is filtered out when its pre-download package is already
                // installed at the given version. The caller gets status -999 and
                // SELF_AD_BE_FILTER, and a pull-up report is sent if pu_url is present. A pkgver
                // that is not a plain number is not compared, so such an item is never filtered.
                if (adRequest != null && adRequest.getListener() != null) {
                    // The status in the shared map changes from "200" to "-999" before it is sent,
                    // so the listener sees the ad as filtered.
                    mapParams.put("status", String.valueOf(-999));
                    AdLogUtil.Log().e("TAdInterstitial", adItem.getPkgname() + " " + adItem.getVer() + " is exist");
                    adRequest.getListener().selfServeResponse(mapParams);
                }
                if (adListener != null) {
                    adListener.onError(TAdError.SELF_AD_BE_FILTER);
                }
                //pullup
                if (!TextUtils.isEmpty(adItem.getPu_url())) {
                    LogRequest.syncUpdateLogRequest(adItem.getPu_url(), null, "");
                }
                AdLogUtil.Log().w("TAdInterstitial", "插屏自有广告被过滤");
                return;
            } else if (adRequest != null && adRequest.getListener() != null) {
                // Reached when the item is not filtered; the listener gets the map with status
                // "200".
                adRequest.getListener().selfServeResponse(mapParams);
            }

            // load second request
            loadPlatformAd(requestBase, adItem);
        } else {
            AdLogUtil.Log().e("TAdInterstitial", "插屏广告信息加载失败，一段请求，requestBase为空或者对象不是AdServerRequest，" +
                    " requestBase：" + requestBase);
        }
    }

    @Override
    @Deprecated
    public void setAdListener(@NonNull TAdListener adListener) {
        adRequest = new TAdRequest.TAdRequestBuild().setListener(new TAdListenerAdapter(adListener)).build();
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    /**
     * Runs the second stage: picks a platform by the item's source, sets its placement id and
     * listener, and starts its load, or reports PLATFORM_IS_NOT_EXIT when none can be used.
     */
    private void loadPlatformAd(RequestBase requestBase, AdItem adItem) {
        this.adItem = adItem;
        // Destroys the loader of an earlier ad so only one platform is loading or holding an ad.
        if (adPlatform != null) {
            adPlatform.destroy();
            adPlatform = null;
        }

        try {
            String mPlacementId = this.placementId;
            AdLogUtil.Log().d("TAdInterstitial", "插屏开始加载二段请求，mPlacementId：" + mPlacementId + ", adSource:" + adItem.getAdSource());
            // A self-served ad keeps the request's placement id, while Facebook and AdMob use the
            // id in the item; any other source leaves adPlatform null.
            switch (adItem.getAdSource()) {
                case AD_SELF:
                    mPlacementId = requestBase.getPlacementid();
                    adPlatform = new AdInterstitialGemini(this);
                    break;
                case AD_FAN:
                    // Facebook is used only when the app with that package is installed at any
                    // version; otherwise adPlatform stays null and the error below is sent.
                    if (PackageUtil.checkApkExist(mContext, "com.facebook.katana", 0)) {
                        mPlacementId = adItem.getPlacementId();
                        adPlatform = new AdInterstitialFacebook(this);
                    } else {
                        AdLogUtil.Log().w("TAdInterstitial", "插屏手机没有安装facebook，不加载fb");
                    }
                    break;
                case AD_ADMOB:
                    mPlacementId = adItem.getPlacementId();
                    adPlatform = new AdInterstitialAdmob(this);
                    break;
                default:
                    break;
            }

            if (adPlatform != null) {
                // The platform must be present and must accept this item, otherwise the load falls
                // through to the error below.
                if (adPlatform.isPlatformExists() && adPlatform.isAdAccepted(adItem)) {
                    adPlatform.setPlacementId(mPlacementId);
                    // The platform reports to adListener, so its results also pass the timeout
                    // check and reset the timer.
                    adPlatform.setAdListener(adListener);
                    // byApk 自渲染
                    if (adItem.getAdSource() == AdSource.AD_SELF && adRequest != null && adRequest.getIntercept() != null) {
                        ((IAdSelf) adPlatform).setIntercept(adRequest.getIntercept());
                    }
                    AdLogUtil.Log().d("TAdInterstitial", "插屏开始加载二段请求的广告");
                    adPlatform.loadAd();
                    // Return so the not-available error below is not also sent.
                    return;
                } else {
                    AdLogUtil.Log().e("TAdInterstitial", "插屏,平台不存在或者不接受广告");
                }
            }
            //平台不存在或不接受广告,callback to facade
            if (adListener != null) {
                // Sent through adListener, so it is dropped if the timeout has already fired.
                adListener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
            }
            AdLogUtil.Log().e("TAdInterstitial", "插屏不显示，设置隐藏。no ad show, set visible gone");

        } catch (Exception e) {
            // An exception here is only logged; no callback is raised from this method.
            AdLogUtil.Log().e("TAdInterstitial", "插屏二段请求加载异常，error:" + e.getMessage());
        }
    }

    /**
     * Set as the RunTimer callback on each runTimerTask and nulled by destroy.
     */
    RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            // Set first so that any result arriving after this point is dropped by the guards.
            timedOut = true;
            // timeout
            trackKeyValue("timeout", String.valueOf(adRequest != null ? adRequest.getScheduleTime() : 0), true);
            //timeout load_result
            trackLoadResult("", 0, -2, -1);
            // The caller receives onTimeOut through adListener instead of a load result.
            if (adListener != null) {
                adListener.onTimeOut();
            }
        }
    };

    /**
     * Restarts the timer for a new load: the flag is cleared, the old task reset, and the callback
     * and schedule time from adRequest are applied before it runs.
     */
    @Override
    public void runTimerTask() {
        if (adRequest != null && runTimer != null) {
            int scheduleTime = adRequest.getScheduleTime();
            timedOut = false;
            runTimer.resetTimerTask();
            runTimer.setTimeOutCallback(timeOutCallback);
            runTimer.setScheduleTime(scheduleTime);
            runTimer.runTimerTask();
        }
    }

    @Override
    public boolean isTimeout() {
        return timedOut;
    }

    /**
     * Works only after a platform was built by loadPlatformAd; adPlatform is cast to
     * IAdInterstitial and given the application context before showing.
     */
    public void show() {
        if (adPlatform != null && mContext != null) {
            IAdInterstitial iAdInterstitial = (IAdInterstitial) adPlatform;
            iAdInterstitial.setContext(mContext);
            iAdInterstitial.show();
        } else {
            AdLogUtil.Log().e("TAdInterstitial", "插屏显示错误，platform或者Context为空");
        }
    }

    /**
     * False until a platform exists; after that the platform decides.
     */
    public boolean isLoaded() {
        if (adPlatform != null) {
            return ((IAdInterstitial) adPlatform).isLoaded();
        }
        return false;
    }

    /**
     * Releases the platform, cancels the server request, stops the timer and drops the request and
     * listener; afterwards runTimerTask and all forwarding do nothing because these fields are
     * null.
     */
    @Override
    public void destroy() {
        // Drops this object's reference; the timer is reset and nulled below so the callback
        // cannot fire later.
        timeOutCallback = null;
        if (adPlatform != null) {
            adPlatform.destroy();
            adPlatform = null;
        }
        if (serverRequest != null) {
            // The request is cancelled, but the field still holds it.
            serverRequest.cancelRequest();
        }
        if (adRequest != null) {
            adRequest = null;
        }
        if (runTimer != null) {
            runTimer.resetTimerTask();
            runTimer = null;
        }
        adListener = null;
        //插屏销毁
        trackDestroyEvent();
        AdLogUtil.Log().d("TAdInterstitial", "插屏 destroy");
    }

    @Override
    public void trackSelfSlotId(String slotId, boolean flush) {
        eventTracker.trackSelfSlotId(slotId, flush);
    }

    @Override
    public void trackKeyValue(String key, String value, boolean flush) {
        eventTracker.trackKeyValue(key, value, flush);
    }

    @Override
    public void trackSelfEvent(HashMap<String, String> selfEvent, boolean flush) {
        eventTracker.trackSelfEvent(selfEvent, flush);
    }

    /**
     * Unlike the other tracking methods, this one also forwards the event to the request listener.
     */
    @Override
    public void trackThirdEvent(HashMap<String, String> thirdEvent, boolean flush) {
        eventTracker.trackThirdEvent(thirdEvent, flush);
        if (adRequest != null && adRequest.getListener() != null) {
            adRequest.getListener().thirdServeResponse(thirdEvent);
        }
    }

    @Override
    public void trackDestroyEvent() {
        eventTracker.trackDestroyEvent();
    }

    @Override
    public void trackClearEvent() {
        eventTracker.trackClearEvent();
    }

    /**
     * Records a load event with an empty rid and ad_type 2; the same id is passed to getInstance
     * and track.
     */
    private void trackLoadEvent() {
        //load
        AthenaAnalytics.getInstance(10300001)
                .track("load", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", 2)
                        , 10300001);
    }

    /**
     * Records the load result: result 1 success or 0 failure; reason 200, an error code, or -2 on
     * timeout; data source 1 cache, 2 network, or -1 none. Elapsed time since startTime is cast to
     * int.
     */
    private void trackLoadResult(String requestId, int result, int reason, int dataSource) {
        // load result
        AthenaAnalytics.getInstance(10300002)
                .track("load_result", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", requestId)
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", 2)
                        .add("result", result)
                        .add("reason", reason)
                        .add("during", (int) (System.currentTimeMillis() - startTime))
                        .add("data_source", dataSource)
                        , 10300002);
    }

    /**
     * Records a fill event once the platform reports onAdLoaded, with an empty rid and ad_type 2.
     */
    private void trackFillEvent() {
        // fill
        AthenaAnalytics.getInstance(10300003)
                .track("fill", new TrackData()
                        .add("sdk_v", PackageUtil.getSdkVersion())
                        .add("pid", placementId)
                        .add("net_type", AdNetUtil.getNetType())
                        .add("rid", "")
                        .add("pkg", CoreUtil.getContext().getPackageName())
                        .add("ad_type", 2)
                        , 10300003);
    }
}
