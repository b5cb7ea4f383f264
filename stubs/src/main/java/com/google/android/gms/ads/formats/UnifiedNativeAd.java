// Stand-in for the outside library class com.google.android.gms.ads.formats.UnifiedNativeAd, written from this library's callers.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A native ad of the unified format, as handed out by AdLoader.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    /** The store rating, or null when there is none. */
    public abstract Double getStarRating();

    /** The icon, or null when there is none. */
    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    /** Releases the ad once nobody shows it any more. */
    public abstract void destroy();

    /**
     * Receives each ad that an AdLoader loads.
     */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
