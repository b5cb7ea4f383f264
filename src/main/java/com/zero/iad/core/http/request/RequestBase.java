package com.zero.iad.core.http.request;

import android.text.TextUtils;

import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.core.utils.NetUtil;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.request.HttpProperty;
import com.zero.iad.core.config.ServerManager;
import com.zero.iad.core.constants.Certificate;
import com.zero.iad.core.http.callback.ResponseBaseListener;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.HttpsConfigUtil;
import com.zero.iad.core.utils.UserAgentUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Base of all requests. T is the concrete request type, so the setters chain into the subclass
 * methods: new AdServerRequest().setListener(l).setPlacementid(id).setAd_type(1).
 * <p/>
 * netRequestPreExecute() runs the common check and then netRequestPosExecute(), which each
 * request implements and which moves its own work to a pool thread.
 */
public abstract class RequestBase<T extends RequestBase> {
    private static final String TAG = "RequestBase";
    /**
     * Milliseconds; applied both to connecting and to each read, so a dead host fails after at
     * most 15 s of connecting, while a slow body can take longer in total.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Nulled by cancelRequest(), so subclasses read it once into a local and check it for null.
     */
    protected volatile ResponseBaseListener listener;
    protected String placementid;
    protected String url;
    protected ArrayList<HttpProperty> params;

    @SuppressWarnings("unchecked")
    private T self() {
        // Unchecked: correct only when T is the subclass itself; any other T fails with a
        // ClassCastException where the chained result is used.
        return (T) this;
    }

    public T setListener(ResponseBaseListener listener) {
        this.listener = listener;
        return self();
    }

    public T setPlacementid(String placementid) {
        this.placementid = placementid;
        return self();
    }

    public String getPlacementid() {
        return placementid;
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }

    public void setParams(ArrayList<HttpProperty> params) {
        this.params = params;
    }

    /**
     * The query parameters of this request; none by default. Requests that carry parameters
     * override it, and callers pass the result to setParams().
     */
    public ArrayList<HttpProperty> createServerRequestParams() {
        return null;
    }

    /**
     * Without a network connection the listener gets TAdError.NETWORK_ERROR and nothing is sent.
     */
    public void netRequestPreExecute() {
        // With no network no task is queued.
        if (networkAvailable()) {
            netRequestPosExecute();
        }
    }

    /**
     * False, after handing TAdError.NETWORK_ERROR to the listener, when there is no network
     * connection.
     */
    boolean networkAvailable() {
        // DownLoadRequest calls this on a pool thread, so the listener may get NETWORK_ERROR on
        // either the caller's thread or a pool thread.
        if (!NetUtil.checkNetworkState()) {
            AdLogUtil.Log().w(TAG, "no network, request is not sent");
            ResponseBaseListener l = listener;
            if (l != null) {
                l.onServerRequestFailure(TAdError.NETWORK_ERROR);
            }
            return false;
        }
        return true;
    }

    /**
     * Sends the request. Called on the caller's thread; implementations move the network work
     * to a pool thread.
     */
    protected abstract void netRequestPosExecute();

    /**
     * After this the request hands nothing more to the listener. A result it handed over just
     * before may still arrive, as the listener posts it to its looper.
     */
    public void cancelRequest() {
        // Only the listener is dropped; a GET already queued still runs and is only logged.
        listener = null;
    }

    protected String getRequestUrl() {
        return ServerManager.getServerUrl();
    }

    /**
     * Trusts the certificate of the library's own servers; null if it cannot be built.
     */
    protected SSLSocketFactory getSSLSocketfactory() {
        // When this is null, httpGet leaves the platform default factory in place.
        return HttpsConfigUtil.getSSLSocketFactory(Certificate.CONFIG_CERTIFICATE);
    }

    /**
     * GETs requestUrl on a pool thread and hands the answer to the listener: the body as bytes on a
     * 2xx answer, else the status code, the body (or the error's message) and a non-null Throwable.
     * An empty url fails at once with INVALID_URL.
     */
    void sendGet(final String requestUrl, final SSLSocketFactory sslSocketFactory, final String tag) {
        // TextUtils.isEmpty also covers null.
        if (TextUtils.isEmpty(requestUrl)) {
            AdLogUtil.Log().e(tag, "request url is empty");
            ResponseBaseListener l = listener;
            if (l != null) {
                l.onServerRequestFailure(TAdError.INVALID_URL);
            }
            return;
        }
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                HttpResult result = httpGet(requestUrl, sslSocketFactory);
                // Read once after the GET, so a cancel during the GET suppresses the callback, and
                // one during delivery cannot null it halfway.
                ResponseBaseListener l = listener;
                if (result.isSuccess()) {
                    // The whole body is logged on success.
                    AdLogUtil.Log().d(tag, "answer, code:" + result.code + ", url:" + requestUrl + ", body:" + result.bodyString());
                    if (l != null) {
                        l.onServerRequestSuccess(result.code, result.body, RequestBase.this);
                    }
                } else {
                    Throwable error = result.failure();
                    AdLogUtil.Log().e(tag, "request failed, code:" + result.code + ", url:" + requestUrl
                            + ", error:" + error.getMessage());
                    if (l != null) {
                        String body = result.bodyString();
                        // E.g. a 404 with an empty body gives the message "http status 404"; a
                        // non-empty error body is passed as the message instead.
                        l.onServerRequestFailure(result.code, TextUtils.isEmpty(body) ? error.getMessage() : body, error);
                    }
                }
            }
        });
    }

    /**
     * Outcome of a GET: the status code (-1 when no answer came), the body, and the exception
     * when the request could not be made.
     */
    static final class HttpResult {
        /**
         * Stays -1 when the url is malformed, the connection cannot be made, or getResponseCode()
         * throws.
         */
        int code = -1;
        byte[] body;
        Throwable error;

        boolean isSuccess() {
            // A 3xx the connection did not follow counts as a failure, as does any result with an
            // exception, even after a 2xx code.
            return error == null && code >= 200 && code < 300;
        }

        String bodyString() {
            if (body == null) {
                return null;
            }
            try {
                // The String form of the charset declares UnsupportedEncodingException, an
                // IOException; UTF-8 always exists.
                return new String(body, "UTF-8");
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * A non-null exception describing a failed result, for onServerRequestFailure.
         */
        Throwable failure() {
            // E.g. a plain 500 answer gives IOException("http status 500").
            return error != null ? error : new IOException("http status " + code);
        }
    }

    /**
     * Plain blocking GET, for pool threads only. The JVM proxy settings apply. sslSocketFactory is
     * used for https URLs when it is not null; otherwise the platform default applies.
     */
    static HttpResult httpGet(String requestUrl, SSLSocketFactory sslSocketFactory) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            // Only https connections take the factory; plain http urls ignore it.
            if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent());
            result.code = connection.getResponseCode();
            // For codes of 400 and up the body is in the error stream, as getInputStream() would
            // throw; the error stream can be null, leaving body null.
            InputStream in = result.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    result.body = out.toByteArray();
                } finally {
                    // Closed even when a read fails; that exception then lands in result.error
                    // with the code already set, so the result is not a success.
                    in.close();
                }
            }
        } catch (Exception e) {
            result.error = e;
        } finally {
            if (connection != null) {
                // Always disconnected, on success and failure alike.
                connection.disconnect();
            }
        }
        return result;
    }
}
