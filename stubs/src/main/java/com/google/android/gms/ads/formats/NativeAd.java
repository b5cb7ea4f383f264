// Stand-in for the outside library class com.google.android.gms.ads.formats.NativeAd, written from this library's callers.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Base of the older native ad formats, and home of the Image type that all native formats use.
 */
public abstract class NativeAd {

    /**
     * An image of a native ad: a drawable when the network sent one, and its URI.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
