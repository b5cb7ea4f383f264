package com.zero.iad.core.http.callback;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.http.request.RequestBase;

public abstract class ResponseBaseListener {

    Handler handler = null;

    ResponseBaseListener() {
        // The cast selects the Looper constructor, which falls back to the current thread's
        // looper.
        this((Looper) null);
    }

    ResponseBaseListener(boolean usePoolThread) {
        // In pool-thread mode no looper is needed and callbacks run on the thread that reports the
        // result.
        this(usePoolThread ? null : Looper.myLooper(), usePoolThread);
    }

    ResponseBaseListener(Looper looper) {
        // Looper.myLooper() is null on a thread without a looper, and Handler creation then fails.
        this(looper == null ? Looper.myLooper() : looper, false);
    }

    private ResponseBaseListener(Looper looper, final boolean usePoolThread) {
        if (!usePoolThread) {
            handler = new LooperHandler(looper);
        } else {
            handler = null;
        }
    }

    private class LooperHandler extends Handler {

        LooperHandler(Looper looper) {
            super(looper);
        }

    }

    /**
     * Server request failure.
     *
     * @param statusCode the status code
     * @param result     the result
     * @param ex         the ex
     */
    public void onServerRequestFailure(int statusCode, String result, Throwable ex) {
        // ex must not be null here, or getMessage() throws.
        onServerRequestFailure(new TAdError(statusCode, "erro msg = " + result + ", " + ex.getMessage()));
    }

    /**
     * Server request failure.
     *
     * @param statusCode the status code
     * @param result     the result
     * @param ex         the ex
     */
    public void onServerRequestFailure(int statusCode, byte[] result, Throwable ex) {
        // A byte array concatenated into the message prints as its identity string, not its
        // contents.
        onServerRequestFailure(new TAdError(statusCode, "erro msg = " + result + ", " + ex.getMessage()));
    }

    public void onServerRequestFailure(final TAdError error) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onRequestError(error);
                }
            });
        } else {
            onRequestError(error);
        }
    }

    /**
     * Server request success.
     *
     * @param statusCode the status code
     * @param result     the result
     * @param request
     */
    public void onServerRequestSuccess(int statusCode, String result, RequestBase request) {
    }

    /**
     * Server request success.
     *
     * @param result the result
     */
    public void onServerRequestSuccess(String result, RequestBase request) {
        // Callers without a status code are reported as 200.
        onServerRequestSuccess(200, result, request);
    }

    /**
     * Server request success with binary content.
     *
     * @param statusCode    the status code
     * @param binaryContent the binary content
     * @param request
     */
    public abstract void onServerRequestSuccess(int statusCode, byte[] binaryContent,
                                                RequestBase request);

    public void onServerRequestSuccess(int statusCode, Bitmap bitmap,
                                                RequestBase request) {
    }

    public void onServerRequestSuccess(Bitmap bitmap,
                                       RequestBase request) {
        onServerRequestSuccess(200, bitmap, request);
    }

    public void onRequestStart(String type) {
    }

    public void onServerRequestStart(final String type) {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onRequestStart(type);
                }
            });
        } else {
            onRequestStart(type);
        }
    }

    /**
     * Runs on the handler thread, or the reporting thread when no handler exists.
     */
    protected abstract void onRequestError(TAdError error);

}
