// Stand-in for the outside library class com.google.android.gms.ads.formats.NativeAdOptions, written from this library's callers.
package com.google.android.gms.ads.formats;

/**
 * Options of a native load: whether images come back as URLs only instead of drawables.
 */
public class NativeAdOptions {
    private final boolean returnUrlsForImageAssets;

    private NativeAdOptions(Builder builder) {
        this.returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
    }

    public static class Builder {
        private boolean returnUrlsForImageAssets;

        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            this.returnUrlsForImageAssets = returnUrlsForImageAssets;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
