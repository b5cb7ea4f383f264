// Stand-in for the outside library class com.facebook.ads.AdView, written from this library's callers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner view. There is no network behind the stand-in: loadAd answers onAdLoaded on the main
 * looper and the view stays empty.
 */
public class AdView extends FrameLayout implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        // The placement and size would choose what the network serves; with no network behind
        // the stand-in they change nothing.
        super(context);
    }

    /**
     * A null listener is allowed and stops all later callbacks.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the answer arrives, so one dropped or destroyed in
                // between hears nothing.
                AdListener listener = adListener;
                if (!destroyed && listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
