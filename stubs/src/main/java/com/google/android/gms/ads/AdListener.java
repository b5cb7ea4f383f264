// Stand-in for the outside library class com.google.android.gms.ads.AdListener, written from this library's callers.
package com.google.android.gms.ads;

/**
 * Callbacks of a banner, interstitial or native loader. An abstract class with empty methods, so a
 * caller overrides only what it needs and may call super. The stand-ins call them on the main
 * thread.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }
}
