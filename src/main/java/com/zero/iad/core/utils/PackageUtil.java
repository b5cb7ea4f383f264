package com.zero.iad.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zero.iad.core.BuildConfig;

public class PackageUtil {

    /**
     * @return the SDK version name, e.g. "3.2.37.04"
     */
    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * True when packageName is installed with a versionCode of at least versionCode (0 means any
     * version). False when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static boolean checkApkExist(Context context, String packageName, int versionCode) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no optional details. Only the deprecated int versionCode is read,
            // which is why the deprecation warning is suppressed on this method.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null && info.versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
