// Stand-in for the outside library class com.google.android.gms.ads.formats.NativeAppInstallAd, written from this library's callers.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A native ad for an app install. Only read by callers; nothing in the stand-ins makes one.
 */
public abstract class NativeAppInstallAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    /** The store rating, or null when there is none. */
    public abstract Double getStarRating();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();
}
