// Stand-in for the outside library class com.transsion.core.utils.AppUtil, written from this library's callers.
package com.transsion.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.transsion.core.CoreUtil;

/**
 * Facts about the host app, read from CoreUtil's context.
 */
public class AppUtil {

    public static String getPkgName() {
        Context context = CoreUtil.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The app's label, or "" when it cannot be read.
     */
    public static String getAppName() {
        Context context = CoreUtil.getContext();
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null) {
            return "";
        }
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * The app's version code, or 0 when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        Context context = CoreUtil.getContext();
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
