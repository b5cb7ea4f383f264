package com.zero.iad.core.http.request;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.pool.TranssionPoolManager;
import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.utils.AdLogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class AdRedirectRequest {

    private HttpURLConnection connection = null;
    /**
     * Addresses already requested in this chain; a redirect back to one of them ends the chain.
     */
    private final Set<String> visited = new HashSet<>();

    private void resolveRedirect(String url, IAdRedirectListener listener) {
        try {
            if (!visited.add(url)) {
                return;
            }
            URL adUrl = new URL(url);
            if ("https".equals(adUrl.getProtocol())) {
                connection = (HttpsURLConnection) adUrl.openConnection();
            } else {
                connection = (HttpURLConnection) adUrl.openConnection();
            }
            // Before KitKat every request asks the server to close the connection instead of
            // keeping it alive.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                connection.setRequestProperty("Connection", "close");
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_MOVED_TEMP == responseCode ||
                    HttpURLConnection.HTTP_MOVED_PERM == responseCode) {
                String location = connection.getHeaderField("Location");
                if (!TextUtils.isEmpty(location)) {
                    AdLogUtil.Log().d("AdRedirectRequest", "http redirect url is:" + location);
                    if (location != null && location.startsWith("market://")) {
                        if (listener != null) {
                            listener.onReceiveRedirect(location);
                        }
                    } else if (location != null && location.startsWith("https://play.google.com/store/apps/")) {
                        String marketUrl = location.replaceAll("https://play.google.com/store/apps/", "market://");
                        if (listener != null) {
                            listener.onReceiveRedirect(marketUrl);
                        }
                    } else {
                        // Any other target is requested again, so the chain continues as long as
                        // each response is a 301 or 302 redirect to an address not yet requested.
                        // This hop is closed before the next one replaces it in the field.
                        connection.disconnect();
                        resolveRedirect(location, listener);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the listener is never told about them.
            if(connection != null)
                connection.disconnect();
            e.printStackTrace();
        }
    }

    /**
     * Resolves the link on a pool thread, so the listener is called from that thread, and only
     * when a store link is found.
     */
    public void getAdRedirectLink(final String url, final IAdRedirectListener listener) {
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                resolveRedirect(url, listener);

                // Earlier hops were closed as the chain went on; this closes the last one.
                if(connection != null)
                    connection.disconnect();
            }
        });
    }
}
