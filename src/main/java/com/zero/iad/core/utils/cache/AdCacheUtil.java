/*
 * Stores, per code id, an expiry span in seconds and a last-write time in milliseconds through
 * PreferencesHelper, and tells whether that span has passed since the last write. Both keys are a
 * fixed prefix plus the encoded code id, so isExpires reads back exactly what the cache methods
 * wrote.
 */
package com.zero.iad.core.utils.cache;

import com.transsion.core.log.LogUtils;
import com.transsion.core.utils.EncoderUtil;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.utils.PreferencesHelper;

public class AdCacheUtil {

    public static final String EXPIRES = "expires_";

    public static final String LAST_MODIFIED = "lastModified_";


    /**
     * 缓存广告过期时间
     */
    public static void cacheAdOfflineTime(String codeId, AdItem adItem) {
        PreferencesHelper.getInstance().putInt(EXPIRES + EncoderUtil.EncoderByAlgorithm(codeId), adItem.getOffline_time());
    }

    public static void cacheAdOfflineTime(String codeId, int offline_time) {
        PreferencesHelper.getInstance().putInt(EXPIRES + EncoderUtil.EncoderByAlgorithm(codeId), offline_time);
    }

    /**
     * 缓存该广告的last modifir 时间
     */
    public static void cacheAdLastModefieTime(String codeId) {
        // isExpires measures from this stamp, so call it together with cacheAdOfflineTime when an
        // ad is stored.
        PreferencesHelper.getInstance().putLong(LAST_MODIFIED + EncoderUtil.EncoderByAlgorithm(codeId), System.currentTimeMillis());
    }

    /**
     * 判断广告是否过期
     */
    public static boolean isExpires(String codeId) {
        long now = System.currentTimeMillis();
        // Stored seconds become milliseconds; the long literal keeps the product from overflowing
        // int.
        long exps = PreferencesHelper.getInstance().getInt(EXPIRES + EncoderUtil.EncoderByAlgorithm(codeId), 0) * 1000L;
        LogUtils.d("AdServerRequest", "exps is = " + exps);
        long lastModified = PreferencesHelper.getInstance().getLong(LAST_MODIFIED + EncoderUtil.EncoderByAlgorithm(codeId), 0);
        LogUtils.d("AdServerRequest", "lastModified is = " + lastModified);
        // With nothing stored, both values are 0 and this is true; with 60 seconds saved at time
        // t, it stays false until t plus 60000 ms.
        return now - lastModified >= exps;
    }
}
