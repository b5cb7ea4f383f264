package com.zero.iad.core.http.request;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.pool.TranssionPoolManager;
import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.utils.AdLogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * appsflyer 地址转换
 */

public class AdRedirectRequest {

    /**
     * Holds only the latest hop's connection; each new hop overwrites it.
     */
    private HttpURLConnection connection = null;
    /**
     * Addresses already requested in this chain; a redirect back to one of them ends the chain.
     */
    private final Set<String> visited = new HashSet<>();
    TrustManager[] trustManagers = defaultTrustManagers();

    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void followRedirect(String urlString, IAdRedirectListener listener) {
        try {
            // Spaces are stripped before the visited check, so "a b" and "ab" count as one
            // address.
            String url = urlString.replace(" ", "");
            // add returns false for a repeat, so a chain A to B to A stops at the second A with no
            // callback.
            if (!visited.add(url)) {
                return;
            }
            final URL urlLink = new URL(url);
            AdLogUtil.Log().d("AdRedirectRequest", "appsflyer地址转换 url:" + url);

            connection = (HttpURLConnection) urlLink.openConnection();

            // Below API 19 the request asks the server to close the connection instead of keeping
            // it alive.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                connection.setRequestProperty("Connection", "close");
            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            // Redirects are followed by hand so each Location can be inspected before the next
            // request is made.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            // only 301 and 302 are followed
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM) {
                String location = connection.getHeaderField("Location");
                AdLogUtil.Log().d("AdRedirectRequest", "appsflyer地址转换 location:" + location);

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
                        // This hop is closed before the next one replaces it in the field.
                        connection.disconnect();
                        // Each further hop adds a stack frame; the visited set limits the depth to
                        // the number of distinct addresses.
                        followRedirect(location, listener);
                    }
                }
            } else {
                AdLogUtil.Log().w("AdRedirectRequest", "地址转换code:" + status);
            }

        } catch (final Exception e) {
            // Closes whichever hop was current when the failure happened.
            if (connection != null) {
                connection.disconnect();
            }
            AdLogUtil.Log().w("AdRedirectRequest", "地址转换失败:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 根据链接，获取HTTP重定向链接
     *
     * @param link     链接地址
     * @param listener 监听回调
     */
    public void getAdRedirectLink(final String link, final IAdRedirectListener listener) {
        // The whole chain runs off the caller's thread, so the listener is also called on that
        // pool thread.
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                followRedirect(link, listener);
                // Earlier hops were closed as the chain went on; this closes the last one.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
