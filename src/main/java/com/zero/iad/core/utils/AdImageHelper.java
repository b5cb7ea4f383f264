package com.zero.iad.core.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.transsion.athena.data.TrackData;
import com.transsion.core.CoreUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.constants.AthenaConstants;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.http.callback.DrawableResponseListener;
import com.zero.iad.core.http.request.DownLoadRequest;
import com.zero.iad.core.http.request.RequestBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the images of native ads before the ads are handed out, so the views can show the
 * ready drawables.
 */
public class AdImageHelper {
    private static final String TAG = "AdImageHelper";

    public interface ImageListener {
        /**
         * Every image now holds its drawable.
         */
        void onImagesCached();

        /**
         * The first image that could not be downloaded or decoded.
         */
        void onImagesFailedToCache(TAdError error);
    }

    /**
     * Downloads every non-null image that has no drawable yet and stores the result with
     * image.setDrawable(). The listener gets exactly one callback, on the main thread:
     * onImagesCached once all are done, or onImagesFailedToCache at the first failure. Each
     * download is reported to analytics as img_download.
     *
     * @param placementId the slot id, for tracking
     * @param adType      the analytics ad type (AthenaConstants.AdType, e.g. NATIVE 3, NATIVE_GROUP 7)
     * @param images      the images; null entries are skipped
     * @param listener    may be null
     */
    public static void preCacheAdImages(final String placementId, final int adType,
                                        List<TAdNativeInfo.Image> images, final ImageListener listener) {
        // Images that already hold a drawable are skipped, so calling again for the same ad
        // downloads only what is still missing.
        List<TAdNativeInfo.Image> toLoad = new ArrayList<>();
        if (images != null) {
            for (TAdNativeInfo.Image image : images) {
                if (image != null && image.getDrawable() == null) {
                    toLoad.add(image);
                }
            }
        }

        // The count covers only the images still to load, not the whole list.
        final Batch batch = new Batch(toLoad.size(), listener);
        if (toLoad.isEmpty()) {
            // With nothing to load, success is still posted to the main thread, so the listener is
            // never called from inside this method. A count of 0 finishes on that one call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    batch.onImageCached();
                }
            });
            return;
        }

        for (final TAdNativeInfo.Image image : toLoad) {
            final String url = image.getUrl();
            // Results are delivered on the main looper, so Batch needs no locking.
            new DownLoadRequest().setListener(new DrawableResponseListener(Looper.getMainLooper()) {
                @Override
                public void onRequestSuccess(int statusCode, Drawable drawable, RequestBase request) {
                    // Undecodable bytes give a null drawable or a BitmapDrawable without bitmap.
                    if (drawable == null
                            || (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == null)) {
                        AdLogUtil.Log().e(TAG, "image could not be decoded, url:" + url);
                        trackImageDownload(placementId, adType, url, AthenaConstants.REQUEST_FAILED_VALUE);
                        batch.onImageFailed(new TAdError(TAdError.INTERNAL_ERROR_CODE, "image decode failed"));
                        return;
                    }
                    AdLogUtil.Log().d(TAG, "image cached, url:" + url);
                    trackImageDownload(placementId, adType, url, AthenaConstants.REQUEST_SUCCESS_VALUE);
                    // The drawable is stored before the batch is counted down, so onImagesCached
                    // sees every image filled.
                    image.setDrawable(drawable);
                    batch.onImageCached();
                }

                @Override
                protected void onRequestError(TAdError error) {
                    AdLogUtil.Log().e(TAG, "image download failed, url:" + url + ", error:" + error);
                    trackImageDownload(placementId, adType, url, AthenaConstants.REQUEST_FAILED_VALUE);
                    // A null error becomes NETWORK_ERROR, so the listener never gets a null error.
                    batch.onImageFailed(error != null ? error : TAdError.NETWORK_ERROR);
                }
            }).setUrl(url).netRequestPreExecute();
        }
    }

    private static void trackImageDownload(String placementId, int adType, String url, int result) {
        // Without a context the package name is sent as "".
        Context context = CoreUtil.getContext();
        TrackData track = new TrackData()
                .add(AthenaConstants.BaseKey.SDK_V, PackageUtil.getSdkVersion())
                .add(AthenaConstants.BaseKey.PID, placementId)
                .add(AthenaConstants.BaseKey.NET_TYPE, AdNetUtil.getNetType())
                .add(AthenaConstants.BaseKey.RID, "")
                .add(AthenaConstants.BaseKey.PACKAGE_NAME, context != null ? context.getPackageName() : "")
                .add(AthenaConstants.BaseKey.AD_TYPE, adType)
                .add(AthenaConstants.Key.URL, url)
                .add(AthenaConstants.Key.RESULT, result);
        AthenaAnalytics.getInstance(Constants.ATHENA_TID_IMG_DOWNLOAD)
                .track(AthenaConstants.Event.IMG_DOWNLOAD, track, Constants.ATHENA_TID_IMG_DOWNLOAD);
    }

    /**
     * Counts the outstanding images of one call and makes sure the listener hears once.
     * Used on the main thread only.
     */
    private static class Batch {
        private int remaining;
        private boolean finished;
        private final ImageListener listener;

        Batch(int count, ImageListener listener) {
            this.remaining = count;
            this.listener = listener;
        }

        void onImageCached() {
            if (finished) {
                return;
            }
            remaining--;
            // Uses <= 0 rather than == 0, so a batch made with a count of 0 completes on its
            // single call.
            if (remaining <= 0) {
                finished = true;
                if (listener != null) {
                    listener.onImagesCached();
                }
            }
        }

        void onImageFailed(TAdError error) {
            if (finished) {
                return;
            }
            // Downloads still running go on and may fill their images, but the listener is not
            // called again.
            finished = true;
            if (listener != null) {
                listener.onImagesFailedToCache(error);
            }
        }
    }
}
