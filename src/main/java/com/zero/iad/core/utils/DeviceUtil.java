package com.zero.iad.core.utils;

import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.EncoderUtil;

import java.util.Locale;

/**
 * Device values for the ad request. Runs on pool threads.
 */
public class DeviceUtil {

    /**
     * MD5 (hex) of the Android ID, "" when the device has none.
     */
    public static String getUniqueID() {
        String androidId = DeviceInfo.getAndroidID();
        // A null or empty Android ID gives "", so no hash is made of a missing id.
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return EncoderUtil.EncoderByAlgorithm(androidId, "MD5");
    }

    /**
     * The language code, e.g. "en".
     */
    public static String getLocale() {
        // Read at call time, so a change of the device locale shows up in the next request.
        return Locale.getDefault().getLanguage();
    }

    /**
     * The full locale, e.g. "en_US".
     */
    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }
}
