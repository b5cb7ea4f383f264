// Stand-in for the outside library class com.google.android.gms.ads.InterstitialAd, written from this library's callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. There is no network behind the stand-in: loadAd answers onAdLoaded on the main
 * looper. Nothing is drawn either, so show reports the ad closed at once, on the main looper.
 */
public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * A null listener is allowed and stops all later callbacks.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * An unset unit id throws IllegalStateException in the library; this stub loads anyway.
     */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad once; does nothing when no ad is loaded.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
