// Stand-in for the outside library class com.transsion.core.CoreUtil, written from this library's callers.
package com.transsion.core;

import android.content.Context;

/**
 * Holds the application Context and the SDK-wide debug flag. The host app must call
 * {@link #init(Context)} before TAdManager.init; until then getContext() returns null.
 */
public class CoreUtil {
    private static volatile Context sContext;
    private static volatile boolean sDebug;

    /**
     * Stores the application context of the given context (or the context itself when it has none).
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
