package com.zero.iad.core.http.request;

import android.text.TextUtils;
import android.util.LruCache;

import com.transsion.core.pool.TranssionPoolManager;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.http.callback.ResponseBaseListener;
import com.zero.iad.core.utils.AdLogUtil;

import java.io.IOException;

/**
 * Downloads an ad image. The bytes go to listener.onServerRequestSuccess(code, bytes, this),
 * where DrawableResponseListener decodes them. Downloaded images are kept by url in a small
 * in-memory cache, so the image pre-downloaded with the ad answer is not fetched again when the
 * ad is shown.
 */
public class DownLoadRequest extends RequestBase<DownLoadRequest> {
    private static final String TAG = "DownLoadRequest";
    private static final int CACHE_SIZE = 4 * 1024 * 1024;

    private static final LruCache<String, byte[]> IMAGE_CACHE = new LruCache<String, byte[]>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    @Override
    protected String getRequestUrl() {
        return url;
    }

    /**
     * An image already in the memory cache is delivered even without a network connection.
     */
    @Override
    public void netRequestPreExecute() {
        String imageUrl = getRequestUrl();
        if (!TextUtils.isEmpty(imageUrl) && IMAGE_CACHE.get(imageUrl) != null) {
            netRequestPosExecute();
            return;
        }
        super.netRequestPreExecute();
    }

    @Override
    protected void netRequestPosExecute() {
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

                byte[] cached = IMAGE_CACHE.get(imageUrl);
                if (cached != null) {
                    AdLogUtil.Log().d(TAG, "image from memory cache, url:" + imageUrl);
                    ResponseBaseListener l = listener;
                    if (l != null) {
                        l.onServerRequestSuccess(200, cached, DownLoadRequest.this);
                    }
                    return;
                }

                HttpResult result = httpGet(imageUrl, null);
                if (result.isSuccess() && result.body != null && result.body.length > 0) {
                    AdLogUtil.Log().d(TAG, "image downloaded, size:" + result.body.length + ", url:" + imageUrl);
                    IMAGE_CACHE.put(imageUrl, result.body);
                    ResponseBaseListener l = listener;
                    if (l != null) {
                        l.onServerRequestSuccess(result.code, result.body, DownLoadRequest.this);
                    }
                } else {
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
