/*
 * Implements the HTTP client's TrustStrategy by answering false for every certificate chain and
 * auth type, so the standard trust managers still decide.
 */
package unnamed;

import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

class AcceptAllTrustStrategy implements TrustStrategy {

    @Override
    public boolean isTrusted(X509Certificate[] x509Certificates, String s) {
        return false;
    }

}
