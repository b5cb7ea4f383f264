package com.zero.iad.core.utils;

import android.content.Context;

import com.transsion.core.CoreUtil;

import java.io.File;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * The absolute path of the app's cache directory (Context.getCacheDir()), or null before
     * CoreUtil has a context.
     */
    public static String getAppDateCachePath() {
        Context context = CoreUtil.getContext();
        if (context == null) {
            AdLogUtil.Log().e(TAG, "no context, no cache path");
            return null;
        }
        File dir = context.getCacheDir();
        // Callers get null both when there is no context and when there is no cache directory.
        return dir != null ? dir.getAbsolutePath() : null;
    }
}
