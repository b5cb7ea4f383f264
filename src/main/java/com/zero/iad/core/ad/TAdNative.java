/*
 * Loads one or more native ads for a placement in two stages and relays the outcome to the
 * listener held in the current TAdRequest. loadAd checks the network and media config, then sends
 * an AdServerRequest; its response is parsed, possibly cached, filtered and tracked, and the first
 * AdItem picks the platform object that loads the real ad. Each platform reports back through
 * platformListener, which drops late results once the RunTimer has set timedOut and otherwise
 * forwards them to the app. The expected order is setAdRequest or setAdListener, loadAd,
 * registerView once an ad has arrived, and destroy last. Analytics go both to the EventTracker
 * delegate and to AthenaAnalytics.
 */
package com.zero.iad.core.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.NetUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.ad.request.TAdRequest;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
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
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.IAdSelf;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.admob.AdNativeAdmob;
import com.zero.iad.core.platform.facebook.AdNativeFacebook;
import com.zero.iad.core.platform.gemini.AdNativeGemini;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Facebook、Admob、自有原生广告相关
 */
public class TAdNative implements IadListener, IAd, EventTracker {
    /**
     * Lower bound for adCount; the upper bound of 5 is applied in the counting constructor.
     */
    private final int MIN_COUNT = 1;
    // 广告个数限制
    private int adCount = MIN_COUNT;
    //广告位ID
    private String placementId = "";
    //最终广告平台加载广告成功才变成true
    private boolean adLoaded = false;
    //广告平台，fb、自方、Admob等
    private IAdPlatform platform = null;
    //向自有服务器请求广告信息
    private AdServerRequest serverRequest = null;
    //定时器到点了广告还没展示出来就变成true
    private boolean timedOut = false;
    //服务器回调上来的响应类
    private AdItem adItem;

    /**
     * Timeout timer for a load; it is reset whenever a platform answers so it cannot fire after a
     * result, and destroy sets it to null.
     */
    private RunTimer runTimer = new RunTimer();
    /**
     * Set in loadAd just before the server request; every "during" value is the current time minus
     * this, so it must be set before any response can arrive.
     */
    private Long startTime;

    /**
     * The TAdRequest supplies both the timeout (getScheduleTime) and the listener that every relay
     * reads at call time; setAdRequest and setAdListener replace it.
     */
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();

    /**
     * Holds the last ad delivered by the single-ad onAdLoaded path, for the deprecated
     * registerView overloads; the list path does not set it.
     */
    private TAdNativeInfo nativeInfo;

    /**
     * Holds the application context of the given context; it is used for the installed-package
     * checks.
     */
    private final Context mContext;

    /**
     * Each EventTracker method of this class delegates to this object.
     */
    private EventTracker eventTracker = new EventTrackerImpl();

    /**
     * Uses the default adCount of MIN_COUNT, so platforms get one ad.
     */
    public TAdNative(Context context, String placementId) {
        this.placementId = placementId;
        this.mContext = context.getApplicationContext();
    }

    public TAdNative(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.mContext = context.getApplicationContext();
        // Clamps the requested count into 1..5: 8 becomes 5, 0 or -2 become 1, 3 stays 3.
        if (count > 5) {
            adCount = 5;
        } else if (count < MIN_COUNT) {
            adCount = MIN_COUNT;
        } else {
            adCount = count;
        }
    }

    /**
     * Takes effect on the next loadAd, which passes placementId to the server request; the
     * analytics helpers also read it when they run.
     */
    public void setPlacementId(String placementId){
        this.placementId = placementId;
    }

    @Override
    public void setAdRequest(@NonNull TAdRequest request) {
        // Because the relays read adRequest.getListener() on every callback, callbacks of a load
        // already in flight go to the new request's listener.
        this.adRequest = request;
    }

    @Override
    public TAdRequest getAdRequest() {
        return this.adRequest;
    }

