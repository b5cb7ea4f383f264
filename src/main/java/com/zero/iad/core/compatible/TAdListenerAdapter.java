package com.zero.iad.core.compatible;

import android.support.annotation.NonNull;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.impl.TAdListener;

import java.util.List;

/**
 * Forwards the load, error, click, show and close callbacks to one delegate that the constructor
 * requires to be non-null, so a null delegate fails only at the first callback. onSelfAdClicked,
 * onStartLoad, selfServeResponse and thirdServeResponse are not forwarded.
 */
public class TAdListenerAdapter extends TAdListener {

    private TAdListener delegate;

    public TAdListenerAdapter(@NonNull TAdListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        delegate.onAdLoaded(ad);
    }

    /**
     * Goes through onAdLoaded(Ad), so the delegate receives the Ad form and not its own
     * TAdNativeInfo overload.
     */
    @Override
    public void onAdLoaded(TAdNativeInfo nativeInfo) {
        onAdLoaded((Ad) nativeInfo);
    }

    @Override
    public void onAdLoaded(List<TAdNativeInfo> list) {
        delegate.onAdLoaded(list);
    }

    @Override
    public void onAdLoaded() {
        delegate.onAdLoaded();
    }

    @Override
    public void onAdClosed() {
        delegate.onAdClosed();
    }

    @Override
    public void onError(TAdError error) {
        delegate.onError(error);
    }

    @Override
    public void onAdClicked() {
        delegate.onAdClicked();
    }

    @Override
    public void onAdShow() {
        delegate.onAdShow();
    }

    /**
     * The delegate never gets onTimeOut; a timeout arrives as onError with REQUEST_TIMEOUT.
     */
    @Override
    public void onTimeOut() {
        onError(TAdError.REQUEST_TIMEOUT);
    }
}
