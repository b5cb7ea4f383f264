package com.zero.iad.core.http.request;

import android.text.TextUtils;

import com.transsion.core.pool.TranssionPoolManager;
import com.zero.iad.core.bean.response.ClickUrlBean;
import com.zero.iad.core.bean.response.ImptrackersBean;
import com.zero.iad.core.utils.AdLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the tracker urls an ad carries (fill, impression, click, pull-up, skip). Every call
 * returns at once: the GETs run on a pool thread and their answers are only logged. Empty urls
 * and lists are skipped.
 */
public class LogRequest {
    private static final String TAG = "LogRequest";
    /**
     * Also used by OfflineCacheRequest, which sends the same counter under the same name.
     */
    static final String PARAM_CACHE_NUM = "cache_num";
    static final String PARAM_X = "x";
    static final String PARAM_Y = "y";

    /**
     * Fill, impression and pull-up logs: url and every impression tracker, each with the
     * cache_num parameter when cacheNum is not empty.
     */
    public static void syncUpdateLogRequest(String url, List<ImptrackersBean> imptrackers, String cacheNum) {
        List<String> urls = new ArrayList<>();
        addUrl(urls, url);
        if (imptrackers != null) {
            for (ImptrackersBean tracker : imptrackers) {
                if (tracker != null) {
                    addUrl(urls, tracker.getUrl());
                }
            }
        }
        send(urls, cacheNum, null, null);
    }

    /**
     * Click log of a third-party ad, where no touch point is known (x and y are sent as -1).
     */
    public static void syncUpdateCLKLogRequest(String url, List<ClickUrlBean> clkUrls, String cacheNum) {
        syncUpdateCLKLogRequest(url, clkUrls, cacheNum, -1, -1);
    }

    /**
     * Click log: url and every click tracker, each with the touch point x and y (-1 when no
     * touch was seen) and cache_num.
     */
    public static void syncUpdateCLKLogRequest(String url, List<ClickUrlBean> clkUrls, String cacheNum, float x, float y) {
        List<String> urls = new ArrayList<>();
        addUrl(urls, url);
        if (clkUrls != null) {
            for (ClickUrlBean clickUrl : clkUrls) {
                if (clickUrl != null) {
                    addUrl(urls, clickUrl.getUrl());
                }
            }
        }
        // Math.round gives an int, so 120.6 becomes "121" and -1 stays "-1"; these strings are
        // never empty, so x and y are always appended to click logs.
        send(urls, cacheNum, String.valueOf(Math.round(x)), String.valueOf(Math.round(y)));
    }

    /**
     * Splash skip log.
     */
    public static void syncUploadSkipLogRequest(String skipUrl) {
        List<String> urls = new ArrayList<>();
        addUrl(urls, skipUrl);
        send(urls, null, null, null);
    }

    private static void addUrl(List<String> urls, String url) {
        // The first check guards the trim() against null; urls of only spaces are dropped and the
        // rest are added trimmed.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
            urls.add(url.trim());
        }
    }

    /**
     * Appends the parameters that are not null or empty and fires one GET per url.
     */
    private static void send(List<String> urls, String cacheNum, String x, String y) {
        // No urls means no pool task at all.
        if (urls.isEmpty()) {
            return;
        }
        // The full urls are built on the caller's thread, so the task uses the parameter values
        // passed in this call.
        final List<String> fullUrls = new ArrayList<>();
        for (String url : urls) {
            String full = appendParam(url, PARAM_CACHE_NUM, cacheNum);
            full = appendParam(full, PARAM_X, x);
            full = appendParam(full, PARAM_Y, y);
            fullUrls.add(full);
        }
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The urls go one after another on the same pool thread; httpGet catches its own
                // exceptions, so one failed url does not stop the rest.
                for (String url : fullUrls) {
                    RequestBase.HttpResult result = RequestBase.httpGet(url, null);
                    if (result.isSuccess()) {
                        AdLogUtil.Log().d(TAG, "log sent, code:" + result.code + ", url:" + url);
                    } else {
                        AdLogUtil.Log().e(TAG, "log failed, code:" + result.code + ", url:" + url
                                + ", error:" + result.failure().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Adds name=value with "?" or "&" as the url needs; a null or empty value adds nothing.
     */
    static String appendParam(String url, String name, String value) {
        // The value is appended as given, without encoding.
        if (TextUtils.isEmpty(value)) {
            return url;
        }
        String separator;
        // E.g. with cache_num=3: "t/p" becomes "t/p?cache_num=3", "t/p?k=1" becomes
        // "t/p?k=1&cache_num=3", and "t/p?" becomes "t/p?cache_num=3".
        if (!url.contains("?")) {
            separator = "?";
        } else if (url.endsWith("?") || url.endsWith("&")) {
            separator = "";
        } else {
            separator = "&";
        }
        return url + separator + name + "=" + value;
    }
}
