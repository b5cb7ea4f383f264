// Stand-in for the outside library class com.transsion.core.utils.ScreenUtil, written from this library's callers.
package com.transsion.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.transsion.core.CoreUtil;

/**
 * Screen size and density from the app's resources; 0 when no context is set.
 */
public class ScreenUtil {

    /** Width in pixels. */
    public static int getWinWidth() {
        DisplayMetrics dm = getMetrics();
        return dm == null ? 0 : dm.widthPixels;
    }

    /** Height in pixels. */
    public static int getWinHeight() {
        DisplayMetrics dm = getMetrics();
        return dm == null ? 0 : dm.heightPixels;
    }

    /** Density in dots per inch (e.g. 160, 320, 480). */
    public static int getDensityDpi() {
        DisplayMetrics dm = getMetrics();
        return dm == null ? 0 : dm.densityDpi;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2); 0 when undefined.
     */
    public static int getScreenOrientation() {
        Context context = CoreUtil.getContext();
        return context == null ? 0 : context.getResources().getConfiguration().orientation;
    }

    private static DisplayMetrics getMetrics() {
        Context context = CoreUtil.getContext();
        return context == null ? null : context.getResources().getDisplayMetrics();
    }
}
