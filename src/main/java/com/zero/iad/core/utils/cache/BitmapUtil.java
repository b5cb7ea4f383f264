package com.zero.iad.core.utils.cache;

import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * Scales src so that both sides are divided by factor (2.0 halves the bitmap). A factor that
     * is not a positive finite number, or 1, returns src unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap src, float factor) {
        // The negated comparison also rejects NaN, which fails every comparison.
        if (src == null || !(factor > 0) || Float.isInfinite(factor) || factor == 1f) {
            return src;
        }
        // Rounding is kept at least 1 because createScaledBitmap rejects a zero size. For example,
        // a 1 px side with factor 10 rounds to 0 and is raised to 1.
        int width = Math.max(1, Math.round(src.getWidth() / factor));
        int height = Math.max(1, Math.round(src.getHeight() / factor));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
