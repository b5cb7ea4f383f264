/*
 * Defines integer codes in nested static classes for ad format, image role, data fields, display
 * scaling, click handling, material kind, ad source and native-group loading flags.
 */
package com.zero.iad.core.constants;

public class Type {

    /**
     * SPLASH_NATIVE and NATIVE are numbered the other way round from AthenaConstants.AdType, so
     * values must be mapped rather than passed across.
     */
    public static class AdType {
        public static final int BANNER = 1;
        public static final int INTERSTITIAL = 2;
        public static final int SPLASH_NATIVE = 3;
        public static final int NATIVE = 4;
        public static final int ENTIRE = 5;
        public static final int VIDEO = 6;
    }

    public static class ImgType {
        public static final int ICON = 1;
        public static final int LOGO = 2;
        public static final int MAIN = 3;
        public static final int GRAPHICS = 4;
    }

    public static class DataType {
        public static final int DESC1 = 2;
        public static final int DESC2 = 10;
    }

    public static class AdShowType {
        public static final int AD_SHOW_TYPE_CENTER_INSIDE = 2;
        public static final int AD_SHOW_TYPE_CENTER_CROP = 3;
        public static final int AD_SHOW_TYPE_WRAP_CONTENT = 1;
    }

    public static class WebViewFlag {
        public static final int WEBVIEW_CHROME = 0;      // 用系统浏览器打开
        public static final int WEBVIEW_SELF = 1;        // 用内置打开
        public static final int WEBVIEW_DEEPLINK = 2;    // deeplink
        public static final int OPEN_GOOGLE_PLAY = 3;    //open google play
    }

    public static class MatType {
        public static final int MAT_UNKNOW = -1;
        public static final int MAT_IMAGE = 1;
        public static final int MAT_TEXT = 2;
        public static final int MAT_IMAGE_TEXT = 3;
        public static final int MAT_HTML = 4;
    }

    /**
     * Integer counterparts of the AdSource enum. The deprecated codes keep 0 and 1, so they stay
     * distinct from AD_FACEBOOK at 2, AD_SELF at 3 and AD_ADMOB at 100.
     */
    public static class AdSource {
        @Deprecated
        public static final int AD_ADMOB_INSTALL = 0;//google app install
        @Deprecated
        public static final int AD_ADMOB_CONTENT = 1;//google content
        public static final int AD_FACEBOOK = 2;
        public static final int AD_SELF = 3;
        public static final int AD_ADMOB = 100;

    }

    /**
     * Single-bit values that can be OR-ed together: FLAG_CACHE_IMAGE | FLAG_RETURN_ONE_BY_ONE = 1
     * | 2 = 3. FLAG_NO_CACHE_IMAGE is 0, so it means no bit is set, and testing it with & always
     * yields 0.
     */
    public static class NativeGroupFlags {
        /**
         * 加载成功才返回结果
         */
        public static final int FLAG_NO_CACHE_IMAGE = 0;

        /**
         * 自动缓存图片，缓存成功返回结果
         */

        public static final int FLAG_CACHE_IMAGE = 1 << 0;

        /**
         * 原子加载 逐一返回
         */

        public static final int FLAG_RETURN_ONE_BY_ONE = 1 << 1;

    }
}
