// Stand-in for the outside library class com.transsion.http.HttpClient, written from this library's callers.
package com.transsion.http;

import com.transsion.http.builder.PostJsonBuilder;

/**
 * Entry point for HTTP requests; only JSON POST is used.
 */
public class HttpClient {

    public static PostJsonBuilder postJson() {
        return new PostJsonBuilder();
    }
}
