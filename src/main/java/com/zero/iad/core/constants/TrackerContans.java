/*
 * Collects string and integer codes for tracking fields: platform ids, the data source of self
 * ads, result codes and network type. third_status_code and self_result_status_code use the same
 * two values, "200" for success and "1001" for empty fill.
 */
package com.zero.iad.core.constants;

public class TrackerContans {
    public interface platform_type {
        String self = "0";
        String admob = "1";
        String fb = "2";
        String start_app = "3";
    }

    public interface self_ad_data_type {
        String cache = "1";
        String request = "2";
    }

    //ThirdStatusCode
    public interface third_status_code {
        String success = "200";
        String empty_fill = "1001";
    }

    public interface self_result_status_code {
        String success = "200";
        String empty_fill = "1001";
    }

    public interface net_type {
        int defult = 0;
        int net_type_wifi = 1;
        int net_type_unknown = 2;
        int net_type_2G = 3;
        int net_type_3G = 4;
        int net_type_4G = 5;
    }
}
