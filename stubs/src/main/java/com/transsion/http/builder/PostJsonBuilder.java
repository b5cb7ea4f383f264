// Stand-in for the outside library class com.transsion.http.builder.PostJsonBuilder, written from this library's callers.
package com.transsion.http.builder;

import com.transsion.http.impl.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Collects the parts of a JSON POST request. Every setter returns this builder; build() gives the
 * call that sends it.
 */
public class PostJsonBuilder {
    private boolean log;
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int connectTimeout = RequestCall.DEFAULT_TIMEOUT_MS;
    private int readTimeout = RequestCall.DEFAULT_TIMEOUT_MS;
    private SSLSocketFactory sslSocketFactory;
    private String content;

    /** Logs the request and the response status through android.util.Log (tag "HttpClient"). */
    public PostJsonBuilder log(boolean log) {
        this.log = log;
        return this;
    }

    public PostJsonBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostJsonBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Milliseconds; the default is 15000. */
    public PostJsonBuilder connectTimeout(int timeoutMs) {
        this.connectTimeout = timeoutMs;
        return this;
    }

    /** Milliseconds; the default is 15000. */
    public PostJsonBuilder readTimeout(int timeoutMs) {
        this.readTimeout = timeoutMs;
        return this;
    }

    /** Used for https URLs when non-null; otherwise the platform default applies. */
    public PostJsonBuilder sslSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
        return this;
    }

    /** The JSON body, sent as UTF-8. */
    public PostJsonBuilder content(String json) {
        this.content = json;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, headers, content, connectTimeout, readTimeout, sslSocketFactory, log);
    }
}
