// Stand-in for the outside library class com.facebook.ads.AdError, written from this library's callers.
package com.facebook.ads;

/**
 * Why a load failed: a numeric code and a message.
 */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
