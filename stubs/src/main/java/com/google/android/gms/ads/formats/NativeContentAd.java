// Stand-in for the outside library class com.google.android.gms.ads.formats.NativeContentAd, written from this library's callers.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A native content ad. Only read by callers; nothing in the stand-ins makes one.
 */
public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract List<NativeAd.Image> getImages();
}
