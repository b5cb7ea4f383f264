package com.zero.iad.core.http.request;

import android.text.TextUtils;

import com.zero.iad.core.bean.request.HttpProperty;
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
        String baseUrl = getRequestUrl();
        // An empty url is passed on as is, so sendGet fails with INVALID_URL instead of sending a
        // url of parameters only; the null factory leaves the platform default trust in place.
        sendGet(TextUtils.isEmpty(baseUrl) ? baseUrl : UrlUtils.getFullServerUrl(baseUrl, params), null, TAG);
    }
}
