/*
 * Hands out the preferences wrapper bound to the ZERO_AD_SDK_SP_NAME store, which TAdNetUtil
 * reads.
 */
package com.zero.iad.core.utils;

import com.transsion.core.utils.SharedPreferencesUtil;

public class PreferencesHelper {


    public static SharedPreferencesUtil getInstance() {
        return SharedPreferencesUtil.getInstance("ZERO_AD_SDK_SP_NAME");
    }
}
