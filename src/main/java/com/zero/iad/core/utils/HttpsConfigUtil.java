package com.zero.iad.core.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsConfigUtil {
    private static final String TAG = "HttpsConfigUtil";

    /**
     * An SSLSocketFactory that trusts only the given PEM (X.509) certificate, as pinned for the
     * library's own servers.
     *
     * @param certificate the certificate in PEM form
     * @return the factory, or null if it cannot be built
     */
    public static SSLSocketFactory getSSLSocketFactory(String certificate) {
        if (TextUtils.isEmpty(certificate)) {
            AdLogUtil.Log().e(TAG, "certificate is empty");
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate cert = certificateFactory.generateCertificate(
                    new ByteArrayInputStream(certificate.getBytes("UTF-8")));

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) makes an empty key store. Without it, setCertificateEntry throws.
            keyStore.load(null, null);
            // This is the only entry, so the system's CA certificates are not trusted by this
            // factory.
            keyStore.setCertificateEntry("ca", cert);

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers send no client certificate, and a null SecureRandom uses the
            // default source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            AdLogUtil.Log().e(TAG, "getSSLSocketFactory failed: " + e);
            return null;
        }
    }
}
