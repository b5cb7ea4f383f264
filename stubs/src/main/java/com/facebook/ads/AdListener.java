// Stand-in for the outside library interface com.facebook.ads.AdListener, written from this library's callers.
package com.facebook.ads;

/**
 * Callbacks of a banner or native ad. The stand-ins call them on the main thread.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
