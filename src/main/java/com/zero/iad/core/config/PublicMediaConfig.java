package com.zero.iad.core.config;

import android.support.annotation.NonNull;

import com.zero.iad.core.http.request.PublicMediaConfigRequest;

public class PublicMediaConfig {

    /**
     * load public media config
     *
     * @param mediaId     app platform id
     * @param mediaSecret app plaform key
     */
    public void getMediaConfig(@NonNull String mediaId, @NonNull String mediaSecret,
                               PublicMediaConfigCallback publicMediaConfigCallback) {
        PublicMediaConfigRequest mediaConfigRequest = new PublicMediaConfigRequest().setCallback(publicMediaConfigCallback);
        // When the request object is null nothing is sent, and this method never calls the
        // callback itself.
        if (mediaConfigRequest != null) {
            String url = mediaConfigRequest.buildRequestUrl(mediaId, mediaSecret);
            // The URL built from the id and secret is set before netRequestPreExecute runs, so
            // keep these steps in this order.
            mediaConfigRequest.setRequestUrl(url);
            mediaConfigRequest.netRequestPreExecute();
        }
    }

    public interface PublicMediaConfigCallback {

        /**
         * load public media config success
         */
        void onSuccess(int code, String message);

        /**
         * load public media config failure
         */
        void onFailure(int errCode, String errMsg, Throwable throwable);
    }
}
