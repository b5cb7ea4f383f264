package com.zero.iad.core.http.request;

import android.text.TextUtils;

import com.transsion.core.pool.TranssionPoolManager;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.request.HttpProperty;
import com.zero.iad.core.http.callback.ResponseBaseListener;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PreferencesHelper;
import com.zero.iad.core.utils.UrlUtils;

import java.util.ArrayList;

/**
 * Tells an ad's third-party cache url (AdItem.getThird_cache_url()) that the ad was served from
 * the offline cache. A GET with the slot id and the cache use count; the answer is only logged
 * and, if a listener was set, passed to it.
 */
public class OfflineCacheRequest extends RequestBase<OfflineCacheRequest> {
    private static final String TAG = "OfflineCacheRequest";
    static final String PARAM_SID = "sid";

    @Override
    public ArrayList<HttpProperty> createServerRequestParams() {
        ArrayList<HttpProperty> properties = new ArrayList<>();
        properties.add(new HttpProperty(PARAM_SID, placementid));
        // The same counter AdServerRequest raises each time this slot is served from cache.
        properties.add(new HttpProperty(LogRequest.PARAM_CACHE_NUM,
                PreferencesHelper.getInstance().getString(AdServerRequest.CACHE_NUM + placementid, "0")));
        return properties;
    }

    @Override
    protected String getRequestUrl() {
        return url;
    }

    @Override
    protected void netRequestPosExecute() {
        final String baseUrl = getRequestUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            AdLogUtil.Log().e(TAG, "third cache url is empty");
            ResponseBaseListener l = listener;
            if (l != null) {
                l.onServerRequestFailure(TAdError.INVALID_URL);
            }
            return;
        }
        final String fullUrl = UrlUtils.getFullServerUrl(baseUrl, params);
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HttpResult result = httpGet(fullUrl, null);
                ResponseBaseListener l = listener;
                if (result.isSuccess()) {
                    AdLogUtil.Log().d(TAG, "offline cache report sent, code:" + result.code + ", url:" + fullUrl);
                    if (l != null) {
                        l.onServerRequestSuccess(result.code, result.body, OfflineCacheRequest.this);
                    }
                } else {
                    Throwable error = result.failure();
                    AdLogUtil.Log().e(TAG, "offline cache report failed, code:" + result.code + ", url:" + fullUrl
                            + ", error:" + error.getMessage());
                    if (l != null) {
                        l.onServerRequestFailure(result.code, result.bodyString(), error);
                    }
                }
            }
        });
    }
}
