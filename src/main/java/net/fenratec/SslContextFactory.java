/*
 * Creates a TLS SSLContext at construction from an optional client keystore, its password and an
 * optional trust store. Key managers come from KeyManagerProvider and trust managers from
 * TrustManagerProvider. Any failure is rethrown as an IOException. Equality is by class only, so
 * every instance of exactly this class counts as equal to every other.
 */
package net.fenratec;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SslContextFactory {

    public SSLContext sslContext = null;

    public KeyStore keyStore = null;

    public String keyStorePassword = null;

    public KeyStore trustStore = null;

    /**
     * The keystore, password and trust store are left null here, so the context is built with null
     * inputs passed to both providers.
     */
    public SslContextFactory () throws IOException {

        sslContext = createSslContext();
    }

    public SslContextFactory (KeyStore keyStore, String keyStorePassword, KeyStore trustStore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException, IOException {

        this.keyStore = keyStore;
        this.keyStorePassword = keyStorePassword;
        this.trustStore = trustStore;

        sslContext = createSslContext();
    }

    /**
     * Reads the keyStore, keyStorePassword and trustStore fields, so the constructor must assign
     * them before calling this method.
     */
    public final SSLContext createSslContext ()
            throws IOException {

        SSLContext context = null;

        try {
            context = SSLContext.getInstance ("TLS");

            /**
             * Establish local key managers from the keystore.
             */
            KeyManagerProvider keyMgrProv = new KeyManagerProvider (keyStore, keyStorePassword);
            KeyManager [] keyMgrs = keyMgrProv.keyManagers;

            TrustManagerProvider trustMgrProv = new TrustManagerProvider (trustStore);
            TrustManager [] trustMgrs = trustMgrProv.trustManagers;
            // A null SecureRandom lets the context use its default source of randomness.
            context.init (keyMgrs, trustMgrs, null);
        }
        catch (Exception e) {
            CnCLogger.Log.d ("This exception was caught and handled.  Throwing new IOException.", e);
            // Only the message is carried over, so the original exception's type and stack are not
            // attached to the IOException.
            throw new IOException (e.getMessage());
        }

        return context;
    }

    @Override
    public boolean equals (Object object) {
        //We are not looking for same object but same class
        if (object == null)
            return false;

        // Uses getClass rather than instanceof, so a subclass instance never equals one of this
        // class. This matches hashCode, which is the same for all instances.
        return object.getClass ().equals (SslContextFactory.class);
    }

    @Override
    public int hashCode () {
        //All instances share the same hash
        return SslContextFactory.class.hashCode ();
    }
}
