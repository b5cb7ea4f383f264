/*
 * Keeps a process-wide server mode and maps it to one of the base addresses defined in Constants.
 * setAppModle stores any int without checking it, and getServerUrl reads the mode on every call,
 * so a change affects only later lookups.
 */
package com.zero.iad.core.config;

import static com.zero.iad.core.constants.Constants.ADN_DEBUG_SERVER_ADDRESS;
import static com.zero.iad.core.constants.Constants.ADN_DEBUG_SERVER_ADDRESS_90;
import static com.zero.iad.core.constants.Constants.ADN_SERVER_ADDRESS;
import static com.zero.iad.core.constants.Constants.ADN_TEST_SERVER_ADDRESS;
import static com.zero.iad.core.constants.Constants.ADN_TEST_SERVER_ADDRESS_90;

public class ServerManager {
    public static final int APP_RELEASE = 0;
    public static final int TEST = 1;
    public static final int DEBUG = 2;
    public static final int DEBUG_90 = 3;
    public static final int TEST_90 = 4;

    /**
     * Static and shared by all callers; it stays APP_RELEASE until setAppModle is called.
     */
    private static int appMode = APP_RELEASE;

    public static int getAppModle() {
        return appMode;
    }

    public static void setAppModle(int mode) {
        appMode = mode;
    }

    /**
     * An unknown mode value falls back to the release address.
     */
    public static String getServerUrl() {
        switch (getAppModle()) {
            case APP_RELEASE:
                return ADN_SERVER_ADDRESS;
            case TEST:
                return ADN_TEST_SERVER_ADDRESS;
            case DEBUG:
                return ADN_DEBUG_SERVER_ADDRESS;
            case DEBUG_90:
                return ADN_DEBUG_SERVER_ADDRESS_90;
            case TEST_90:
                return ADN_TEST_SERVER_ADDRESS_90;
            default:
                return ADN_SERVER_ADDRESS;
        }
    }
}
