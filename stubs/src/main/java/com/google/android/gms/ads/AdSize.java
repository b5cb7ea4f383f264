// Stand-in for the outside library class com.google.android.gms.ads.AdSize, written from this library's callers.
package com.google.android.gms.ads;

/**
 * Banner sizes. Callers only pick one of the constants and hand it to AdView, which draws nothing,
 * so a size carries no numbers here.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
