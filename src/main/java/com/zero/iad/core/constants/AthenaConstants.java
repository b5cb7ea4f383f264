/*
 * Collects a log tag, event names, parameter keys and integer codes for analytics records, grouped
 * in nested interfaces whose fields are implicitly public static final.
 */
package com.zero.iad.core.constants;

public class AthenaConstants {
    public static final String TAG = "AdAthena";
    /**
     * Integer codes for cached versus network data; TrackerContans.self_ad_data_type uses the
     * strings "1" and "2" instead, so the two sets are not interchangeable as values.
     */
    public static final int DATA_SOURCE_CACHE = 1;
    public static final int DATA_SOURCE_NET = 2;
    public static final int REQUEST_SUCCESS_VALUE = 1;
    public static final int REQUEST_FAILED_VALUE = 0;

    public interface BaseKey {
        String SDK_V = "sdk_v";
        String PID = "pid";
        String NET_TYPE = "net_type";
        String RID = "rid";
        String PACKAGE_NAME = "pkg";
        String AD_TYPE = "ad_type";
    }

    /**
     * NATIVE is 3 and SPLASH_NATIVE is 4 here, the reverse of Type.AdType, so a code from one set
     * means a different format in the other.
     */
    public interface AdType {
        int BANNER = 1;
        int INTERSTITIAL = 2;
        int NATIVE = 3;
        int SPLASH_NATIVE = 4;
        int ENTIRE = 5;
        int VIDEO = 6;
        int NATIVE_GROUP = 7;
    }

    public interface Event {
        String LOAD = "load";
        String LOAD_RESULT = "load_result";
        String FILL = "fill";
        String IMP = "imp";
        String CLICK = "click";
        String AD_CLOSE = "close";
        String IMG_DOWNLOAD = "img_download";
        String LANDING = "landing";
        String CLICK_TO_GP = "click_to_gp";
    }

    public interface Key {
        String URL = "url";
        String DURING = "during";
        String LAND_URL = "land_url";
        String OPEN_TYPE = "open_type";
        String DATA_SOURCE = "data_source";
        String RESULT = "result";
        String REASON = "reason";
        String RENDER = "render";
        String TRACK_URL = "track_url";
        String CACHE_NUM = "cache_num";
        String X = "x";
        String Y = "y";
        String SCREEN = "screen";
        String DPI = "dpi";
        /**
         * The sent name "rts" differs from the constant's name, so searches in recorded data must
         * use the string.
         */
        String REQUEST_TIME = "rts";
    }

    public interface LandingOpenType {
        int CHROME = 1;//CHROME 打开商店页
        int DEFAULT_BROWSER = 2;//默认浏览器打开着陆页
        int WEBVIEW = 3;//WEBVIEW 打开着陆页
        int HTTP = 4;//HTTP 返回
        int MARKET = 5;//MARKET 打开商店页
        int RETURN_DOWN_URLL = 6;//直接返回下载链接
        int DOWNLOAD = 7;//外链跳转
    }

    public interface RenderType {
        int IMAGEVIEW = 1;//1=imageview
        int H5 = 2;//h5
        int ADM = 3;//adm
    }
}
