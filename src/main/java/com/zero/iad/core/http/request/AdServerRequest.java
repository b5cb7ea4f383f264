/*
 * Builds an ad request for one placement, chooses between the on-disk cache and a network fetch,
 * and reports the outcome through the inherited listener. netRequestPosExecute runs on a pooled
 * background task. Full-screen (ENTIRE) placements hand any cached response to the listener at
 * once and then always start a network fetch. Other types use the cache only while it is unexpired
 * and non-empty; otherwise they clear it and fetch. sendAdRequest serializes the Request assembled
 * by buildRequest and its bean builders and posts it as JSON. Its callback either delivers the
 * body or, for ENTIRE with a cache present, only stores it.
 */
package com.zero.iad.core.http.request;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.core.utils.AppUtil;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.NetUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.transsion.json.Tson;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.AdSize;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.request.AppBean;
import com.zero.iad.core.bean.request.DeviceBean;
import com.zero.iad.core.bean.request.ExtBean;
import com.zero.iad.core.bean.request.ImpBean;
import com.zero.iad.core.bean.request.NativeBean;
import com.zero.iad.core.bean.request.RegsBean;
import com.zero.iad.core.bean.request.Request;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.service.GPSTracker;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.DeviceUtil;
import com.zero.iad.core.utils.JsonUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.PreferencesHelper;
import com.zero.iad.core.utils.TAdNetUtil;
import com.zero.iad.core.utils.UserAgentUtil;
import com.zero.iad.core.utils.cache.AdCacheUtil;
import com.zero.iad.core.utils.cache.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class AdServerRequest extends RequestBase<AdServerRequest> {
    public static final String TAG = "AdServerRequest";
    /**
     * Shared by every instance; each constructor pre-increments it, so requests created in a
     * process get ids 1, 2, 3 and so on, in creation order.
     */
    private static int requestCounter = 0;
    /**
     * Becomes the id of the single ImpBean that buildImpBeans adds to each request.
     */
    private int requestId;

    private AdSize adSize = null;
    /**
     * Drives both the cache policy in netRequestPosExecute and the response callback, and whether
     * the impression carries a banner, a native object or neither.
     */
    private int ad_type;
    /**
     * Sent unchanged as the ads field of the impression ext; it stays 1 unless setAds is called.
     */
    private int ads = 1; // 支持的广告个数
    private int adWidth = 0; // 广告素材的宽度
    private int adHeight = 0; // 广告素材的高度

    /**
     * Static, so banner ids keep rising across all requests: the first banner or interstitial
     * build gets "1", the next one anywhere in the process gets "2".
     */
    private static int bannerIdCounter = 0;
    /**
     * Per instance and never reset. If buildRequest runs twice on one object, native asset ids
     * continue from 7 instead of restarting at 1. This happens when loadFromCache builds a request
     * and then falls back to the network.
     */
    private int assetIdCounter = 0;

    //判断该次请求是否为同步，若是同步则为true
    private boolean sync = false;

    /**
     * Last request produced by buildRequest, or null before the first build. Responses are parsed
     * against it.
     */
    private Request request;


    /**
     * True when the content handed to the listener came from the cache, false when it came from a
     * network response.
     */
    public boolean isSync() {
        return sync;
    }

    /**
     * Prefix joined directly to the placement id, with no separator, to key how many times cached
     * ads were served. loadFromCache increments it, and a delivered network result for non-ENTIRE
     * types removes it.
     */
    public static final String CACHE_NUM = "cache_num";

    public AdServerRequest() {
        requestId = ++requestCounter;
    }

    /**
     * The setters return this so that calls can be chained before execution.
     */
    public AdServerRequest setAdSize(AdSize adSize) {
        this.adSize = adSize;
        return this;
    }

    public AdServerRequest setAd_type(int ad_type) {
        this.ad_type = ad_type;
        return this;
    }

    public AdServerRequest setAds(int ads) {
        this.ads = ads;
        return this;
    }

    public AdServerRequest setAdW(int adW) {
        this.adWidth = adW;
        return this;
    }

    public AdServerRequest setAdH(int adH) {
        this.adHeight = adH;
        return this;
    }

    @Override
    protected void netRequestPosExecute() {
        // Cache reads, request building and the HTTP call setup all run on a pool thread rather
        // than the caller's thread.
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                switch (ad_type) {
                    case Type.AdType.ENTIRE:
                        //缓存
                        String cacheResultSplash = CacheUtil.getInstance().getString(EncoderUtil.EncoderByAlgorithm(placementid));
                        AdLogUtil.Log().d("AdServerRequest", "全屏，根据placementId获取缓存，placementId:" + placementid + "，CacheResult:" + cacheResultSplash);
                        // When the cache is served, isNetWork goes false. sendAdRequest then skips
                        // onServerRequestStart("2"), so the listener sees only the "1" start.
                        boolean isNetWork = true; //是否回调网络请求开始
                        // The cache is served only when a listener exists. With no listener,
                        // isNetWork stays true and only the network fetch runs.
                        if (!TextUtils.isEmpty(cacheResultSplash) && listener != null) {
                            isNetWork = false;
                            sync = true;
                            listener.onServerRequestStart("1");
                            listener.onServerRequestSuccess(cacheResultSplash, AdServerRequest.this);
                        }

                        // Runs after a cache hit as well, so the cache is refreshed for the next
                        // time. The callback then finds a non-empty cache and only stores the new
                        // body.
                        sendAdRequest(isNetWork);
                        break;
                    default:
                        String cacheResult = CacheUtil.getInstance().getString(EncoderUtil.EncoderByAlgorithm(placementid));
                        AdLogUtil.Log().d("AdServerRequest", "根据placementId获取缓存，placementId:" + placementid + "，CacheResult:" + cacheResult);
                        // Cached content is used only when it is neither expired nor empty; either
                        // condition sends the request to the network.
                        if (AdCacheUtil.isExpires(placementid) || TextUtils.isEmpty(cacheResult)) { //第一次默认需要网络请求
                            AdLogUtil.Log().d("AdServerRequest", "缓存过期或者无缓存");

                            // The disk entry is removed only when one exists. The expires_ and
                            // lastModified_ preference keys are removed in every case, so
                            // loadFromCache cannot serve stale data later.
                            if (!TextUtils.isEmpty(cacheResult)) {
                                CacheUtil.getInstance().diskRemove(EncoderUtil.EncoderByAlgorithm(placementid));
                            }
                            //移除存储中的缓存时间
                            PreferencesHelper.getInstance().removeImmediately("expires_" + EncoderUtil.EncoderByAlgorithm(placementid));
                            //移除存储中的最后修改时间
                            PreferencesHelper.getInstance().removeImmediately("lastModified_" + EncoderUtil.EncoderByAlgorithm(placementid));

                            requestFromNetwork();
                        } else {
                            loadFromCache();
                        }
                }
            }
        });
    }


    //缓存下载好的广告数据
    private void cacheResponse(String content, boolean load) {
        AdBean adBean = Tson.fromJson(content, AdBean.class);
        //解析验证数据
        if (adBean != null && adBean.getSeatbid() != null && adBean.getSeatbid().size() > 0) {
            // Parses against the request most recently built by this instance.
            Response tempResponse = JsonUtil.parseToResponse(adBean, getRequest());
            if (tempResponse.getAdItems() != null && tempResponse.getAdItems().size() > 0) {
                //数据可用，开始进行缓存处理。
                CacheUtil.getInstance().putString(EncoderUtil.EncoderByAlgorithm(placementid), content);
                AdLogUtil.Log().d(TAG, "cache response successful");
                //预缓存图片
                if (load) {
                    AdItem item = tempResponse.getAdItems().get(0);
                    if (item != null && item.getHtml_flag() != 1 && !TextUtils.isEmpty(item.getIurl())) {
                        AdLogUtil.Log().d(TAG, "start preDownload picture");
                        DrawableResponseListener listener = new DrawableResponseListener(true) {
                            @Override
                            protected void onRequestError(TAdError error) {
                                AdLogUtil.Log().e(TAG, "picture pre download is failed");
                            }

                            @Override
                            public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                                AdLogUtil.Log().d(TAG, "picture pre download is successful");
                            }
                        };
                        // Fire-and-forget: the listener only logs the outcome, and nothing here
                        // waits for it.
                        new DownLoadRequest().setListener(listener).setUrl(item.getIurl()).netRequestPreExecute();
                    }
                }
            }
        }
    }

    private void requestFromNetwork() {
        // Passing true makes the listener receive onServerRequestStart("2") before the POST.
        sendAdRequest(true);
    }

    private void sendAdRequest(boolean isNetWork) {
        try {
            // buildRequest replaces the stored request on every call. Each send therefore gets a
            // fresh timestamped id and newly incremented banner or asset ids.
            String requestData = Tson.toJson(buildRequest());
            // The placement id is appended to the query string without URL encoding.
            String url = getRequestUrl() + "?sid=" + placementid;
            AdLogUtil.Log().d(TAG, "请求广告信息，url:" + url);
            AdLogUtil.Log().d(TAG, "请求广告信息post参数，content:" + requestData.trim());
            if (!TextUtils.isEmpty(url)) {
                if (isNetWork && listener != null) {
                    // "2" marks a network-originated load; "1" is used for loads served from the
                    // cache.
                    listener.onServerRequestStart("2");
                }

                // Both the connect and the read timeout are 15000 ms.
                HttpClient.postJson()
                        .log(TAdManager.isDebug())
                        .sslSocketFactory(getSSLSocketfactory()) //Https请求时使用SSL证书请求
                        .content(requestData)
                        .connectTimeout(15000)
                        .readTimeout(15000)
                        .url(url)
                        .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                        .build().execute(new StringCallback(true) {
                    @Override
                    public void onSuccess(int statusCode, String body) {
                        AdLogUtil.Log().d(TAG, "广告信息请求成功，statusCode:" + statusCode + ", response:" + body);
                        // An empty body carries no answer, so it is reported as a server error.
                        if (TextUtils.isEmpty(body)) {
                            AdLogUtil.Log().e(TAG, "广告信息请求成功，但响应数据为空，statusCode:" + statusCode + ", response:" + body);
                            if (listener != null) {
                                listener.onServerRequestFailure(TAdError.SERVER_ERROR);
                            }
                            return;
                        }

                        // Repeats the ad_type split from netRequestPosExecute, now on the arrival
                        // of fresh data.
                        switch (ad_type) {
                            case Type.AdType.ENTIRE:
                                //缓存
                                String cacheResultSplash = CacheUtil.getInstance().getString(EncoderUtil.EncoderByAlgorithm(placementid));
                                AdLogUtil.Log().d("AdServerRequest", "全屏，根据placementId查询缓存，cache:" + cacheResultSplash);

                                if (TextUtils.isEmpty(cacheResultSplash)) { //获取到数据进行数据处理
                                    AdLogUtil.Log().d("AdServerRequest", "全屏，无缓存，返回回调");
                                    //获取到数据进行数据处理
                                    sync = false;
                                    if (listener != null) {
                                        listener.onServerRequestSuccess(statusCode, body, AdServerRequest.this);
                                    }

                                    //缓存
                                    cacheResponse(body, false);
                                } else { //只做缓存更新
                                    AdLogUtil.Log().d("AdServerRequest", "全屏，有缓存更新缓存");
                                    // Refreshes the cached copy and fetches its first image ahead
                                    // of time, without calling the listener again.
                                    cacheResponse(body, true);
                                }
                                break;
                            default:
                                // With no listener, a non-ENTIRE body is dropped: it is not
                                // delivered or cached, and the counter is not reset.
                                if (listener != null) {
                                    //从缓存list中移除缓存数量
                                    PreferencesHelper.getInstance().removeImmediately(CACHE_NUM + placementid);
                                    sync = false;
                                    AdLogUtil.Log().d(TAG, "加载数据，数据来自网络请求");
                                    listener.onServerRequestSuccess(statusCode, body, AdServerRequest.this);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String body, Throwable error) {
                        AdLogUtil.Log().e(TAG, "广告信息请求错误，errorCode:" + statusCode + ", response:" + body + ", throwable:" + error.getMessage());
                        if (listener != null) {
                            // Forwards the HTTP status, body and throwable unchanged.
                            listener.onServerRequestFailure(statusCode, body, error);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while building, serializing or sending the request is reported as a
            // TAdError with code -101 and the exception's message.
            AdLogUtil.Log().e(TAG, "请求广告信息异常，error:" + e.getMessage());
            if (listener != null) {
                listener.onServerRequestFailure(new TAdError(-101, e.getMessage()));
            }
        }
    }

    /**
     * Reached only for non-ENTIRE types with an unexpired, non-empty cache. It re-reads that
     * cache, then calls onServerRequestStart("1") and increments the counter. Next it starts
     * offline cache requests and delivers the cached string with sync set to true. An empty cache,
     * an empty item list or any exception falls back to the network.
     */
    private void loadFromCache() {
        try {
            String cache = CacheUtil.getInstance().getString(EncoderUtil.EncoderByAlgorithm(placementid));
            if (!TextUtils.isEmpty(cache)) {
                AdBean bean = Tson.fromJson(cache, AdBean.class);
                // When no request has been built yet, buildRequest is called here. That also sets
                // this.request, which later parsing and getRequest then see.
                Response response = JsonUtil.parseToResponse(bean, getRequest() != null ? getRequest() : buildRequest());

                if (response != null && response.getAdItems() != null && response.getAdItems().size() > 0) {
                    if (listener != null) {
                        listener.onServerRequestStart("1");
                    }
                    List<AdItem> adItems = response.getAdItems();
                    AdLogUtil.Log().d(TAG, "广告缓存数据条数，count:" + adItems.size());

                    //读取缓存次数
                    String cacheNum = PreferencesHelper.getInstance().getString(CACHE_NUM + placementid, "0");
                    // The counter is kept as a string: "0" becomes "1", then "2". A stored value
                    // that is not a number throws, and the catch below falls back to the network.
                    PreferencesHelper.getInstance().putString(CACHE_NUM + placementid, (Integer.parseInt(cacheNum) + 1) + "");

                    for (AdItem adItem : adItems) {
                        // One offline request is sent per item that has a third_cache_url. It runs
                        // only while a network connection is reported and the placement id is
                        // non-empty.
                        if (adItem != null && !TextUtils.isEmpty(placementid) && !TextUtils.isEmpty(adItem.getThird_cache_url()) && NetUtil.checkNetworkState()) {
                            OfflineCacheRequest offlineRequest = new OfflineCacheRequest()
                                    .setUrl(adItem.getThird_cache_url())
                                    .setPlacementid(placementid);
                            // The params are built from the same object after its url and
                            // placement id are set, so the setter calls must come first.
                            offlineRequest.setParams(offlineRequest.createServerRequestParams());
                            offlineRequest.netRequestPreExecute();
                        }
                    }

                    if (listener != null) {
                        sync = true;
                        AdLogUtil.Log().d(TAG, "加载数据，数据来自缓存");
                        listener.onServerRequestSuccess(cache, AdServerRequest.this);
                    }
                } else {
                    AdLogUtil.Log().w(TAG, "缓存数据为空，网络请求广告信息");
                    requestFromNetwork();
                }
            } else {
                AdLogUtil.Log().w(TAG, "缓存数据为无效，网络请求广告信息");
                requestFromNetwork();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtil.Log().e(TAG, "请求广告信息（网络/缓存）异常，error:" + e.getMessage());
            // If the exception comes after onServerRequestStart("1"), such as a bad counter value,
            // the listener then also gets onServerRequestStart("2") from the network fallback.
            requestFromNetwork();
        }
    }

    /**
     * Returns the stored request, or null if buildRequest has not run on this instance.
     */
    public Request getRequest() {
        if (request != null) {
            return request;
        }

        return null;
    }

    /**
     * Assembles a fresh request, assigns it to the request field and returns it, so the field
     * always holds the latest build.
     */
    private Request buildRequest() {
        String gaId = DeviceInfo.getGAId();
        String androidId = DeviceInfo.getAndroidID();

        long timeStamp = System.currentTimeMillis();
        // Null ids become the text "null" under Java string concatenation. The millisecond
        // timestamp keeps successive ids distinct even for the same device and placement.
        String idStr = androidId + gaId + placementid + timeStamp;

        request = new Request();
        // The joined string is passed to the encoder with "SHA-1" as the algorithm.
        request.setId(EncoderUtil.EncoderByAlgorithm(idStr, "SHA-1"));
        request.setApp(buildAppBean());
        request.setDevice(buildDeviceBean());
        request.setImp(buildImpBeans());
        request.setRegs(buildRegsBean());
        request.setTest(0);
        request.setExt(new ExtBean());

        return request;
    }

    private AppBean buildAppBean() {
        AppBean appBean = new AppBean();
        appBean.setId(TAdManager.getAppid());
        appBean.setName(AppUtil.getAppName());
        appBean.setBundle(AppUtil.getPkgName());

        AppBean.Ext appExt = new AppBean.Ext();
        appExt.setSdk_version(PackageUtil.getSdkVersion());
        // sdk_type is always sent as an empty string.
        appExt.setSdk_type("");

        appBean.setExt(appExt);
        return appBean;
    }

    private DeviceBean buildDeviceBean() {
        DeviceBean deviceBean = new DeviceBean();

        // The carrier code is the IMSI when available, otherwise the SIM operator.
        if (!TextUtils.isEmpty(DeviceInfo.getIMSI())) {
            deviceBean.setCccode(DeviceInfo.getIMSI());
        } else {
            deviceBean.setCccode(DeviceInfo.getSimOperator());
        }

        deviceBean.setDidmd5(DeviceUtil.getUniqueID());
        deviceBean.setDevicetype(DeviceInfo.isPad() ? 2 : 1); // Pad -> 2, Phone -> 1
        deviceBean.setMake(Build.MANUFACTURER);
        deviceBean.setModel(Build.MODEL);
        deviceBean.setIfa(DeviceInfo.getIMEI());
        deviceBean.setW(ScreenUtil.getWinWidth());
        deviceBean.setH(ScreenUtil.getWinHeight());
        deviceBean.setLanguage(DeviceUtil.getLocale());
        deviceBean.setOs("Android");
        deviceBean.setOsv(Build.VERSION.RELEASE);
        deviceBean.setPpi(ScreenUtil.getDensityDpi());
        // Ratio to the 160 dpi baseline; for example, 480 dpi gives 3.
        deviceBean.setPxratio(ScreenUtil.getDensityDpi() / 160);

        deviceBean.setUa(UserAgentUtil.getUserAgent());

        // @ connectiontype
        deviceBean.setConnectiontype(TAdNetUtil.getCurrentNetworkType());

        // @ geo
        DeviceBean.Geo geo = new DeviceBean.Geo();

        // A new tracker is created for each build, and its current values are copied into the geo
        // object.
        GPSTracker tracker = new GPSTracker();

        // The coordinates are narrowed to float, which drops precision beyond float's range of
        // digits.
        geo.setLat((float) tracker.getLatitude());
        geo.setLon((float) tracker.getLongitude());
        geo.setCity(tracker.getLocality());
        geo.setCountry(tracker.getCountryCode());
        geo.setRegion(tracker.getAdminArea());
        geo.setAccuracy(tracker.getAccu());
        geo.setType(tracker.getType());
        deviceBean.setGeo(geo);

        // @ ext
        DeviceBean.Ext ext = new DeviceBean.Ext();
        ext.setBundle(Build.BRAND);
        ext.setBrand(Build.BRAND);
        ext.setAndroid_id(DeviceInfo.getAndroidID());
        ext.setGaid(DeviceInfo.getGAId());
        ext.setOrientation(ScreenUtil.getScreenOrientation());
        ext.setLocale(DeviceUtil.getLocaleString());
        deviceBean.setExt(ext);

        return deviceBean;
    }

    /**
     * Produces exactly one impression. BANNER and INTERSTITIAL get a banner and the two native
     * types get a native object. Any other type, such as ENTIRE, gets neither, only the ext block.
     */
    private List<ImpBean> buildImpBeans() {
        List<ImpBean> impBeans = new ArrayList<>();

        ImpBean impBean = new ImpBean();
        impBean.setId(requestId + "");
        switch (ad_type) {
            case Type.AdType.BANNER: {
                ImpBean.Banner banner = new ImpBean.Banner();
                banner.setId((++bannerIdCounter) + "");
                impBean.setBanner(banner);
                break;
            }
            case Type.AdType.INTERSTITIAL: {
                ImpBean.Banner banner = new ImpBean.Banner();
                banner.setId((++bannerIdCounter) + "");
                impBean.setBanner(banner);
                break;
            }
            case Type.AdType.SPLASH_NATIVE: {
                NativeBean nativeBean = new NativeBean();
                nativeBean.setVer("1.1");
                nativeBean.setAssets(buildAssetBeans());
                impBean.setNative(nativeBean);
                break;
            }
            case Type.AdType.NATIVE: {
                NativeBean nativeBean = new NativeBean();
                nativeBean.setVer("1.1");
                nativeBean.setAssets(buildAssetBeans());
                impBean.setNative(nativeBean);
                break;
            }
        }

        // The ext block is attached for every ad type and carries the slot id, count, type and
        // requested size.
        ImpBean.Ext extBean = new ImpBean.Ext();
        extBean.setSlot_id(placementid);
        extBean.setAds(ads);
        extBean.setAd_type(ad_type);
        extBean.setAdw(adWidth);
        extBean.setAdh(adHeight);
        impBean.setExt(extBean);

        impBeans.add(impBean);
        return impBeans;
    }

    /**
     * For both native types it adds six assets in a fixed order: icon, main and graphics images, a
     * title, then two description data assets. On the first build their ids are 1 to 6. Any other
     * type gets an empty list.
     */
    private List<NativeBean.AssetsBean> buildAssetBeans() {
        List<NativeBean.AssetsBean> res = new ArrayList<>();

        switch (ad_type) {
            case Type.AdType.SPLASH_NATIVE: {
                res.add(buildImgAsset(Type.ImgType.ICON));
                res.add(buildImgAsset(Type.ImgType.MAIN));
                res.add(buildImgAsset(Type.ImgType.GRAPHICS));
                res.add(buildTitleAsset());
                res.add(buildDataAsset(Type.DataType.DESC1));
                res.add(buildDataAsset(Type.DataType.DESC2));
                break;
            }
            case Type.AdType.NATIVE: {
                res.add(buildImgAsset(Type.ImgType.ICON));
                res.add(buildImgAsset(Type.ImgType.MAIN));
                res.add(buildImgAsset(Type.ImgType.GRAPHICS));
                res.add(buildTitleAsset());
                res.add(buildDataAsset(Type.DataType.DESC1));
                res.add(buildDataAsset(Type.DataType.DESC2));
                break;
            }
        }

        return res;
    }

    /**
     * Every asset is marked required (1). Its id comes from the shared per-instance counter, so
     * the order of calls fixes the ids.
     */
    private NativeBean.AssetsBean buildImgAsset(int type) {
        NativeBean.AssetsBean assetsBean = new NativeBean.AssetsBean();
        assetsBean.setId(++assetIdCounter);
        assetsBean.setRequired(1);

        NativeBean.AssetsBean.ImgBean img = new NativeBean.AssetsBean.ImgBean();
        img.setType(type);

        assetsBean.setImg(img);
        return assetsBean;
    }

    private NativeBean.AssetsBean buildTitleAsset() {
        NativeBean.AssetsBean assetsBean = new NativeBean.AssetsBean();
        assetsBean.setId(++assetIdCounter);
        assetsBean.setRequired(1);

        NativeBean.AssetsBean.TitleBean titleBean = new NativeBean.AssetsBean.TitleBean();
        assetsBean.setTitle(titleBean);
        return assetsBean;
    }

    /**
     * The data type passed in selects which description field the asset asks for.
     */
    private NativeBean.AssetsBean buildDataAsset(int type) {
        NativeBean.AssetsBean assetsBean = new NativeBean.AssetsBean();
        assetsBean.setId(++assetIdCounter);
        assetsBean.setRequired(1);

        NativeBean.AssetsBean.DataBean data = new NativeBean.AssetsBean.DataBean();
        data.setType(type);

        assetsBean.setData(data);
        return assetsBean;
    }

    /**
     * The COPPA flag is fixed for every request and does not depend on the app or device.
     */
    private RegsBean buildRegsBean() {
        RegsBean regsBean = new RegsBean();
        regsBean.setCoppa(1); // 1= is subject to COPPA regulations
        return regsBean;
    }
}
