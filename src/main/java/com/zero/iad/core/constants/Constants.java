/*
 * Holds protocol strings, analytics ids, preference and platform keys, brand strings and server
 * addresses shared across the SDK, plus three broadcast action names that are set at runtime.
 * initNotification, called from TAdManager.init, builds those names from the app's package name,
 * so each host app gets its own actions.
 */
package com.zero.iad.core.constants;

import com.transsion.core.utils.AppUtil;

public class Constants {
    public static final String protocolV = "1.1";
    public static final String OS = "Android";

    /********************ATHENA****************************/

    public static final int ATHENA_TID = 1030;
    /**
     * The event ids equal ATHENA_TID × 10000 plus a sequence number: 1030 × 10000 + 1 = 10300001
     * for LOAD, up to + 9 for TO_GP.
     */
    public static final int ATHENA_TID_LOAD = 10300001;
    public static final int ATHENA_TID_LOAD_RESULT = 10300002;
    public static final int ATHENA_TID_FILL = 10300003;
    public static final int ATHENA_TID_IMP = 10300004;
    public static final int ATHENA_TID_CLICK = 10300005;
    public static final int ATHENA_TID_AD_CLOSE = 10300006;
    public static final int ATHENA_TID_IMG_DOWNLOAD = 10300007;
    public static final int ATHENA_TID_LANDING = 10300008;
    public static final int ATHENA_TID_TO_GP = 10300009;

    public static final String KEY_MEDIAV = "mediav";
    public static final String KEY_MEDIAID = "mediaid";
    public static final String KEY_MEDIALANG = "lang";
    public static final String VALUE_MEDIAID = "001";
    public static final String CONTROL_PARAMS = "control_params";
    public static final String MEADIA_CONFIG = "media_config";
    /**
     * MediaControl writes the per-platform switches under these strings as preference keys, so a
     * changed value would no longer find settings stored under the old one.
     */
    public static final String PLATFORM_FACEBOOK = "fan";
    public static final String PLATFORM_ADMOB = "admob";
    public static final String PLATFORM_SELF = "self";
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";
    public static final String AD_TYPE_SPLASH_NATIVE = "splash_native";
    public static final String AD_TYPE_NATIVE = "native";
    public static final String AD_TYPE_ENTIRE = "entire";
    public static final String AD_TYPE_VIDEO = "video";
    /**
     * Kept lowercase because MediaControl tests them with contains against the lowercased, trimmed
     * device brand.
     */
    public static final String DEVICE_MSG_ITEL = "itel";
    public static final String DEVICE_MSG_infinix = "infinix";
    public static final String DEVICE_MSG_TECNO = "tecno";
    public static final String FIRST_BOOT = "first_boot";
    public static final String AD_CACHE = "ad_cache";
    /**
     * ServerManager picks one of these five by mode; only the release entry uses https.
     */
    public static final String ADN_SERVER_ADDRESS = "https://api.adnet.example/tad/v2";
    public static final String ADN_DEBUG_SERVER_ADDRESS = "http://dev.adnet.example/tad/v2";
    public static final String ADN_DEBUG_SERVER_ADDRESS_90 = "http://dev.adnet.example:90/tad/v2";
    public static final String ADN_TEST_SERVER_ADDRESS = "http://test2.adnet.example/tad/v2";
    public static final String ADN_TEST_SERVER_ADDRESS_90 = "http://test2.adnet.example:90/tad/v2";
    // test server
    public static final String TEST_MEDIA_CONFIG = "https://test3.adnet.example:2443/index.php?r=media-config/indexv1";
    public static final String MEDIA_CONFIG_ADD = "https://ads.adnet.example/index.php?r=media-config/indexv1";
    /**
     * Null until initNotification runs, because they are built from AppUtil.getPkgName().
     */
    public static String RECEIVER_ACTION_INTERSTITIALAD;
    public static String RECEIVER_INTERSAD_SHOW;
    public static String RECEIVER_INTERSAD_ERROR;

    public static void initNotification() {
        RECEIVER_ACTION_INTERSTITIALAD = AppUtil.getPkgName() + ".interstitialad_action";
        RECEIVER_INTERSAD_SHOW = AppUtil.getPkgName() + ".intersad_show";
        RECEIVER_INTERSAD_ERROR = AppUtil.getPkgName() + ".intersad_error";
    }
}
