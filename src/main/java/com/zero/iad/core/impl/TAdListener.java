package com.zero.iad.core.impl;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.compatible.Ad;

import java.util.HashMap;
import java.util.List;

/**
 * Callbacks of an ad load. Every method is an empty default, so the app overrides only what it
 * needs.
 */
public abstract class TAdListener {

    /**
     * A banner, interstitial, full screen or splash ad has loaded.
     */
    public void onAdLoaded() {
    }

    /**
     * One native ad has loaded.
     */
    public void onAdLoaded(TAdNativeInfo nativeInfo) {
    }

    /**
     * Several native ads have loaded.
     */
    public void onAdLoaded(List<TAdNativeInfo> list) {
    }

    /**
     * A native ad has loaded, in its compatible form.
     */
    public void onAdLoaded(Ad ad) {
    }

    public void onAdClosed() {
    }

    /**
     * error carries a code and a message (getErrorCode(), getErrorMessage()).
     */
    public void onError(TAdError error) {
    }

    public void onAdClicked() {
    }

    /**
     * The ad was shown (impression).
     */
    public void onAdShow() {
    }

    /**
     * Fires when the load timeout passes (IAd.isTimeout() turns true); platform results that
     * arrive later are only logged.
     */
    public void onTimeOut() {
    }

    /**
     * A self native ad was clicked.
     */
    public void onSelfAdClicked(TAdNativeInfo nativeInfo) {
    }

    /**
     * The ad server request started; type "1" means from the cache, "2" from the network.
     */
    public void onStartLoad(String type) {
    }

    /**
     * The ad server's answer as tracked (net_type, during, tid, status, data_type).
     */
    public void selfServeResponse(HashMap<String, String> map) {
    }

    /**
     * A third-party source's answer as tracked (type_code, status, ...).
     */
    public void thirdServeResponse(HashMap<String, String> map) {
    }
}
