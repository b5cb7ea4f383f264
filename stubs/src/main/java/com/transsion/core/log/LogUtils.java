// Stand-in for the outside library class com.transsion.core.log.LogUtils, written from this library's callers.
package com.transsion.core.log;

import android.util.Log;

import com.transsion.core.CoreUtil;

/**
 * Debug logging through android.util.Log, active only while CoreUtil.isDebug() is true.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (CoreUtil.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
