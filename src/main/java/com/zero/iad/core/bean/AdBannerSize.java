/*
 * Integer codes that name banner size choices: three fixed dimensions and one that wraps its
 * content.
 */
package com.zero.iad.core.bean;

public class AdBannerSize {
    public static final int AD_BANNER_SIZE_320x50 = 0;
    public static final int AD_BANNER_SIZE_320x100 = 1;
    public static final int AD_BANNER_SIZE_320x200 = 2;
    public static final int AD_BANNER_SIZE_WRAP_CONTENT = 3;
}
