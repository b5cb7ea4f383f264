/*
 * Translates the network code reported by NetUtil into this SDK's numeric network type or a
 * display name. It also reads a stored ad_flag that can turn off the admedia source.
 */
package com.zero.iad.core.utils;

import com.transsion.core.utils.NetUtil;
import com.zero.iad.core.bean.TAdError;

public class TAdNetUtil {
    /**
     * 得到当前手机网络类型
     *
     * @return 网络类型
     */
    public static int getCurrentNetworkType() {
        int netType;
        // Maps NetUtil codes as follows: -101 (Wi-Fi) becomes 2, and 1, 2 and 3 (2G, 3G, 4G)
        // become 4, 5 and 6. The codes -1, 0 and any unlisted code all become 0.
        int type = NetUtil.getNetworkType();
        switch (type) {
            case -101:
                netType = 2;
                break;
            case -1:
                netType = 0;
                break;
            case 0:
                netType = 0;
                break;
            case 1:
                netType = 4;
                break;
            case 2:
                netType = 5;
                break;
            case 3:
                netType = 6;
                break;
            default:
                netType = 0;
                break;

        }
        return netType;
    }

    public static String getCurrentNetworkTypeName() {
        // The names follow NetUtil's own codes, not the mapped ones of getCurrentNetworkType.
        switch (NetUtil.getNetworkType()) {
            case -101:
                return "Wi-Fi";
            case -1:
                return "Unavailable";
            case 0:
                return "Unkown";
            case 1:
                return "2G";
            case 2:
                return "3G";
            case 3:
                return "4G";
            default:
                return "Unkown";
        }
    }

    public static TAdError checkMediaConfig(){
        TAdError error = null;
        // Reads ad_flag from the ZERO_AD_SDK_SP_NAME store and defaults to 1 when it is unset.
        // Only the value 2 yields ADMEDIA_NO_FILL; any other value returns null, meaning no error.
        long adFlag = PreferencesHelper.getInstance().getInt("ad_flag", 1);
        if (2 == adFlag) {
            //禁用admedia
            error = TAdError.ADMEDIA_NO_FILL;
            return error;
        }

        return error;
    }
}
