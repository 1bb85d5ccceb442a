package app.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * This hostname verifier checks the host name against the certificate
 * provided by the remote server using the platform's default verifier.
 */
public class CertificateHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        // Any exception from the default verifier counts as a mismatch. The connection is refused
        // and verify never throws.
        try {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        } catch (Exception e) {
            return false;
        }
    }
}
