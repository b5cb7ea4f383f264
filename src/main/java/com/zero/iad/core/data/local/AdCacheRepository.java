/*
 * Keeps ad items as JSON strings under a caller-chosen key through PreferencesHelper: addCache
 * serialises a CacheAdItem, loadCacheAd parses it back, and cleanCacheAd removes the entry.
 */
package com.zero.iad.core.data.local;

import android.text.TextUtils;

import com.zero.iad.core.bean.CacheAdItem;
import com.zero.iad.core.data.AdCacheSource;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.JsonHelper;
import com.zero.iad.core.utils.PreferencesHelper;

public class AdCacheRepository implements AdCacheSource<CacheAdItem> {

    @Override
    public CacheAdItem loadCacheAd(String key) {
        // A missing key yields the null default, so an absent entry and an empty string both end
        // in a null result.
        String json = PreferencesHelper.getInstance().getString(key, null);
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                // A stored string that no longer parses is logged and read as no cache rather than
                // thrown to the caller.
                return JsonHelper.parseJsonStrToObject(json, CacheAdItem.class);
            } catch (Exception e) {
                e.printStackTrace();
                AdLogUtil.Log().e("AdCacheRepository", "getString() :" + e);
                return null;
            }
        }
        return null;
    }


    @Override
    public void addCache(String key, CacheAdItem adItem) {
        // A null item is only logged and never written, so any earlier entry under the same key
        // stays in place.
        if (adItem != null) {
            try {
                // If serialising throws, nothing is written and the failure is only logged.
                PreferencesHelper.getInstance().putString(key, JsonHelper.parseObjectToJsonStr(adItem));
                AdLogUtil.Log().d("AdCacheRepository", "adItem save cache success");
            } catch (Exception e) {
                e.printStackTrace();
                AdLogUtil.Log().e("AdCacheRepository", "save cache fail ,get String e:" + e);
            }
        } else {
            AdLogUtil.Log().e("AdCacheRepository", "adItem is null");
        }

    }

    @Override
    public void cleanCacheAd(String name) {
        PreferencesHelper.getInstance().remove(name);

    }

}
