/*
 * Wraps the first trust manager produced by the platform's default TrustManagerFactory,
 * initialised from a given key store, and forwards every certificate check and issuer query to it
 * unchanged.
 */
package app.net.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This X509TrustManager delegates calls to the first X509TrustManager of the
 * platform's default TrustManagerFactory.
 */
public class DelegatingTrustManager implements X509TrustManager {
    private X509TrustManager delegate = null;

    /**
     * A null keyStore makes the factory fall back to the platform's default trust store, which is
     * how HttpEngine builds this class on Android.
     */
    public DelegatingTrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

        factory.init(keyStore);

        TrustManager[] trustManagers = factory.getTrustManagers();

        // An empty result is reported as NoSuchAlgorithmException, so callers that handle the
        // constructor's checked exceptions also handle this case.
        if (trustManagers.length == 0) {
            throw new NoSuchAlgorithmException("No trust manager found");
        }

        delegate = (X509TrustManager)trustManagers[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        delegate.checkClientTrusted(certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        // Proceed with certificate validity checks
        delegate.checkServerTrusted(certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
