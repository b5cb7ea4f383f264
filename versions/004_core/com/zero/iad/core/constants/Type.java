/*
 * Groups integer code sets, each in its own nested static class, covering ad display type, image
 * role, description kind, scaling mode, link target, material kind, ad source and native loading
 * options; it holds only constants.
 */
package com.zero.iad.core.constants;

public class Type {

    //广告的展现类型
    public static class AdType {
        //banner广告
        public static final int BANNER = 0x1;

        //插图广告
        public static final int INTERSTITIAL = 0x2;

        //开屏广告
        public static final int SPLASH_NATIVE = 0x3;

        //原生广告
        public static final int NATIVE = 0x4;

        //全屏广告
        public static final int ENTIRE = 0x5;

        //视频广告
        public static final int VIDEO = 0x6;
    }

    //图片的展现类型
    public static class ImgType {
        //icon图片
        public static final int ICON = 0x01;

        //logo图片
        public static final int LOGO = 0x02;

        //主图
        public static final int MAIN = 0x03;

        //大图
        public static final int GRAPHICS = 0x04;
    }

    //数据显示类型。
    public static class DataType {
        /**
         * app的描述类型
         * 值为2 ：app描述
         * 值为10：App 详细描述
         */
        public static final int DESC1 = 2;
        /**
         * The two description codes, 2 and 10, are not adjacent, so they work as values to match
         * rather than as an index range.
         */
        public static final int DESC2 = 10;
    }

    /**
     * WRAP_CONTENT is 1 though listed last, so declaration order does not follow the values.
     */
    public static class AdShowType {
        public static final int AD_SHOW_TYPE_CENTER_INSIDE = 2;
        public static final int AD_SHOW_TYPE_CENTER_CROP = 3;
        public static final int AD_SHOW_TYPE_WRAP_CONTENT = 1;

    }

    public static class WebViewFlag {
        /**
         * 跳转外部浏览器
         */
        public static final int WEBVIEW_CHROME = 0;
        /**
         * 跳转内置浏览器
         */
        public static final int WEBVIEW_SELF = 1;
        public static final int WEBVIEW_DEEPLINK = 2;
    }

    public static class MatType {
        /**
         * Unknown is -1, outside the 1 to 4 range of the known kinds, so any value above 0 is a
         * known kind.
         */
        public static final int MAT_UNKNOW = -1;
        public static final int MAT_IMAGE = 1;
        public static final int MAT_TEXT = 2;
        public static final int MAT_IMAGE_TEXT = 3;
        public static final int MAT_HTML = 4;
    }

    public static class AdSource {
        @Deprecated
        public static final int AD_ADMOB_INSTALL     = 0;
        @Deprecated
        public static final int AD_ADMOB_CONTENT     = 1;
        public static final int AD_FACEBOOK          = 2;
        public static final int AD_SELF              = 3;
        /**
         * At 100 this code stays clear of the deprecated AdMob codes 0 and 1 and the other sources
         * up to 3.
         */
        public static final int AD_ADMOB             = 100;

    }

    /**
     * Combined with bitwise OR, the no-cache code adds nothing since it is 0, while caching and
     * one-by-one return sit on separate bits 1 and 2.
     */
    public static class NativeGroupFlags {
        public static final int FLAG_NO_CACHE_IMAGE = 0;
        public static final int FLAG_CACHE_IMAGE = 1;
        public static final int FLAG_RETURN_ONE_BY_ONE = 2;
    }
}