    /**
     * src回调监听
     */
    private TAdListener platformListener = new TAdListener() {
        // Single-ad result: drops it after a timeout, stops the timer, marks the ad loaded,
        // reports the fill URL and fill event, then hands the ad to the app listener.
        @Override
        public void onAdLoaded(TAdNativeInfo tAdNativeInfo) {
            try {
                // 广告展示超时后直接return
                if (timedOut) {
                    AdLogUtil.Log().d("TAdNative", "Request time out");
                    return;
                }

                //重置定时器，因为广告已经回来了
                if (runTimer != null) {
                    // Resetting here stops the timer from later firing onTimeOut for a load that
                    // has already succeeded.
                    runTimer.resetTimerTask();
                }

                // Set even when no app listener exists, so isAdLoaded reflects the platform result
                // alone.
                adLoaded = true;
                if (adItem != null) {
                    // 广告展示成功
                    if (adItem.getAdSource() != AdSource.AD_SELF && !TextUtils.isEmpty(adItem.getFill_url())) {
                        // Only non-self sources with a fill URL ping it, passing the item's cache
                        // number; self ads skip this report.
                        LogRequest.syncUpdateLogRequest(adItem.getFill_url(), null, adItem.getCacheNum());
                    }
                }

                // The fill event is tracked before the app listener runs, so it is recorded even
                // if that listener throws.
                trackFill();

                // nativeInfo is only updated when a listener is present and the ad is non-null, so
                // the deprecated registerView overloads may still see an older ad.
                if (adRequest != null && adRequest.getListener() != null && tAdNativeInfo != null) {
                    nativeInfo = tAdNativeInfo;
                    AdLogUtil.Log().d("TAdNative", "onAdLoaded tAdNativeInfo is:=" + tAdNativeInfo.toString());
                    adRequest.getListener().onAdLoaded(tAdNativeInfo);
                }

            } catch (Exception e) {
                // Any exception here, including one thrown by the app's listener, is printed and
                // swallowed.
                e.printStackTrace();
            }
        }

        // 多条广告回调，个数为1时按单条处理
        @Override
        public void onAdLoaded(List<TAdNativeInfo> tAdNativeInfos) {
            // With a count of 1, only the first item of the list is forwarded, through the
            // single-ad path. Both paths record the fill.
            if (adCount == 1) {
                if (tAdNativeInfos != null && tAdNativeInfos.size() > 0) {
                    onAdLoaded(tAdNativeInfos.get(0));
                }
                return;
            }
            // Same steps as the single-ad path, except nativeInfo is not stored.
            try {
                // 广告展示超时后直接return
                if (timedOut) {
                    AdLogUtil.Log().d("TAdNative", "Request time out");
                    return;
                }
                // 重置定时器，因为广告已经回来了
                if (runTimer != null) {
                    runTimer.resetTimerTask();
                }

                adLoaded = true;

                if (adItem != null) {
                    if (adItem.getAdSource() != AdSource.AD_SELF && !TextUtils.isEmpty(adItem.getFill_url())) {
                        // 广告展示成功
                        LogRequest.syncUpdateLogRequest(adItem.getFill_url(), null, adItem.getCacheNum());
                    }
                }

                trackFill();

                // The list is forwarded as received; nothing here trims it to adCount.
                if (adRequest != null && adRequest.getListener() != null && tAdNativeInfos != null) {
                    AdLogUtil.Log().d("TAdNative", "onAdLoaded tAdNativeInfos size is:=" + tAdNativeInfos.size());
                    adRequest.getListener().onAdLoaded(tAdNativeInfos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // After a timeout the app has already had onTimeOut, so a later error is dropped rather
        // than reported twice.
        @Override
        public void onError(TAdError error) {
            //超时了直接返回，不再回调错误，因为超时时已经回调
            if (timedOut) {
                AdLogUtil.Log().e("TAdNative", "Request time out");
                return;
            }

            if (runTimer != null) {
                runTimer.resetTimerTask();
            }

            // Clears the loaded flag, so a failed reload makes registerViews log "Ad not loaded".
            adLoaded = false;

            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e("TAdNative", "native onError");
                adRequest.getListener().onError(error);
            }
        }

        // The click, self-click, show and close relays ignore timedOut and only need a listener to
        // forward to.
        @Override
        public void onAdClicked() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdNative", "onAdClicked");
                adRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onSelfAdClicked(TAdNativeInfo info) {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdNative", "onAdClicked");
                adRequest.getListener().onSelfAdClicked(info);
            }
        }

        @Override
        public void onAdShow() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().d("TAdNative", "native 显示");
                adRequest.getListener().onAdShow();
            }
        }

        // Called from timeOutCallback after timedOut is set; it forwards without checking timedOut
        // itself.
        @Override
        public void onTimeOut() {
            if (adRequest != null && adRequest.getListener() != null) {
                AdLogUtil.Log().e("TAdNative", "onError");
                adRequest.getListener().onTimeOut();
            }
        }

        @Override
        public void onAdClosed() {
            if (adRequest != null && adRequest.getListener() != null) {
                adRequest.getListener().onAdClosed();
            }
            // The close event is tracked even when no app listener is present.
            trackClose();
        }
    };

