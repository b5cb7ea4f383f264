package com.zero.iad.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.transsion.core.CoreUtil;

public class UserAgentUtil {
    private static final String TAG = "UserAgentUtil";
    /**
     * Volatile, so a value cached by one pool thread is seen by the others. Racing first calls may
     * each look it up, and the last write is kept.
     */
    private static volatile String userAgent;

    /**
     * The WebView's default user agent, or the system http.agent when there is no WebView, or ""
     * when neither is known. Never null. Called on pool threads, so it uses nothing that needs a
     * Looper; the first value found is kept.
     */
    public static String getUserAgent() {
        String ua = userAgent;
        if (!TextUtils.isEmpty(ua)) {
            return ua;
        }
        Context context = CoreUtil.getContext();
        // WebSettings.getDefaultUserAgent exists only from API 17 (JELLY_BEAN_MR1). Older devices,
        // or a missing context, fall straight through to http.agent.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                // No WebView installed, or it is being updated.
                AdLogUtil.Log().w(TAG, "getDefaultUserAgent failed: " + e);
            }
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        // An empty result is not cached, so the next call tries the lookup again.
        if (TextUtils.isEmpty(ua)) {
            return "";
        }
        userAgent = ua;
        return ua;
    }
}
