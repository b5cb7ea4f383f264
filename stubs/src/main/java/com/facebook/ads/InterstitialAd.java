// Stand-in for the outside library class com.facebook.ads.InterstitialAd, written from this library's callers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. There is no network behind the stand-in: loadAd answers onAdLoaded on the main
 * looper. Nothing is drawn either, so show reports the ad displayed, its impression and its
 * dismissal at once, in that order, on the main looper.
 */
public class InterstitialAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * A null listener is allowed and stops all later callbacks.
     */
    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                InterstitialAdListener listener = adListener;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad once; returns false (and reports nothing) when no ad is loaded.
     */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read before each callback, because a callback may drop it or
                // destroy this ad.
                if (!destroyed && adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                }
                if (!destroyed && adListener != null) {
                    adListener.onLoggingImpression(InterstitialAd.this);
                }
                if (!destroyed && adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
    }
}
