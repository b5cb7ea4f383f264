// Stand-in for the outside library interface com.facebook.ads.InterstitialAdListener, written from this library's callers.
package com.facebook.ads;

/**
 * AdListener plus the two full-screen callbacks of an interstitial.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
