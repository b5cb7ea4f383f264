/*
 * Keeps the SDK's single AdConfig in a static field and exposes its app id and debug flag. Callers
 * build an AdConfig through AdConfigBuilder and pass it to init, which stores only the first one
 * and then sets up the notification names and AthenaAnalytics. Before init, getAppid returns an
 * empty string, isDebug returns false and setDebug does nothing.
 */
package com.zero.iad.core.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.ga.AthenaAnalytics;
import com.zero.iad.core.constants.Constants;

public final class TAdManager {
    private static AdConfig config;

    public static String getAppid() {
        return null != config ? config.appId : "";
    }

    public static boolean isDebug() {
        return null != config ? config.debug : false;
    }

    public static void setDebug(boolean isDebug) {
        if (null != config) {
            config.debug = isDebug;
        }
    }

    /**
     * The null check makes init one-shot: a second config, even one with a different app id, is
     * ignored.
     */
    public static void init(@NonNull AdConfig adConfig) {
        if (null == config) {
            config = adConfig;
            // The broadcast action names depend on the package name and stay null until this runs.
            Constants.initNotification();
            AthenaAnalytics.init(CoreUtil.getContext(), "TAN", Constants.ATHENA_TID, CoreUtil.isDebug());
            AthenaAnalytics.setTest(CoreUtil.isDebug());
        }
    }

    public final static class AdConfig {
        private final String applicationId;
        private String appId = "";
        private boolean debug = false;

        public AdConfig(AdConfigBuilder builder) {
            appId = builder.getAppId();
            debug = builder.isDebug();
            applicationId = builder.getApplicationId();
        }

    }

    public final static class AdConfigBuilder {
        private String appId = "";
        private boolean debug = false;
        private String applicationId = "";

        public AdConfigBuilder() {

        }

        public String getAppId() {
            return appId;
        }

        public boolean isDebug() {
            return debug;
        }

        /**
         * Also pushes the flag into CoreUtil immediately, and init later reads CoreUtil.isDebug
         * when it configures AthenaAnalytics.
         */
        public AdConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            CoreUtil.setDebug(debug);
            return this;
        }

        /**
         * Throws a RuntimeException on null or empty input, so a built config has the default
         * empty id only when this was never called.
         */
        public AdConfigBuilder setAppId(String appId) {
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("please enter useful appid");
            }
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder setApplicationIdForStartAd(String applicationId) {
            if (TextUtils.isEmpty(applicationId)) {
                throw new RuntimeException("please enter useful applicationId");
            }
            this.applicationId = applicationId;
            return this;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