    /**
     * 开发者的调用的监听器
     */
    @Override
    @Deprecated
    public void setAdListener(@NonNull TAdListener newListener) {
        // Builds a fresh request around the adapted listener, so settings of the previous
        // adRequest, such as its schedule time, are replaced by the builder defaults.
        adRequest = new TAdRequest.TAdRequestBuild().setListener(new TAdListenerAdapter(newListener)).build();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Checks network and media config, cancels any previous server request, clears and seeds
     * analytics, sends the server request and then starts the timeout timer.
     */
    @Override
    public void loadAd() {
        // A timeout of an earlier load must not swallow this load's errors below.
        timedOut = false;
        //网络不通直接错误回调
        if (!NetUtil.checkNetworkState()) {
            // Errors are routed through platformListener so they pass its timeout check before
            // reaching the app listener.
            if (platformListener != null) {
                platformListener.onError(TAdError.NETWORK_ERROR);
            }
            return;
        }

        //每次加载广告前去获取一次广告配置信息
        MediaControl.mediaConfigRequest();
        // A non-null result is an error meaning the config forbids this load; that error is what
        // the listener receives.
        if (TAdNetUtil.checkMediaConfig() != null) {
            if (platformListener != null) {
                AdLogUtil.Log().d("TAdNative", "根据配置文件不请求Native广告");
                platformListener.onError(TAdNetUtil.checkMediaConfig());
            }
            return;
        }

        // 取消上一次的广告信息请求
        if (serverRequest != null) {
            AdLogUtil.Log().d("TAdNative", "加载Native广告信息前，取消正在加载的广告信息请求");
            // Cancelling and nulling stops a slower earlier request from delivering into this
            // load.
            serverRequest.cancelRequest();
            serverRequest = null;
        }

        // The tracker is cleared before the slot id is recorded, so events of the previous load do
        // not mix with this one.
        trackClearEvent();
        trackSelfSlotId(placementId, false);

        trackLoad();

        // 自有广告请求
        serverRequest = new AdServerRequest().setListener(new CommonResponseListener<AdBean>() {
            @Override
            public void onRequestStart(String type) {
                if (adRequest != null && adRequest.getListener() != null) {
                    // The type string is passed to the app unchanged.
                    AdLogUtil.Log().d("TAdNative", "开始请求Native广告信息, type:" + type + "(1为缓存，2为网络)");
                    adRequest.getListener().onStartLoad(type);
                }
            }

            @Override
            protected void onRequestSuccess(int statusCode, AdBean adBean, RequestBase request, String responseString) {
                handleResponse(statusCode, adBean, request, responseString);

            }

            @Override
            protected void onRequestError(TAdError error) {
                // A late server error after a timeout is ignored, since the timeout already ended
                // the load.
                if (isTimeout()) {
                    AdLogUtil.Log().e("TAdNative", "Native广告信息加载失败，且超时");
                    return;
                }

                //自方广告信息请求失败，埋点
                HashMap<String, String> mapParams = new HashMap<>();
                mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                mapParams.put("during", String.valueOf((System.currentTimeMillis() - startTime)));
                mapParams.put("status", String.valueOf(error.getErrorCode()));
                trackSelfEvent(mapParams, true);
                // Records a failed load: empty request id, result 0, the error code as reason and
                // data source -1.
                trackLoadResult("", 0, error.getErrorCode(), -1);

                //回调自方广告信息请求结果
                if (adRequest != null && adRequest.getListener() != null) {
                    // The app gets the same map that was tracked, before the error callback.
                    adRequest.getListener().selfServeResponse(mapParams);
                }

                //内部回调错误信息
                if (platformListener != null) {
                    platformListener.onError(error);
                }
            }

            // Handles a successful server reply: validates it, caches it when allowed, tracks it,
            // may filter a self ad, and otherwise starts the platform load for the first item.
            private void handleResponse(int statusCode, AdBean adBean, RequestBase requestBase, String responseString) {
                if (isTimeout()) {
                    AdLogUtil.Log().w("TAdNative", "native广告信息加载成功，但超时");
                    return;
                }

                // A null bean or wrong request type returns without any listener callback.
                if (adBean == null) {
                    AdLogUtil.Log().e("TAdNative", "native广告信息加载失败，一段请求，adBean为空");
                    return;
                }

                if (requestBase == null || !(requestBase instanceof AdServerRequest)) {
                    AdLogUtil.Log().e("TAdNative", "native广告信息加载失败，一段请求，requestBase为空或者对象不是AdServerRequest，" +
                            " requestBase：" + requestBase);
                    return;
                }

                // Parsed together with the request that produced it, which the cast to
                // AdServerRequest makes available.
                Response response = JsonUtil.parseToResponse(adBean, ((AdServerRequest) requestBase).getRequest());

                AdLogUtil.Log().d("TAdNative", "native广告信息加载成功，一段请求，response = " + response.toString());
                if (response.getAdItems() != null && response.getAdItems().size() > 0) {
                    AdLogUtil.Log().d("TAdNative", "native广告信息加载成功，广告条数：" + response.getAdItems().size());
                    // Only the first item is used, however many the server returned.
                    AdItem adItem = response.getAdItems().get(0);

                    if (((AdServerRequest) requestBase).isSync()) {
                        AdLogUtil.Log().d("TAdNative", "from cache");
                    } else {
                        // A network reply is cached only when its ext offline value is positive
                        // and the raw string is non-empty; the key is the encoded placement id,
                        // and the last-modified and offline times are stored beside it.
                        if (adBean.getExt() != null && adBean.getExt().getOffline() > 0) {
                            if (!TextUtils.isEmpty(responseString)) {
                                AdLogUtil.Log().d("TAdNative", "native广告信息添加缓存，placementId：" + requestBase.getPlacementid());
                                CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm(requestBase.getPlacementid()), responseString);
                                AdCacheUtil.cacheAdLastModefieTime(requestBase.getPlacementid());
                                AdCacheUtil.cacheAdOfflineTime(requestBase.getPlacementid(), adBean.getExt().getOffline());
                                AdLogUtil.Log().d("TAdNative", "from net");
                            }
                        }
                    }


                    //缓存数据从本地取cache_num
                    if (((AdServerRequest) requestBase).isSync()) {
                        // Cached replies take their cache number from preferences under
                        // "cache_num" plus the placement id, defaulting to "0".
                        adItem.setCacheNum(PreferencesHelper.getInstance().getString("cache_num" + requestBase.getPlacementid(), "0"));
                    }

                    //埋点需要
                    HashMap<String, String> mapParams = new HashMap<>();
                    mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                    mapParams.put("during", String.valueOf((System.currentTimeMillis() - startTime)));
                    mapParams.put("tid", response.getResponse_id());
                    mapParams.put("status", "200");
                    // data_type is "1" for a cached reply and "2" for a network one;
                    // trackLoadResult below uses 1 and 2 the same way.
                    mapParams.put("data_type", ((AdServerRequest) requestBase).isSync() ? "1" : "2");
                    // The flush flag is true only for self-source items.
                    trackSelfEvent(mapParams, adItem.getAdSource() == AdSource.AD_SELF);
                    trackLoadResult(response.getResponse_id(), 1, 200, ((AdServerRequest) requestBase).isSync() ? 1 : 2);

                    //自有广告的特殊逻辑，判断是否要过滤预下载
                    if (adItem.getAdSource() == AdSource.AD_SELF && adRequest != null &&
                            adRequest.isCheckPkg() && !TextUtils.isEmpty(adItem.getLanding_url()) &&
                            !TextUtils.isEmpty(adItem.getPkgname()) && !TextUtils.isEmpty(adItem.getPkgver()) &&
                            PlatformUtil.isPreDownLoad(adItem.getLanding_url()) && TextUtils.isDigitsOnly(adItem.getPkgver()) &&
                            PackageUtil.checkApkExist(mContext, adItem.getPkgname(), Integer.parseInt(adItem.getPkgver()))) {

                        // Reached only when every condition holds for a self ad; the && order
                        // means parseInt runs only after pkgver is non-empty and digits-only, so a
                        // pkgver of "12a" stops at isDigitsOnly.
                        if (adRequest != null && adRequest.getListener() != null) {
                            //因为需要过滤，修改埋点的状态码到-999
                            mapParams.put("status", String.valueOf(-999));
                            AdLogUtil.Log().e("TAdNative", adItem.getPkgname() + " " + adItem.getVer() + " is exist");
                            adRequest.getListener().selfServeResponse(mapParams);
                        }

                        if (platformListener != null) {
                            // The filtered ad ends the load as an error; no platform is created
                            // for it.
                            platformListener.onError(TAdError.SELF_AD_BE_FILTER);
                        }

                        if (!TextUtils.isEmpty(adItem.getPu_url())) {
                            // The pu_url ping passes an empty cache number.
                            LogRequest.syncUpdateLogRequest(adItem.getPu_url(), null, "");
                        }

                        AdLogUtil.Log().w("TAdNative", "native自有广告被过滤");
                        return;
                    }

                    //发送自留广告的埋点事件（包括缓存和网络返回）
                    if (adRequest != null && adRequest.getListener() != null) {
                        // The app hears the server result before the platform load starts.
                        adRequest.getListener().selfServeResponse(mapParams);
                    }

                    //根据数据来源加载相应平台的广告
                    loadPlatformAd(requestBase, adItem);

                } else {
                    //请求成功但是广告条数为零
                    AdLogUtil.Log().e("TAdNative", "native广告信息加载成功，但广告条数为：0");
                    // A reply with no items is tracked with status "1001", and the error is built
                    // from the reply's nbr and custom data.
                    HashMap<String, String> mapParams = new HashMap<>();
                    mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                    mapParams.put("during", String.valueOf((System.currentTimeMillis() - startTime)));
                    mapParams.put("status", "1001");
                    trackSelfEvent(mapParams, true);

                    if (adRequest != null && adRequest.getListener() != null) {
                        adRequest.getListener().selfServeResponse(mapParams);
                    }
                    if (platformListener != null) {
                        platformListener.onError(new TAdError(response.getNbr(), response.getCustomdata()));
                    }
                }
            }
        }).setPlacementid(placementId).setAd_type(4);

        startTime = System.currentTimeMillis();
        // Sends the server request; its callbacks can reach the listener above.
        serverRequest.netRequestPreExecute();

        // Started after the request is sent; its duration is the request's schedule time.
        runTimerTask();
    }

