/*
 * Loads a group of native ads for one placement in two stages: an AdServerRequest fetches ad
 * items, the items are filtered by a pre-install check, and the rest go to an AdNativeFeedGemini
 * that loads the ads themselves. Feed callbacks pass through the inner adListener, which forwards
 * them to the listener held by the current TAdRequest; its load-result callbacks are dropped once
 * the shared timedOut flag is set. A RunTimer started by each load sets that flag when the
 * request's schedule time runs out. Tracking goes through an EventTrackerImpl delegate and direct
 * AthenaAnalytics calls. setAdRequest should come before loadAd, since the listener, flags and
 * schedule time are read from it.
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
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.request.AdServerRequest;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.gemini.AdNativeFeedGemini;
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

public class TAdsNativeGroup implements IAd, EventTracker{
    private String TAG = "TAdsNativeGroup";

    /**
     * Sent as the request's placementid and as "pid" in every tracking event; an empty string
     * until a constructor or setter sets it.
     */
    private String placementId = "";

    /**
     * Application context, used for the installed-package check during filtering.
     */
    private final Context mContext;
    /**
     * Second-stage loader. It is replaced after each first-stage success that has items left, and
     * it also handles view registration.
     */
    private AdNativeFeedGemini nativeFeedAd;
    private int adCount = 1;
    private AdServerRequest serverRequest = null;
    /**
     * Set only by the timer callback, and cleared at the start of loadAd and of runTimerTask;
     * isTimeout reads it.
     */
    private boolean timedOut = false;
    /**
     * Null after destroy, which turns runTimerTask and the timer resets in the listener into
     * no-ops.
     */
    private RunTimer timer = new RunTimer();
    /**
     * Starts as a default build and is replaced by setAdRequest. It is null after destroy, so each
     * use checks it and then stops forwarding events.
     */
    private TAdRequest adRequest = new TAdRequest.TAdRequestBuild().build();
    private EventTracker eventTracker = new EventTrackerImpl();
    /**
     * Set just before the request is sent; every "during" value is milliseconds elapsed since
     * then.
     */
    private Long startTime;

    /**
     * adsCount is capped at 5, so 8 becomes 5 while 3 stays 3; values at or below 5, zero or
     * negative included, are kept as given.
     */
    public TAdsNativeGroup(Context context, String placementId, int adsCount) {
        mContext = context.getApplicationContext();
        this.placementId = placementId;
        this.adCount = adsCount;
        if (this.adCount > 5) {
            this.adCount = 5;
        }
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Steps run in order: network check, media config check, cancel of any earlier request,
     * tracking, request build and send, then the timer. The early errors go through adListener,
     * which passes its timeout check because timedOut was just cleared.
     */
    @Override
    public void loadAd() {
        // A timeout of an earlier load must not swallow this load's errors below.
        timedOut = false;
        // Without a network no request is made; NETWORK_ERROR reaches the request listener through
        // adListener.
        if (!NetUtil.checkNetworkState()) {
            if (null != adListener) {
                adListener.onError(TAdError.NETWORK_ERROR);
            }
            return;
        }
        //media config
        MediaControl.mediaConfigRequest();
        // checkMediaConfig is called twice here; a non-null result stops the load, and that same
        // value is reported as the error.
        if (TAdNetUtil.checkMediaConfig() != null) {
            if (null != adListener) {
                AdLogUtil.Log().d(TAG, "根据配置文件不请求NativeGroup广告");
                adListener.onError(TAdNetUtil.checkMediaConfig());
            }
            return;
        }
        // Only one first-stage request may be in flight. The previous one is cancelled before a
        // new one starts, so its late response cannot reach the listener of the new load. The
        // previous feed ad, which may still be loading, is cut off from that listener too.
        if (serverRequest != null) {
            AdLogUtil.Log().d(TAG, "加载NativeGroup广告信息前，取消正在加载的广告信息请求");
            serverRequest.cancelRequest();
            serverRequest = null;
        }
        if (nativeFeedAd != null) {
            nativeFeedAd.setAdListener(null);
        }
        // The clear event and the slot id (not flushed) are recorded before the load event for
        // this placement.
        trackClearEvent();
        trackSelfSlotId(placementId, false);

        trackLoadEvent();
        // Each first-stage result ends in one of four ways: drop after timeout, error, no items,
        // or a filtered item list handed to loadFeedAds.
        serverRequest = new AdServerRequest().setListener(new CommonResponseListener<AdBean>() {
            @Override
            protected void onRequestSuccess(int statusCode, AdBean adBean, RequestBase request, String responseString) {
                handleResponse(statusCode, adBean, request, responseString);
            }

            @Override
            public void onRequestStart(String type) {
                if (adRequest != null && adRequest.getListener() != null) {
                    AdLogUtil.Log().d(TAG, "开始请求NativeGroup广告信息, type:" + type + "(1为缓存，2为网络)");
                    adRequest.getListener().onStartLoad(type);
                }
            }

            @Override
            protected void onRequestError(TAdError error) {
                // After a timeout the error is dropped, because the timeout callback has already
                // tracked a result and raised onTimeOut.
                if (isTimeout()) {
                    AdLogUtil.Log().e(TAG, "NativeGroup广告信息加载失败，且超时");
                    return;
                }
                // The same map is flushed as a self event and then given to selfServeResponse, so
                // both see net_type, elapsed time and the error code.
                HashMap<String, String> mapParams = new HashMap<>();
                mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                mapParams.put("status", String.valueOf(error.getErrorCode()));
                trackSelfEvent(mapParams, true);

                // An empty request id, result 0 and data source -1 mark a failure with no data.
                trackLoadResultEvent("", 0, error.getErrorCode(), -1);
                if (null != adRequest && null != adRequest.getListener()) {
                    adRequest.getListener().selfServeResponse(mapParams);
                }
                if (null != adListener) {
                    adListener.onError(error);
                }
            }

            // A null adBean or a request of another type returns with only a log line, and no
            // listener is called on these paths.
            protected void handleResponse(int statusCode, AdBean adBean, RequestBase requestBase, String responseString) {
                if (isTimeout()) {
                    AdLogUtil.Log().w(TAG, "NativeGroup广告信息加载成功，但超时");
                    return;
                }
                if (adBean == null) {
                    AdLogUtil.Log().e(TAG, "nativeGroup广告信息加载失败，一段请求，adBean为空");
                    return;
                }
                if (requestBase == null || !(requestBase instanceof AdServerRequest)) {
                    AdLogUtil.Log().e(TAG, "nativeGroup广告信息加载失败，一段请求，requestBase为空或者对象不是AdServerRequest，" + " requestBase：" + requestBase);
                    return;
                }
                // The response is built from the bean together with the original request object.
                Response response = JsonUtil.parseToResponse(adBean, ((AdServerRequest) requestBase).getRequest());
                AdLogUtil.Log().d(TAG, "NativeGroup广告信息加载成功，一段请求，response = " + response.toString());
                // With no items, status "1001" is tracked and the error is built from the
                // response's nbr and customdata.
                if ((null == response.getAdItems()) || (response.getAdItems().size() <= 0)) {
                    AdLogUtil.Log().e(TAG, "NativeGroup广告信息加载成功，但广告条数为：0");
                    HashMap<String, String> mapParams = new HashMap<>();
                    mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                    mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                    mapParams.put("status", "1001");
                    trackSelfEvent(mapParams, true);
                    if (adRequest != null && adRequest.getListener() != null) {
                        adRequest.getListener().selfServeResponse(mapParams);
                    }
                    if (null != adListener) {
                        adListener.onError(new TAdError(response.getNbr(), response.getCustomdata()));
                    }
                    return;
                }
                AdLogUtil.Log().d(TAG, "nativeGroup广告信息加载成功，广告条数：" + response.getAdItems().size());
                // Only network responses are cached, never ones served from cache (isSync). They
                // must also carry a positive offline value and a response text. The cache key is the
                // encoded placement id, and the last-modified and offline times are stored
                // alongside it.
                if (!((AdServerRequest) requestBase).isSync() && null != adBean.getExt() && adBean.getExt().getOffline() > 0 && !TextUtils.isEmpty(responseString)) {
                    AdLogUtil.Log().d(TAG, "nativeGroup广告信息添加缓存，placementId：" + requestBase.getPlacementid());
                    CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm(requestBase.getPlacementid()), responseString);
                    AdCacheUtil.cacheAdLastModefieTime(requestBase.getPlacementid());
                    AdCacheUtil.cacheAdOfflineTime(requestBase.getPlacementid(), adBean.getExt().getOffline());
                }

                // For cache-served data each item is stamped with the stored "cache_num" +
                // placement id preference, or "0" when none is stored.
                if (((AdServerRequest) requestBase).isSync()) {
                    String cacheNum = PreferencesHelper.getInstance().getString("cache_num" + requestBase.getPlacementid(), "0");
                    for (int i = 0; i < response.getAdItems().size(); i++) {
                        response.getAdItems().get(i).setCacheNum(cacheNum);
                    }
                }

                // data_type "1" means cache and "2" means network; load_result gets the matching 1
                // or 2 as its data source.
                HashMap<String, String> mapParams = new HashMap<>();
                mapParams.put("net_type", String.valueOf(AdNetUtil.getNetType()));
                mapParams.put("during", String.valueOf(System.currentTimeMillis() - startTime));
                mapParams.put("tid", response.getResponse_id());
                mapParams.put("status", "200");
                mapParams.put("data_type", ((AdServerRequest) requestBase).isSync() ? "1" : "2");
                trackSelfEvent(mapParams, true);
                trackLoadResultEvent(response.getResponse_id(), 1, 200, ((AdServerRequest) requestBase).isSync() ? 1 : 2);

                // An item is dropped only when every condition holds: package checking is on, the
                // landing URL, package name and numeric pkgver are set, the URL passes
                // isPreDownLoad and the package exists at that version. For example, 3 items with
                // one already installed leave 2 for the feed.
                List<AdItem> filteredAdItems = new ArrayList<>();
                for (AdItem adItem : response.getAdItems()) {
                    //预安装检测。
                    // A pkgver that is not a plain number is not compared, so the item stays.
                    if (adRequest != null && adRequest.isCheckPkg() && !TextUtils.isEmpty(adItem.getLanding_url()) && !TextUtils.isEmpty(adItem.getPkgname()) && !TextUtils.isEmpty(adItem.getPkgver()) && TextUtils.isDigitsOnly(adItem.getPkgver()) && PlatformUtil.isPreDownLoad(adItem.getLanding_url()) && PackageUtil.checkApkExist(mContext, adItem.getPkgname(), Integer.parseInt(adItem.getPkgver()))) {
                        // A dropped item with a pu_url still sends that log request.
                        if (!TextUtils.isEmpty(adItem.getPu_url())) {
                            LogRequest.syncUpdateLogRequest(adItem.getPu_url(), null, "");
                        }
                    } else {
                        filteredAdItems.add(adItem);
                    }
                }
                // The success map, with status "200", goes to selfServeResponse before the second
                // stage starts.
                if (filteredAdItems.size() > 0) {
                    AdLogUtil.Log().e(TAG, "nativeGroup自有广告被过滤后，条数：" + filteredAdItems.size());
                    if (null != adRequest && null != adRequest.getListener()) {
                        adRequest.getListener().selfServeResponse(mapParams);
                    }
                    loadFeedAds(filteredAdItems);
                } else {
                    AdLogUtil.Log().w(TAG, "nativeGroup自有广告被过滤");
                    if (null != adRequest && null != adRequest.getListener()) {
                        // Status is set to -999 just before selfServeResponse, after the map was
                        // flushed with status "200".
                        mapParams.put("status", String.valueOf(-999));
                        AdLogUtil.Log().e(TAG, "self ad is exist");
                        adRequest.getListener().selfServeResponse(mapParams);
                    }
                    if (null != adListener) {
                        adListener.onError(TAdError.SELF_AD_BE_FILTER);
                    }
                }
            }
        })
            .setPlacementid(placementId)
            .setAd_type(4)
            .setAds(adCount);
        // Timing starts after the request is built, so "during" spans sending and response
        // handling.
        startTime = System.currentTimeMillis();
        serverRequest.netRequestPreExecute();
        // The timer starts only after the request has been sent; if it fires first, late results
        // are dropped.
        runTimerTask();
    }

    /**
     * Any earlier feed ad is destroyed first. The new one gets this object as its EventTracker,
     * and adListener as its listener, so its callbacks and third-party events come back here.
     */
    private void loadFeedAds(List<AdItem> filterAdItems) {
        if (nativeFeedAd != null) {
            nativeFeedAd.destroy();
            nativeFeedAd = null;
        }
        AdLogUtil.Log().d(TAG, "NativeGroup开始加载二段请求");

        // After destroy there is no request to read flags from, so loading stops without a
        // listener call.
        if (adRequest == null) {
            AdLogUtil.Log().e(TAG, "NativeGroup加载tAdRequest为空,结束加载");
            return;
        }
        nativeFeedAd = new AdNativeFeedGemini(this);
        nativeFeedAd.setAdItems(filterAdItems);
        nativeFeedAd.setPlacementId(placementId);
        nativeFeedAd.setAdListener(adListener);
        if (adRequest != null) {
            nativeFeedAd.setFlags(adRequest.getFlags());
        }
        // The intercept is passed on only when the request has one.
        if (adRequest != null && adRequest.getIntercept() != null) {
            nativeFeedAd.setIntercept(adRequest.getIntercept());
        }
        AdLogUtil.Log().d(TAG, "nativeGroup开始加载二段请求的广告");
        nativeFeedAd.loadAd();
    }

    /**
     * Bridges feed callbacks to the request listener. Only the no-argument and list onAdLoaded and
     * onError check for a timeout and reset the timer; the others forward at once.
     */
    private TAdListener adListener = new TAdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (isTimeout()) {
                AdLogUtil.Log().e(TAG, "自有NativeGroup加载成功，但是超时(无参函数)");
                return;
            }
            // Resetting the timer on a result stops a timeout from firing after success.
            if (timer != null) {
                timer.resetTimerTask();
            }
            AdLogUtil.Log().d(TAG, "自有NativeGroup加载成功");
            if (null != adRequest && null != adRequest.getListener()) {
                adRequest.getListener().onAdLoaded();
            }
        }

        @Override
        public void onAdLoaded(TAdNativeInfo nativeInfo) {
            // Single-ad results are forwarded without a timeout check or timer reset.
            AdLogUtil.Log().d(TAG, "自有NativeGroup逐个加载成功");
            if (null != adRequest && null != adRequest.getListener()) {
                adRequest.getListener().onAdLoaded(nativeInfo);
            }
        }

        @Override
        public void onAdLoaded(List<TAdNativeInfo> nativeAds) {
            if (isTimeout()) {
                AdLogUtil.Log().e(TAG, "自有NativeGroup加载成功，但是超时");
                return;
            }
            if (timer != null) {
                timer.resetTimerTask();
            }
            // Fill is tracked only for the list result, and only when it comes before a timeout.
            trackFillEvent();

            AdLogUtil.Log().d(TAG, "自有NativeGroup加载成功,size:" + nativeAds.size());

            if (null != adRequest && null != adRequest.getListener()) {
                adRequest.getListener().onAdLoaded(nativeAds);
            }
        }

        @Override
        public void onError(TAdError error) {
            if (isTimeout()) {
                AdLogUtil.Log().e(TAG, "自有NativeGroup加载失败，且超时");
                return;
            }
            AdLogUtil.Log().e(TAG, "自有NativeGroup加载失败");
            // The timer is reset only when the error comes before the timeout.
            if (timer != null) {
                timer.resetTimerTask();
            }
            if (null != adRequest && null != adRequest.getListener()) {
                adRequest.getListener().onError(error);
            }
        }

        @Override
        public void onAdClicked() {
            AdLogUtil.Log().d(TAG, "自有NativeGroup被点击");

            if (null != adRequest && null != adRequest.getListener()) {
                adRequest.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdShow() {
            AdLogUtil.Log().d(TAG, "自有NativeGroup显示");

            if (null != adRequest && null != adRequest.getListener()) {
                adRequest.getListener().onAdShow();
            }
        }

        @Override
        public void onTimeOut() {
            AdLogUtil.Log().w(TAG, "自有NativeGroup超时");

            if (null != adRequest && null != adRequest.getListener()) {
                adRequest.getListener().onTimeOut();
            }
        }

        @Override
        public void onAdClosed() {
            // Close is tracked before the request listener is told.
            super.onAdClosed();
            AdLogUtil.Log().d(TAG, "自有NativeGroup关闭");

            trackCloseEvent();

            if (null != adRequest && null != adRequest.getListener()) {
                adRequest.getListener().onAdClosed();
            }
        }
    };

    /**
     * The flag is set first, so results that arrive later are dropped. The timeout is tracked with
     * the request's schedule time (0 without a request) and a load_result with reason -2.
     */
    private RunTimer.TimeOutCallback timeOutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            timedOut = true;
            trackKeyValue("timeout", String.valueOf(adRequest != null ? adRequest.getScheduleTime() : 0), true);
            trackLoadResultEvent("", 0, -2, -1);
            if (null != adListener) {
                adListener.onTimeOut();
            }
        }
    };
    /**
     * Any earlier timer task is reset before the new schedule time and callback are set, so a
     * previous load cannot time out this one. Nothing runs when adRequest or timer is null.
     */
    @Override
    public void runTimerTask() {
        if (null == adRequest)
            return;
        if (timer != null) {
            int scheduleTime = adRequest.getScheduleTime();
            timedOut = false;
            timer.resetTimerTask();
            timer.setScheduleTime(scheduleTime);
            timer.setTimeOutCallback(timeOutCallback);
            timer.runTimerTask();
        }
    }

    @Override
    public boolean isTimeout() {
        return timedOut;
    }

    /**
     * containView and all its descendants, in depth-first order, are registered as clickable. A
     * layout holding an image and a text gives three views: the layout, the image, then the text.
     */
    public synchronized void registerView(@NonNull View containView, @NonNull TAdNativeInfo adInfo) {
        ArrayList<View> clickableViews = new ArrayList<>();
        collectViews(clickableViews, containView);
        registerViewsForInteraction(clickableViews, adInfo);
    }

    /**
     * Does nothing when no feed ad has been created.
     */
    public synchronized void unregisterViews(TAdNativeInfo feedAd) {
        if (null != nativeFeedAd) {
            nativeFeedAd.unregisterView(feedAd);
            AdLogUtil.Log().d(TAG, "反注册广告事件绑定，" + feedAd.getTitle());
        }
    }

    /**
     * The timer is stopped and cleared, the request cancelled and adRequest cleared, so later
     * callbacks reach no outer listener. The feed ad is destroyed, but the field keeps its
     * reference.
     */
    @Override
    public synchronized void destroy() {
        timeOutCallback = null;

        if (timer != null) {
            timer.resetTimerTask();
            timer = null;
        }
        if (serverRequest != null) {
            serverRequest.cancelRequest();
            serverRequest = null;
        }

        if (adRequest != null) {
            adRequest = null;
        }
        if (null != nativeFeedAd) {
            nativeFeedAd.destroy();
        }
        trackDestroyEvent();

        AdLogUtil.Log().d(TAG, "TAdsNativeGroup destroy");
    }

    @Override
    public void setAdRequest(@NonNull TAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public TAdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * Adds root before its children, recursing into each ViewGroup; a null target adds nothing.
     */
    private void collectViews(List<View> target, View root) {
        if (null != target) {
            target.add(root);
            if (root instanceof ViewGroup) {
                ViewGroup rootParent = (ViewGroup) root;
                for (int i = 0; i < rootParent.getChildCount(); i++) {
                    collectViews(target, rootParent.getChildAt(i));
                }
            }
        }
    }

    /**
     * Returns without registering when there are no views or no feed ad yet; otherwise the feed ad
     * gets null as its first argument.
     */
    private synchronized void registerViewsForInteraction(List<View> views, TAdNativeInfo adInfo) {
        if (views == null || views.size() == 0 || null == nativeFeedAd) {
            return;
        }
        nativeFeedAd.registerViewForInteraction(null, views, adInfo);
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
     * The same number is used for the analytics instance and the event; rid is empty because no
     * response id exists yet.
     */
    private void trackLoadEvent() {
        AthenaAnalytics.getInstance(10300001).track("load",
            new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 7), 10300001);
    }

    /**
     * result is 1 for success and 0 otherwise. reason is the status or error code. dataSource is 1
     * for cache, 2 for network and -1 when no data arrived.
     */
    private void trackLoadResultEvent(String requestId, int result, int reason, int dataSource) {
        AthenaAnalytics.getInstance(10300002).track("load_result",
            new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", requestId)
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 7)
                .add("result", result)
                .add("reason", reason)
                .add("during", (int) (System.currentTimeMillis() - startTime))
                .add("data_source", dataSource), 10300002);
    }

    /**
     * Called only from the list onAdLoaded callback.
     */
    private void trackFillEvent() {
        AthenaAnalytics.getInstance(10300003).track("fill",
            new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 7), 10300003);
    }

    /**
     * Called only from onAdClosed, with the same fields as the load and fill events.
     */
    private void trackCloseEvent() {
        AthenaAnalytics.getInstance(10300006).track("close",
            new TrackData()
                .add("sdk_v", PackageUtil.getSdkVersion())
                .add("pid", placementId)
                .add("net_type", AdNetUtil.getNetType())
                .add("rid", "")
                .add("pkg", CoreUtil.getContext().getPackageName())
                .add("ad_type", 7), 10300006);
    }
}
