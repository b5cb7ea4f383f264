// Stand-in for the outside library class com.facebook.ads.NativeAd, written from this library's callers.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A native ad whose parts (title, text, images) the app lays out itself. There is no network
 * behind the stand-in: loadAd answers onAdLoaded on the main looper, and the ad's texts are plain
 * values made from its placement id. Its images carry no URL, since there is nothing to fetch them
 * from.
 */
public class NativeAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final Image adIcon = new Image("", 0, 0);
    private final Image adCoverImage = new Image("", 0, 0);
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionLogged;
    private List<View> registeredViews = new ArrayList<>();

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdListener listener = adListener;
            if (!destroyed && listener != null) {
                listener.onAdClicked(NativeAd.this);
            }
        }
    };

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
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
                if (destroyed) {
                    return;
                }
                loaded = true;
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Makes the given views clickable for this ad: a click on any of them reports onAdClicked. With
     * no clickable views given, the whole view is the click target. Views of an earlier
     * registration are released first. The first registration also reports the impression, once
     * for the life of this ad, on the main looper.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        List<View> targets = new ArrayList<>();
        if (clickableViews != null && !clickableViews.isEmpty()) {
            targets.addAll(clickableViews);
        } else if (view != null) {
            targets.add(view);
        }
        for (View target : targets) {
            if (target != null) {
                target.setOnClickListener(clickListener);
            }
        }
        registeredViews = targets;
        // The library logs an impression only once the ad is on screen; this stub logs it on
        // registration alone, even for a view never shown.
        if (!impressionLogged) {
            impressionLogged = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdListener listener = adListener;
                    if (!destroyed && listener != null) {
                        listener.onLoggingImpression(NativeAd.this);
                    }
                }
            });
        }
    }

    /**
     * Takes the click listeners off the views of the last registration.
     */
    public void unregisterView() {
        for (View target : registeredViews) {
            if (target != null) {
                target.setOnClickListener(null);
            }
        }
        registeredViews = Collections.emptyList();
    }

    public void destroy() {
        unregisterView();
        destroyed = true;
        loaded = false;
        adListener = null;
    }

    public String getId() {
        return placementId;
    }

    public String getAdTitle() {
        return "Native ad " + placementId;
    }

    public String getAdBody() {
        return "Ad text for placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public Image getAdCoverImage() {
        return adCoverImage;
    }

    /**
     * An image of the ad: its URL and its size in pixels.
     */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