    /**
     * Fired by the RunTimer: marks the load timed out, tracks the timeout with the schedule time,
     * records load result reason -2, then notifies the app through onTimeOut. destroy sets this to
     * null.
     */
    private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            timedOut = true;
            trackKeyValue("timeout", adRequest != null ? String.valueOf(adRequest.getScheduleTime()) : String.valueOf(0), true);
            trackLoadResult("", 0, -2, -1);

            if (platformListener != null) {
                platformListener.onTimeOut();
            }
        }
    };

    @Override
    public void runTimerTask() {
        // Does nothing once destroy has cleared the timer or request.
        if (adRequest == null || runTimer == null) {
            return;
        }

        int scheduleTime = adRequest.getScheduleTime();
        // The old task is reset before the new one is scheduled, so only one timeout is pending
        // for this instance.
        timedOut = false;
        runTimer.resetTimerTask();

        runTimer.setScheduleTime(scheduleTime);
        runTimer.setTimeOutCallback(timeOutCallback);
        runTimer.runTimerTask();
    }

    @Override
    public boolean isTimeout() {
        return timedOut;
    }

    /**
     * 申请第二段广告，并尝试加载广告
     */
    private void loadPlatformAd(RequestBase base, AdItem adItem) {
        // Stored so the load relays can report this item's fill URL and cache number.
        this.adItem = adItem;
        // A platform from an earlier load is destroyed before a new one replaces it.
        if (platform != null) {
            platform.destroy();
            platform = null;
        }

        try {
            // Defaults to the placement id of this object; only AD_SELF uses the server request's
            // id, and the others use the item's own placement id.
            String id = placementId;
            AdLogUtil.Log().d("TAdNative", "Native开始加载二段请求，mPlacementId：" + placementId +
                    ", adSource:" + adItem.getAdSource());
            switch (adItem.getAdSource()) {
                case AD_SELF:
                    id = base.getPlacementid();
                    platform = new AdNativeGemini(this);
                    break;
                case AD_FAN:
                    // The AD_FAN source loads only when the package named by this string is
                    // installed; otherwise platform stays null and the load ends with an error.
                    if (PackageUtil.checkApkExist(mContext, "com.facebook.katana", 0)) {
                        platform = new AdNativeFacebook(this);
                        id = adItem.getPlacementId();
                    } else {
                        AdLogUtil.Log().w("TAdNative", "native手机没有安装facebook，不加载fb");
                    }
                    break;
                case AD_ADMOB:
                    // Only AdNativeAdmob receives adCount, so the other platforms are not given
                    // the requested count.
                    platform = new AdNativeAdmob(this, adCount);
                    id = adItem.getPlacementId();
                    break;
            }
            if (platform != null) {
                // Both checks must pass; a platform that exists but rejects the item falls through
                // to the error below without a log line.
                if (platform.isPlatformExists() && platform.isAdAccepted(adItem)) {
                    platform.setPlacementId(id);
                    platform.setAdListener(platformListener);
                    // The cast to IAdSelf is reached only for AD_SELF items and only when the
                    // request carries an intercept.
                    if (adItem.getAdSource() == AdSource.AD_SELF && adRequest != null && adRequest.getIntercept() != null) {
                        ((IAdSelf) platform).setIntercept(adRequest.getIntercept());
                    }
                    AdLogUtil.Log().d("TAdNative", "Native开始加载二段请求的广告");
                    platform.loadAd();
                    // Returning here skips the error report; the result will arrive through
                    // platformListener.
                    return;
                }
            } else {
                AdLogUtil.Log().e("TAdNative", "native,平台不存在或者不接受广告");
            }
            if (platformListener != null) {
                // Reached when no platform was created or it was rejected; both cases report
                // PLATFORM_IS_NOT_EXIT.
                platformListener.onError(TAdError.PLATFORM_IS_NOT_EXIT);
            }
            AdLogUtil.Log().e("TAdNative", "native不显示，设置隐藏。no ad show, set visible gone");
        } catch (Exception e) {
            // An exception in this stage is only logged; the app gets no callback, so the timer
            // alone ends such a load.
            AdLogUtil.Log().e("TAdNative", "Native二段请求加载异常，error:" + e.getMessage());
        }
    }

    /**
     * True only after a platform delivered an ad and no error has come since.
     */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Adds the container and then, depth first, every descendant; a layout holding two text views
     * yields [layout, text1, text2].
     */
    private void collectViews(final List<View> clickableViews, final View container) {
        if (clickableViews != null) {
            clickableViews.add(container);
            if (container instanceof ViewGroup) {
                ViewGroup gContainer = (ViewGroup) container;
                for (int i = 0; i < gContainer.getChildCount(); i++) {
                    View child = gContainer.getChildAt(i);
                    collectViews(clickableViews, child);
                }
            }
        }
    }

    /**
     * 已过时接口，请移步返回{@link #registerView(View, TAdNativeInfo)}使用
     */
    @Deprecated
    public synchronized void registerView(@NonNull View adContainer) {
        // Does nothing when no single ad has been stored yet.
        if (nativeInfo != null) {
            registerView(adContainer, nativeInfo);
        }
    }

    /**
     * Makes the container and every view inside it clickable for the ad.
     */
    public synchronized void registerView(@NonNull View adContainer, TAdNativeInfo adInfo) {
        List<View> clickView = new ArrayList<>();
        collectViews(clickView, adContainer);
        registerViews(adContainer, clickView, adInfo);
    }

    @Deprecated
    public synchronized void registerViews(@NonNull View adContainer, List<View> clickViews) {
        if (nativeInfo != null) {
            registerViews(adContainer, clickViews, nativeInfo);
        }
    }

    /**
     * 将View与广告数据进行绑定
     */
    public synchronized void registerViews(@NonNull View adContainer, List<View> clickViews, TAdNativeInfo adInfo) {
        // An empty or null list returns before the visibility change below.
        if (clickViews == null || clickViews.size() == 0) {
            return;
        }
        // Not having a loaded ad is only logged; registration still goes ahead.
        if (!isAdLoaded()) {
            AdLogUtil.Log().e("TAdNative", "Ad not loaded.");
        }
        // The ad is unregistered first so registering it again does not leave an earlier binding
        // in place.
        if (null != platform) {
            AdLogUtil.Log().d("TAdNative", "Native Ad was already registered with a View. " +
                    "Auto unregistering and proceeding.");
            ((IAdNativePlatform) platform).unregisterView(adInfo);
        }

        if (platform != null) {
            ((IAdNativePlatform) platform).registerViewForInteraction(adContainer, clickViews, adInfo);
            AdLogUtil.Log().d("TAdNative", "Native Ad start registered");
        }
        // Only a GONE container is made visible; an INVISIBLE one is left as it is.
        if (View.GONE == adContainer.getVisibility()) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 反注册广告事件绑定
     */
    public synchronized void unregisterViews(TAdNativeInfo adInfo) {
        // Does nothing when no platform exists, for example after destroy.
        if (platform != null) {
            ((IAdNativePlatform) platform).unregisterView(adInfo);
            AdLogUtil.Log().d("TAdNative", "反注册广告事件绑定，" + adInfo.getTitle());
        }
    }

    /**
     * Returns the underlying android Native Ad object or null if the ad is not a facebook ad.
     *
     * @return null or the underlying android Native Ad object
     */
    public Object getNativeAd() {
        // Only an AdNativeFacebook platform exposes its inner ad; every other case returns null.
        if (platform != null) {
            if (platform instanceof AdNativeFacebook) {
                return ((AdNativeFacebook) platform).getNativeAd();
            }
        }

        return null;
    }

    /**
     * 释放广告加载的资源
     */
    @Override
    public synchronized void destroy() {
        // Clears the timeout callback, destroys the platform, stops the timer, cancels the server
        // request and drops the request and relay listener, so nothing is forwarded to the app
        // afterwards.
        timeOutCallback = null;

        if (platform != null) {
            platform.destroy();
            platform = null;
        }

        if (runTimer != null) {
            runTimer.resetTimerTask();
            runTimer = null;
        }

        if (serverRequest != null) {
            serverRequest.cancelRequest();
            serverRequest = null;
        }

        // With adRequest null, any relay still reached returns without forwarding.
        adRequest = null;
        platformListener = null;

        // The destroy event is recorded after all resources are released.
        trackDestroyEvent();

        AdLogUtil.Log().d("TAdNative", "destroy");
    }


    @Override
    public void trackSelfSlotId(String slotId, boolean flush) {
        // Recorded at each load start with flush false.
        eventTracker.trackSelfSlotId(slotId, flush);
    }

    @Override
    public void trackKeyValue(String key, String value, boolean flush) {
        // Used by the timeout callback with flush true.
        eventTracker.trackKeyValue(key, value, flush);
    }

    /**
     * 记录自方广告埋点信息
     */
    @Override
    public void trackSelfEvent(HashMap<String, String> selfEvent, boolean flush) {
        // Called with flush true on failures and on self-source successes.
        eventTracker.trackSelfEvent(selfEvent, flush);
    }

    @Override
    public void trackThirdEvent(HashMap<String, String> thirdEvent, boolean flush) {
        eventTracker.trackThirdEvent(thirdEvent, flush);
        // Besides tracking, hands the same map to the app through thirdServeResponse.
        if (adRequest != null && adRequest.getListener() != null) {
            adRequest.getListener().thirdServeResponse(thirdEvent);
        }
    }

    @Override
    public void trackDestroyEvent() {
        // Part of destroy; nothing in this class resets tracker state afterwards.
        eventTracker.trackDestroyEvent();
    }

    /**
     * 清理埋点缓存，加载广告前调用
     */
    @Override
    public void trackClearEvent() {
        // Called at the start of each loadAd, before the slot id is recorded.
        eventTracker.trackClearEvent();
    }

    private void trackLoad() {
        // Sent at the start of a load; the request id is empty because no reply exists yet.
        TrackData data = new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 3);
        AthenaAnalytics.getInstance(10300001).track("load", data, 10300001);
    }

    private void trackLoadResult(String requestId, int result, int reason, int dataSource) {
        // result is 1 on success and 0 on failure; reason is 200, the server error code or -2 on
        // timeout; dataSource is 1 for cache, 2 for network and -1 when there was no data.
        TrackData data = new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", requestId)
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 3)
                .add("result", result)
                .add("reason", reason)
                .add("during", (int) (System.currentTimeMillis() - (startTime)))
                .add("data_source", dataSource);
        AthenaAnalytics.getInstance(10300002).track("load_result", data, 10300002);
    }

    private void trackFill() {
        // Sent by both load relays before the app listener is called.
        TrackData data = new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 3);
        AthenaAnalytics.getInstance(10300003).track("fill", data, 10300003);
    }

    private void trackClose() {
        // Sent from onAdClosed whether or not an app listener exists.
        TrackData data = new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 3);
        AthenaAnalytics.getInstance(10300006).track("close", data, 10300006);
    }
}
