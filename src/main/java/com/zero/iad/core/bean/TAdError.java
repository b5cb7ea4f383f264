/*
 * Describes an error reported to outside callers as a fixed code plus a message that is never null
 * or empty. The codes are int constants grouped by kind: mostly positive for request, network,
 * server and ad outcomes, and negative for timeouts and SDK-side failures. Many codes have a
 * ready-made shared instance that callers can pass around directly. Instances have only final
 * fields and implement Serializable, so they can go through Java serialization.
 */
package com.zero.iad.core.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 对外error描述类
 */

public class TAdError implements Serializable {

    /**
     * Both fields are final and assigned only in the constructor, so an instance never changes
     * after creation.
     */
    private final int errorCode;
    private final String errorMessage;

    // error code list

    public static final int SUCCESS_CODE = 200;

    // Network Error 1000
    public static final int NETWORK_ERROR_CODE = 1000;

    // no fill error 1001
    public static final int NO_FILL_ERROR_CODE = 1001;

    // Ad Load too frequently error
    public static final int LOAD_TOO_FREQUENTLY_ERROR_CODE = 1002;

    // Server Error 2000
    public static final int SERVER_ERROR_CODE = 2000;

    // Local Internal Error 2001;
    public static final int INTERNAL_ERROR_CODE = 2001;

    // Mediation Error 3001;
    public static final int MEDIATION_ERROR_CODE = 3001;

    // Invalid request 4001;
    public static final int INVALID_REQUEST_CODE = 4001;

    // Invalid url 5001;
    public static final int INVALID_URL_CODE = 5001;

    // Invalid ad item 5002;
    public static final int INVALID_URL_AdITEM = 5002;

    // UnKnown Error
    public static final int UNKNOWN_ERROR_CODE = -1;
    /**
     * Several of the codes from here on have a matching shared instance further below.
     */
    public static final int NO_AD_CODE = 5002;
    public static final int NO_PLATFORM_CODE = 5003;
    public static final int SENSITIVE_ERROR_CODE = 5004;
    public static final int REGISTER_VIEW_ERROR_CODE = 5005;

    /**
     * These negative codes sit apart from the positive ones; going by their messages, they cover a
     * request timeout, a stream that ended early and a no-fill reply.
     */
    public static final int REQUEST_TIMEOUT_CODE = -2;
    public static final int UNEXPECTED_REQUEST_CODE = -3;
    public static final int ADMEDIA_NO_FILL_CODE = -4;


    //============== SDK error code  ==============
    public static final int SELF_ERROR_CODE = -101;
    /**
     * SDK-side codes for a null loader, a missing platform, and an expired or absent cached ad.
     */
    public static final int ADLOADER_IS_NULL = -102;
    public static final int PLATFORM_NOT_EXIT = -103;
    public static final int SPLASH_AD_EXPIRED = -106;
    public static final int SPLASH_AD_NO_CACHED = -107;
    /**
     * -999 lies far from the other SDK codes and marks a self ad that was filtered out.
     */
    public static final int SELF_AD_BE_FILTER_CODE = -999;


    /**
     * Shared instances are built once when the class loads; since they cannot change, every caller
     * can reuse the same object.
     */
    public static final TAdError NETWORK_ERROR = new TAdError(NETWORK_ERROR_CODE, "Network Error");
    public static final TAdError NO_FILL = new TAdError(NO_FILL_ERROR_CODE, "No Fill");
    public static final TAdError LOAD_TOO_FREQUENTLY =
            new TAdError(LOAD_TOO_FREQUENTLY_ERROR_CODE, "Ad was re-loaded too frequently");
    public static final TAdError SERVER_ERROR = new TAdError(SERVER_ERROR_CODE, "Server Error");
    public static final TAdError INTERNAL_ERROR = new TAdError(INTERNAL_ERROR_CODE, "Internal Error");
    public static final TAdError MEDIATION_ERROR = new TAdError(MEDIATION_ERROR_CODE, "Mediation Error");
    public static final TAdError ERROR_CODE_INVALID_REQUEST = new TAdError(INVALID_REQUEST_CODE, "Invalid request");
    public static final TAdError INVALID_URL = new TAdError(INVALID_URL_CODE, "Invalid url.");
    public static final TAdError UNKNOWN_ERROR = new TAdError(UNKNOWN_ERROR_CODE, "Unkown error.");
    public static final TAdError REGISTER_VIEW_ERROR = new TAdError(REGISTER_VIEW_ERROR_CODE, "register view error");
    public static final TAdError NO_AD = new TAdError(NO_AD_CODE, "no ad show, set visible gone");
    public static final TAdError NO_PLATFORM = new TAdError(NO_PLATFORM_CODE, "no match a platform.");
    public static final TAdError SENSITIVE_ERROR = new TAdError(SENSITIVE_ERROR_CODE, "Sensitive AD");
    public static final TAdError REQUEST_TIMEOUT = new TAdError(REQUEST_TIMEOUT_CODE, "Request timeout.");
    /**
     * The message is split over two string literals joined with +, which together form one
     * message.
     */
    public static final TAdError UNEXPECTED_REQUEST = new TAdError(UNEXPECTED_REQUEST_CODE, "unexpected end of stream " +
            "on Connection.");
    public static final TAdError ADMEDIA_NO_FILL = new TAdError(ADMEDIA_NO_FILL_CODE, "Admedia can not provide ad to " +
            "this device, please contact the ad manager.");
    public static final TAdError ADMOB_ADLOADER_IS_NULL = new TAdError(ADLOADER_IS_NULL, "admob adLoader is null.");
    public static final TAdError PLATFORM_IS_NOT_EXIT = new TAdError(PLATFORM_NOT_EXIT, "ad platform is not exit.");
    public static final TAdError SELF_AD_BE_FILTER = new TAdError(SELF_AD_BE_FILTER_CODE, "self ad be filter");
    public static final TAdError AD_EXPIRE = new TAdError(SPLASH_AD_EXPIRED, "ad expired");
    public static final TAdError AD_NO_CACHED = new TAdError(SPLASH_AD_NO_CACHED, "no ad");


    /**
     * TextUtils.isEmpty is true for null and for "", so both become "unknown error"; e.g. new
     * TAdError(7, null) reports code 7 with "unknown error". A message of only spaces is kept
     * unchanged.
     */
    public TAdError(int errorCode, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "unknown error";
        }
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Puts the message in single quotes, so an empty-looking message is still visible in logs.
     */
    @Override
    public String toString() {
        return "TAdError{" + "errorCode=" + errorCode + ", errorMessage='" + errorMessage + '\'' + '}';
    }
}
