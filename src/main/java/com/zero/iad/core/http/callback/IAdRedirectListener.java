/*
 * Receives the market address that a followed redirect chain resolves to.
 */
package com.zero.iad.core.http.callback;

public interface IAdRedirectListener {
    void onReceiveRedirect(String url);
}
