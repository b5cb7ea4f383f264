package com.zero.iad.core.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextUtils;

import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.CacheAdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.constants.Type;
import com.zero.iad.core.data.local.AdCacheRepository;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.AdServerRequest;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.JsonUtil;
import com.zero.iad.core.utils.PreferencesHelper;

/**
 * Fetches the next splash ad for a later launch. TAdSplashView starts it with the "placementId"
 * extra after it has used (or missed) the cached ad. The service asks the ad server for one
 * splash ad, downloads its image, stores it as a CacheAdItem under Constants.AD_CACHE with
 * imageCached true, and stops itself. Nothing is stored when any step fails.
 * <p>
 * All callbacks come back on the main thread, because the listeners are created in
 * onStartCommand. A stopService from the splash view does not cancel a fetch in progress: the
 * first launch has no cache and its splash view is usually destroyed at once, so cancelling would
 * keep the cache empty for good.
 */
public class SplashAdLoadServer extends Service {
    private static final String TAG = "SplashAdLoadServer";
    private static final String EXTRA_PLACEMENT_ID = "placementId";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String placementId = intent != null ? intent.getStringExtra(EXTRA_PLACEMENT_ID) : null;
        if (TextUtils.isEmpty(placementId)) {
            AdLogUtil.Log().e(TAG, "placementId is empty, nothing to load");
            // stopSelf(startId) stops the service only when startId is the latest start, so a
            // fetch started later keeps running.
            stopSelf(startId);
        } else {
            AdLogUtil.Log().d(TAG, "load next splash ad, placementId:" + placementId);
            requestAd(placementId, startId);
        }
        // The service is not restarted if the process is killed. A lost fetch runs again only when
        // the splash view starts the service again.
        return START_NOT_STICKY;
    }

    private void requestAd(final String placementId, final int startId) {
        new AdServerRequest().setListener(new CommonResponseListener<AdBean>() {
            @Override
            protected void onRequestSuccess(int statusCode, AdBean adBean, RequestBase request, String responseString) {
                AdItem item = null;
                // The original request is needed to parse the answer, so any other request type is
                // treated as having no ad.
                if (adBean != null && request instanceof AdServerRequest) {
                    AdServerRequest serverRequest = (AdServerRequest) request;
                    Response response = JsonUtil.parseToResponse(adBean, serverRequest.getRequest());
                    if (response != null && response.getAdItems() != null && response.getAdItems().size() > 0) {
                        // Only the first ad in the answer is fetched and cached.
                        item = response.getAdItems().get(0);
                        if (item != null && serverRequest.isSync()) {
                            // An answer served from the request cache carries its use count, as in
                            // the other ad views.
                            item.setCacheNum(PreferencesHelper.getInstance().getString(AdServerRequest.CACHE_NUM + placementId, "0"));
                        }
                    }
                }
                if (item == null) {
                    AdLogUtil.Log().e(TAG, "splash ad response has no ad, placementId:" + placementId);
                    finish(startId);
                    return;
                }
                downloadImage(item, startId);
            }

            @Override
            protected void onRequestError(TAdError error) {
                AdLogUtil.Log().e(TAG, "splash ad request failed: " + (error != null ? error.getErrorMessage() : ""));
                finish(startId);
            }
        }).setPlacementid(placementId)
                .setAd_type(Type.AdType.SPLASH_NATIVE)
                .netRequestPreExecute();
    }

    /**
     * The image shown by the splash view: iurl for image material, the main image for native.
     */
    private String getImageUrl(AdItem item) {
        // Any other material type gives null, and the ad is dropped without being cached.
        if (item.getMatType() == Type.MatType.MAT_IMAGE) {
            return item.getIurl();
        }
        if (item.getMatType() == Type.MatType.MAT_IMAGE_TEXT) {
            if (item.getImage() != null && !TextUtils.isEmpty(item.getImage().getUrl())) {
                return item.getImage().getUrl();
            }
            // An image-text ad without a main image URL falls back to iurl.
            return item.getIurl();
        }
        return null;
    }

    private void downloadImage(final AdItem item, final int startId) {
        String url = getImageUrl(item);
        if (TextUtils.isEmpty(url)) {
            AdLogUtil.Log().e(TAG, "splash ad has no image, matType:" + item.getMatType());
            finish(startId);
            return;
        }
        new DownLoadRequest().setListener(new DrawableResponseListener() {
            @Override
            public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                if (drawable != null) {
                    // The entry is written only after the image decoded, and it is stamped with
                    // the current time in epoch milliseconds.
                    new AdCacheRepository().addCache(Constants.AD_CACHE, new CacheAdItem(item, true, System.currentTimeMillis()));
                    AdLogUtil.Log().d(TAG, "splash ad cached");
                } else {
                    AdLogUtil.Log().e(TAG, "splash ad image could not be decoded");
                }
                finish(startId);
            }

            @Override
            protected void onRequestError(TAdError error) {
                AdLogUtil.Log().e(TAG, "splash ad image download failed: " + (error != null ? error.getErrorMessage() : ""));
                finish(startId);
            }
        }).setUrl(url).netRequestPreExecute();
    }

    /**
     * Every request and download path ends here once, so the service stops after its latest start
     * has finished.
     */
    private void finish(int startId) {
        stopSelf(startId);
    }
}
