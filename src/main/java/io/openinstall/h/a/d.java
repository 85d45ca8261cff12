/*
 * An X509TrustManager that hands every check and the issuer list to the platform's default trust
 * manager. That manager is found once, at construction, from the default TrustManagerFactory.
 */
package io.openinstall.h.a;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the platform trusts: every check is handed to the default X509TrustManager.
 */
public class d implements X509TrustManager {
    private final X509TrustManager platformTrust;

    public d() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        factory.init((KeyStore) null);
        X509TrustManager platform = null;
        // The loop keeps the last X509TrustManager in the array, and every later call goes to it.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                platform = (X509TrustManager) manager;
            }
        }
        platformTrust = platform;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrust.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException for any chain the platform does not trust, for example a
        // self-signed certificate, as HttpPostTest checks.
        platformTrust.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrust.getAcceptedIssuers();
    }
}
