package com.zero.iad.core.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.request.HttpProperty;
import com.zero.iad.core.config.PublicMediaConfig;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.utils.UrlUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The public media config request behind PublicMediaConfig.getMediaConfig(): a GET of the media
 * config address with the app's media id and secret. The answer goes to the
 * PublicMediaConfigCallback on the main thread: onSuccess(code, body) for a 2xx answer,
 * onFailure(code, message, throwable) otherwise.
 */
public class PublicMediaConfigRequest extends RequestBase<PublicMediaConfigRequest> {
    private static final String TAG = "PublicMediaConfig";
    static final String PARAM_SECRET = "secret";

    /**
     * Stores the callback; returns this.
     */
    public PublicMediaConfigRequest setCallback(PublicMediaConfig.PublicMediaConfigCallback callback) {
        // A later call replaces the listener; with a null callback the results are dropped.
        setListener(new CallbackListener(callback));
        return this;
    }

    /**
     * Builds the request url: the media config address with the media config params, mediaId as
     * mediaid, and the secret.
     */
    public String buildRequestUrl(String mediaId, String mediaSecret) {
        // Only mediaId and the secret are URL-encoded here; mediav and lang go in as they are.
        ArrayList<HttpProperty> properties = MediaConfigRequest.mediaConfigParams(encode(mediaId));
        properties.add(new HttpProperty(PARAM_SECRET, encode(mediaSecret)));
        return UrlUtils.getFullServerUrl(MediaConfigRequest.mediaConfigUrl(), properties);
    }

    /**
     * Sets the url built by buildRequestUrl(String, String).
     */
    public void setRequestUrl(String url) {
        setUrl(url);
    }

    @Override
    protected String getRequestUrl() {
        return url;
    }

    @Override
    protected void netRequestPosExecute() {
        sendGet(getRequestUrl(), getSSLSocketfactory(), TAG);
    }

    /**
     * Null stays null; URLEncoder.encode declares UnsupportedEncodingException, an IOException,
     * and UTF-8 is always supported, so the fallback to the raw value is not reached in practice.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    /**
     * Passes the answer to the PublicMediaConfigCallback on the main thread.
     */
    private static final class CallbackListener extends CommonResponseListener<String> {
        private final PublicMediaConfig.PublicMediaConfigCallback callback;
        /**
         * Used only by the three-argument failure below, which this class handles itself.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        CallbackListener(PublicMediaConfig.PublicMediaConfigCallback callback) {
            // The main looper is handed to CommonResponseListener for the callbacks it delivers.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        protected void onRequestSuccess(int statusCode, String result, RequestBase request, String responseString) {
            if (callback != null) {
                callback.onSuccess(statusCode, responseString);
            }
        }

        /**
         * Keeps the code, message and exception apart, which the TAdError form would merge.
         */
        @Override
        public void onServerRequestFailure(final int statusCode, final String result, final Throwable ex) {
            // sendGet calls this on a pool thread, so the callback is posted to the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(statusCode, result, ex);
                    }
                }
            });
        }

        @Override
        protected void onRequestError(TAdError error) {
            if (callback != null) {
                // The TAdError form (e.g. INVALID_URL, NETWORK_ERROR) is turned into code, message
                // and an IOException built from the message, so onFailure always gets a Throwable.
                callback.onFailure(error.getErrorCode(), error.getErrorMessage(),
                        new IOException(error.getErrorMessage()));
            }
        }
    }
}
