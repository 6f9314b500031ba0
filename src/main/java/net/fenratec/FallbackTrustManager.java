/*
 * Validates certificate chains with a primary X509 trust manager and retries with an optional
 * secondary one only when the primary throws CertificateException. The secondary's result, success
 * or exception, then decides the outcome. With no secondary, the primary's exception is rethrown.
 */
package net.fenratec;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that checks with the primary trust manager and falls back to the
 * secondary one when the primary rejects a chain.
 * getAcceptedIssuers() returns the issuers of both.
 */
public class FallbackTrustManager implements X509TrustManager {
    public final X509TrustManager primary;
    /**
     * May be null, in which case this behaves as the primary alone.
     */
    public final X509TrustManager secondary;


    /**
     *
     * @param primary primary trust manager
     * @param secondary secondary, fallback manager
     */
    public FallbackTrustManager(X509TrustManager primary, X509TrustManager secondary)
            throws NoSuchAlgorithmException, KeyStoreException {

        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            primary.checkClientTrusted(chain,authType);
            return;
        } catch (CertificateException e) {
           if(secondary == null)
           {
               throw e;
           }
        }
        // pass on to secondary
        secondary.checkClientTrusted(chain,authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            primary.checkServerTrusted(chain,authType);
            return;
        } catch (CertificateException e) {
            if(secondary == null)
            {
                throw e;
            }
        }
        // pass on to secondary
        secondary.checkServerTrusted(chain,authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // With no secondary, the primary's array is returned as it is, even if null.
        X509Certificate[] accepted = primary.getAcceptedIssuers();
        if(secondary != null) {
            X509Certificate[] secondaryAccepted = secondary.getAcceptedIssuers();
            int length=0;
            if(secondaryAccepted != null) {
                length+=secondaryAccepted.length;
            }
            if(accepted != null) {
                length+=accepted.length;
            }
            // When both arrays are null or empty, the primary's result is returned unchanged.
            if(length > 0) {
                X509Certificate[] temp = new X509Certificate[length];
                int index=0;
                // Secondary issuers come first; e.g. 2 secondary and 3 primary issuers give a
                // 5-element array with the secondary's at indices 0 and 1 and the primary's at 2
                // to 4.
                if(secondaryAccepted != null) {
                    for (int i = 0; i < secondaryAccepted.length; i++) {
                        temp[index] = secondaryAccepted[i];
                        index++;
                    }
                }
                if(accepted != null) {
                    for (int i = 0; i < accepted.length; i++) {
                        temp[index] = accepted[i];
                        index++;
                    }
                }
                accepted = temp;
            }
        }
        return accepted;
    }
}
