// Stand-in for the outside library class com.transsion.http.impl.StringCallback, written from this library's callers.
package com.transsion.http.impl;

import android.os.Handler;
import android.os.Looper;

/**
 * Result callback of an HTTP request with the body as a String. With callOnWorkerThread true (all
 * callers) the methods run on the pool thread that made the request; with false they are posted
 * to the main looper.
 */
public abstract class StringCallback {
    private final boolean callOnWorkerThread;

    public StringCallback(boolean callOnWorkerThread) {
        this.callOnWorkerThread = callOnWorkerThread;
    }

    /** A 2xx answer with its body ("" when empty). */
    public abstract void onSuccess(int statusCode, String body);

    /**
     * Any other answer (statusCode is the HTTP code, body the error body) or an I/O error
     * (statusCode -1 when no code was received, body the message). error is never null.
     */
    public abstract void onFailure(int statusCode, String body, Throwable error);

    void deliverSuccess(final int statusCode, final String body) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, body);
            }
        });
    }

    void deliverFailure(final int statusCode, final String body, final Throwable error) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, body, error);
            }
        });
    }

    private void deliver(Runnable r) {
        if (callOnWorkerThread) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
