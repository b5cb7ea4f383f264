/*
 * Pairs a cached ad with whether its image was cached and a timestamp, and treats the entry as
 * expired once more than a day has passed.
 */
package com.zero.iad.core.bean;

import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.TranssionObject;

/**
 * 保存缓存的广告
 */

public class CacheAdItem {
    private static final String TAG = "CacheAd";
    @TranssionObject
    public AdItem ad;
    public boolean imageCached;
    public long timestamp;

    public CacheAdItem() {
    }

    public CacheAdItem(AdItem ad, boolean imageCached, long timestamp) {
        this.ad = ad;
        this.imageCached = imageCached;
        this.timestamp = timestamp;
    }

    /**
     * Expired only when strictly older than 86,400,000 ms; a timestamp of 0 from the no-argument
     * constructor is always expired and a future one never is; every expired check logs an error.
     */
    public boolean isExpire() {
        boolean expire = (System.currentTimeMillis() - this.timestamp) > 24 * 60 * 60 * 1000;
        if (expire) {
            AdLogUtil.Log().e(TAG, "ad cache is expire");
        }
        return expire;
    }
}
