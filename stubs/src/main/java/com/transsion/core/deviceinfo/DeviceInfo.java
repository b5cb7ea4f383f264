// Stand-in for the outside library class com.transsion.core.deviceinfo.DeviceInfo, written from this library's callers.
package com.transsion.core.deviceinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

/**
 * Device identifiers read from CoreUtil's context. Every String getter returns "" instead of null
 * when the value is missing, not permitted or there is no context.
 */
public class DeviceInfo {

    /**
     * There is no advertising-id provider here, so this is always "".
     */
    public static String getGAId() {
        return "";
    }

    public static String getAndroidID() {
        Context context = CoreUtil.getContext();
        if (context == null) {
            return "";
        }
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The subscriber id; "" when READ_PHONE_STATE (or, from Android 10, a privileged permission)
     * is missing.
     */
    public static String getIMSI() {
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) {
            return "";
        }
        try {
            return nonNull(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * MCC+MNC of the SIM provider, "" without a SIM.
     */
    public static String getSimOperator() {
        TelephonyManager tm = getTelephonyManager();
        return tm == null ? "" : nonNull(tm.getSimOperator());
    }

    /**
     * True for large and extra-large screens.
     */
    public static boolean isPad() {
        Context context = CoreUtil.getContext();
        if (context == null) {
            return false;
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The IMEI; "" when not permitted or not available.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) {
            return "";
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                return nonNull(tm.getImei());
            }
            return nonNull(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager getTelephonyManager() {
        Context context = CoreUtil.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
