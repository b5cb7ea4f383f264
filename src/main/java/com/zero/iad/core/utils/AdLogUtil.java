package com.zero.iad.core.utils;

import android.util.Log;

import com.zero.iad.core.config.TAdManager;

/**
 * The library's logger: AdLogUtil.Log().d/w/e(tag, msg) forwards to android.util.Log under the
 * given tag. Debug lines are printed only while TAdManager.isDebug() is true; warnings and errors
 * are always printed. Safe on any thread, and it never throws.
 */
public class AdLogUtil {
    private static final String DEFAULT_TAG = "AdLogUtil";
    /**
     * The logger keeps no state, so one shared instance serves every caller.
     */
    private static final AdLogUtil INSTANCE = new AdLogUtil();

    private AdLogUtil() {
    }

    public static AdLogUtil Log() {
        return INSTANCE;
    }

    public void d(String tag, String msg) {
        // Only debug lines depend on the flag. The message is already built by the caller either
        // way.
        if (TAdManager.isDebug()) {
            print(Log.DEBUG, tag, msg);
        }
    }

    public void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * Shared by every level. A null tag is printed under DEFAULT_TAG, and nothing thrown by
     * android.util.Log reaches the caller.
     */
    private static void print(int priority, String tag, String msg) {
        try {
            // android.util.Log rejects a null message, so it is printed as "null".
            Log.println(priority, tag != null ? tag : DEFAULT_TAG, msg != null ? msg : "null");
        } catch (Throwable ignored) {
            // Logging must never break the caller.
        }
    }
}
