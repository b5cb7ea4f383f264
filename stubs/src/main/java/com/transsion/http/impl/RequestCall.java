// Stand-in for the outside library's built request (returned by com.transsion.http.builder.PostJsonBuilder.build()), written from this library's callers.
package com.transsion.http.impl;

import android.util.Log;

import com.transsion.core.pool.TranssionPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A JSON POST ready to send. execute() runs it on a TranssionPoolManager thread over
 * HttpURLConnection (so the JVM/system proxy settings apply) and reports to the callback.
 */
public class RequestCall {
    public static final int DEFAULT_TIMEOUT_MS = 15000;
    private static final String TAG = "HttpClient";

    private final String url;
    private final Map<String, String> headers;
    private final String content;
    private final int connectTimeout;
    private final int readTimeout;
    private final SSLSocketFactory sslSocketFactory;
    private final boolean log;

    public RequestCall(String url, Map<String, String> headers, String content, int connectTimeout,
                       int readTimeout, SSLSocketFactory sslSocketFactory, boolean log) {
        this.url = url;
        this.headers = new LinkedHashMap<String, String>(headers);
        this.content = content;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.sslSocketFactory = sslSocketFactory;
        this.log = log;
    }

    public void execute(final StringCallback callback) {
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                send(callback);
            }
        });
    }

    /**
     * Sends the request, then calls back outside the network try block so that an exception
     * thrown by the callback is not reported as a request failure.
     */
    private void send(StringCallback callback) {
        int code = -1;
        String body = null;
        Exception error = null;
        HttpURLConnection conn = null;
        try {
            if (log) {
                Log.d(TAG, "POST " + url + " body=" + content);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (sslSocketFactory != null && conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] bytes = (content == null ? "" : content).getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            code = conn.getResponseCode();
            body = readFully(code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream());
        } catch (IOException e) {
            error = e;
        } catch (RuntimeException e) {
            // e.g. a URL that is not http(s), or a missing INTERNET permission.
            error = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (error != null) {
            String msg = error.getMessage() != null ? error.getMessage() : error.toString();
            if (log) {
                Log.d(TAG, "POST " + url + " failed: " + msg);
            }
            callback.deliverFailure(code, msg, error);
            return;
        }
        if (log) {
            Log.d(TAG, "POST " + url + " -> " + code);
        }
        if (code >= 200 && code < 300) {
            callback.deliverSuccess(code, body);
        } else {
            callback.deliverFailure(code, body, new IOException("HTTP " + code));
        }
    }

    private static String readFully(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
