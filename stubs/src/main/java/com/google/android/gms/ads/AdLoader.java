// Stand-in for the outside library class com.google.android.gms.ads.AdLoader, written from this library's callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * Loads native ads for one ad unit. There is no network behind the stand-in: loadAds answers on
 * the main looper with the asked number of ads (at least one), one onUnifiedNativeAdLoaded call
 * each, and isLoading turns false just before the last one, as callers wait for that to report
 * the batch. The ads' texts are plain values made from the ad unit id; they have no icon, no
 * images and no rating.
 */
public class AdLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.unifiedListener = builder.unifiedListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAds(AdRequest adRequest, final int count) {
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The library returns at most five ads, possibly fewer; this stub returns exactly
                // the asked count.
                int total = Math.max(count, 1);
                for (int i = 0; i < total; i++) {
                    if (i == total - 1) {
                        loading = false;
                    }
                    if (unifiedListener != null) {
                        unifiedListener.onUnifiedNativeAdLoaded(new LoadedAd(adUnitId));
                    }
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.unifiedListener = listener;
            return this;
        }

        /**
         * Failures and clicks never happen in the stand-in, so the listener is never called.
         */
        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        /**
         * The options only shape how images come back, and these ads have none.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The ad that loadAds hands out. */
    private static class LoadedAd extends UnifiedNativeAd {
        private final String adUnitId;

        LoadedAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getHeadline() {
            return "Native ad " + adUnitId;
        }

        @Override
        public String getBody() {
            return "Ad text for ad unit " + adUnitId;
        }

        @Override
        public String getCallToAction() {
            return "Learn More";
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        @Override
        public void destroy() {
        }
    }
}
