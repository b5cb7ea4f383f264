package com.zero.iad.core.http.request;

import android.text.TextUtils;

import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.core.utils.EncoderUtil;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.http.callback.ResponseBaseListener;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.cache.CacheUtil;

import java.io.IOException;

/**
 * Downloads an ad image. The bytes go to listener.onServerRequestSuccess(code, bytes, this),
 * where DrawableResponseListener decodes them. Downloaded images are kept by url in the disk
 * cache (CacheUtil), so the image pre-downloaded with the ad answer is not fetched again when the
 * ad is shown, in this process or a later one.
 */
public class DownLoadRequest extends RequestBase<DownLoadRequest> {
    private static final String TAG = "DownLoadRequest";

    @Override
    protected String getRequestUrl() {
        return url;
    }

    /**
     * An image already in the disk cache is delivered even without a network connection, so the
     * network is checked on the pool thread, after the cache.
     */
    @Override
    public void netRequestPreExecute() {
        netRequestPosExecute();
    }

    @Override
    protected void netRequestPosExecute() {
        // Read once on the caller's thread, so the pool task works on the url as it was when the
        // request started.
        final String imageUrl = getRequestUrl();
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(imageUrl)) {
                    AdLogUtil.Log().e(TAG, "image url is empty");
                    ResponseBaseListener l = listener;
                    if (l != null) {
                        l.onServerRequestFailure(TAdError.INVALID_URL);
                    }
                    return;
                }

                // The read here and the write after a download use the same url-derived key, so
                // one url maps to one cache entry.
                String key = EncoderUtil.EncoderByAlgorithm(imageUrl);
                byte[] cached = CacheUtil.getInstance().getAsSerializable(key);
                if (cached != null) {
                    AdLogUtil.Log().d(TAG, "image from disk cache, url:" + imageUrl);
                    ResponseBaseListener l = listener;
                    if (l != null) {
                        // A cache hit is reported with code 200, as if it had just been
                        // downloaded.
                        l.onServerRequestSuccess(200, cached, DownLoadRequest.this);
                    }
                    return;
                }

                // networkAvailable() has already handed NETWORK_ERROR to the listener, so there is
                // nothing more to report.
                if (!networkAvailable()) {
                    return;
                }

                HttpResult result = httpGet(imageUrl, null);
                // A 2xx with no or empty body counts as a failure and is never cached, so the next
                // request tries the network again.
                if (result.isSuccess() && result.body != null && result.body.length > 0) {
                    AdLogUtil.Log().d(TAG, "image downloaded, size:" + result.body.length + ", url:" + imageUrl);
                    // Cached before the listener runs, so a request for the same url started from
                    // the callback finds it.
                    CacheUtil.getInstance().putSerializable(key, result.body);
                    ResponseBaseListener l = listener;
                    if (l != null) {
                        l.onServerRequestSuccess(result.code, result.body, DownLoadRequest.this);
                    }
                } else {
                    // Gives the listener a non-null Throwable even when the status code itself was
                    // fine.
                    Throwable error = result.isSuccess() ? new IOException("empty image data") : result.failure();
                    AdLogUtil.Log().e(TAG, "image download failed, code:" + result.code + ", url:" + imageUrl
                            + ", error:" + error.getMessage());
                    ResponseBaseListener l = listener;
                    if (l != null) {
                        l.onServerRequestFailure(result.code, "image download failed", error);
                    }
                }
            }
        });
    }
}
