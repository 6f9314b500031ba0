/*
 * Builds the socket factory that internal clients use for TLS from a KeyStoreManager's stores.
 * When the trust store holds entries, an SslContextFactory combines the client keystore, its
 * password and the trust store. Otherwise a TLSv1.2 SSLContext is built with key managers that
 * have no keystore and with the manager's trust managers. That context is installed as the
 * process-wide default, and below API level 22 its factory is wrapped in
 * VirtuosoTls2SocketFactory.
 */
package com.briridor.virtuoso.net.security;

import android.os.Build;

import net.fenratec.KeyStoreManager;
import net.fenratec.SslContextFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * This class wraps the KeyStore Manager so that internal clients
 * can access the keystore.
 */
public class VSInternalExtension
{
	/**
	 * Supplies clientKeyStore, trustKeyStore, the keystore password and the trust manager factory
	 * used below.
	 */
	public final KeyStoreManager keyStoreManager;

	public VSInternalExtension(String externalDirectory, String dbName) throws KeyStoreException
	{
		keyStoreManager = new KeyStoreManager(externalDirectory,dbName);
	}
    
	public SocketFactory getSSLSocketFactory()
	    			throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException
	{
        SSLSocketFactory sslSocketFactory = null;
        // The branch depends only on whether trustKeyStore has at least one entry. For example,
        // size 0 takes the else path.
        if (keyStoreManager.trustKeyStore.size() > 0)
        {
            SslContextFactory sslContextFactory = 
            		new SslContextFactory(
            				keyStoreManager.clientKeyStore, 
            				keyStoreManager.getPassword(false), 
            				keyStoreManager.trustKeyStore);
            // On this path the client keystore is offered for client authentication, and the
            // default SSLContext is left unchanged.
            sslSocketFactory = sslContextFactory.sslContext.getSocketFactory();
        }
        else
        {
            final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            final KeyManagerFactory keyManagerFactory =
                        KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // No keystore is given, so clientKeyStore keys are not used on this path.
            keyManagerFactory.init(null, null);

            final TrustManagerFactory trustManagerFactory = keyStoreManager.getTrustManagerFactory();
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(),
                        new SecureRandom());
            // Each call on this path replaces what SSLContext.getDefault() returns for the whole
            // process.
            SSLContext.setDefault(sslContext);

            /*
             * Below API level 22, wrap the factory so that TLSv1.1/TLSv1.2 are enabled
             * where the socket supports them; otherwise take the default.
             */
            if (Build.VERSION.SDK_INT < 22) {
                sslSocketFactory = new VirtuosoTls2SocketFactory(sslContext.getSocketFactory());
            } else {
                sslSocketFactory = sslContext.getSocketFactory();
            }

        }
        return sslSocketFactory;
	}
	
	/**
	 * Returns the trust manager factory of the internal keystore manager.
	 * @return the trust manager factory
	 */
    public TrustManagerFactory getTrustManagerFactory()
    {
        // Delegates with no caching, so each call returns whatever the manager currently provides.
        return keyStoreManager.getTrustManagerFactory();
    }
}
