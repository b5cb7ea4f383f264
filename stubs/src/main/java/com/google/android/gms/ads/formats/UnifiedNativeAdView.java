// Stand-in for the outside library class com.google.android.gms.ads.formats.UnifiedNativeAdView, written from this library's callers.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame around a unified native ad's layout. The app names which child shows which part of
 * the ad, then binds the ad. It is inflated from XML, hence the (Context, AttributeSet)
 * constructor. The stand-in only keeps what it is given; destroy lets go of all of it.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View callToActionView;
    private View iconView;
    private View bodyView;
    private View imageView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public void setImageView(View imageView) {
        this.imageView = imageView;
    }

    /**
     * This stub only keeps the ad; the real view binds it and records impressions and clicks.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void destroy() {
        headlineView = null;
        callToActionView = null;
        iconView = null;
        bodyView = null;
        imageView = null;
        nativeAd = null;
    }
}
