// Stand-in for the outside library class com.facebook.ads.AdSize, written from this library's callers.
package com.facebook.ads;

/**
 * Banner sizes. Callers only pick one of the constants and hand it to AdView, which draws nothing,
 * so a size carries no numbers here.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
    public static final AdSize INTERSTITIAL = new AdSize();

    private AdSize() {
    }
}
