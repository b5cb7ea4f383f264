package com.zero.iad.core.utils;

import com.transsion.core.utils.NetUtil;
import com.zero.iad.core.constants.TrackerContans;

public class AdNetUtil {
    /**
     * The current network type as a TrackerContans.net_type code, for tracking ("net_type").
     * These codes differ from the OpenRTB ones of TAdNetUtil.
     *
     * @return net_type code
     */
    public static int getNetType() {
        int type = NetUtil.getNetworkType();
        // Codes not listed here, including 0, count as unknown. -1 gives defult, not unknown.
        switch (type) {
            case -101:
                return TrackerContans.net_type.net_type_wifi;
            case -1:
                // no network
                return TrackerContans.net_type.defult;
            case 1:
                return TrackerContans.net_type.net_type_2G;
            case 2:
                return TrackerContans.net_type.net_type_3G;
            case 3:
                return TrackerContans.net_type.net_type_4G;
            case 0:
            default:
                return TrackerContans.net_type.net_type_unknown;
        }
    }
}
