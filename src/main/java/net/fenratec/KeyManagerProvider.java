/*
 * Builds key managers for a client keystore using the platform's default KeyManagerFactory
 * algorithm. Each X509KeyManager is wrapped in a ForwardingKeyManager, and any other kind is
 * copied as is, so the array keeps the factory's order and length.
 */
package net.fenratec;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

public class KeyManagerProvider {

    public final KeyManager[] keyManagers;

    public KeyManagerProvider (KeyStore clientKeyStore, String password) throws NoSuchAlgorithmException, KeyStoreException,
            UnrecoverableKeyException, CertificateException, IOException {

        // A null password is passed to the factory as a null char array instead of failing on
        // toCharArray.
        char[] tempPassword = password == null ? null : password.toCharArray();

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init (clientKeyStore, tempPassword);
        KeyManager[] keyMgrs = kmf.getKeyManagers ();

        int alength = keyMgrs.length;
        // An empty factory result is reported as NoSuchAlgorithmException, so callers never
        // receive an empty array.
        if (alength == 0)
            throw new NoSuchAlgorithmException ("no manager found");

        keyManagers = new KeyManager[alength];
        for (int i = 0; i < alength; ++i) {
            if (keyMgrs[i] instanceof X509KeyManager) {
                keyManagers[i] = new ForwardingKeyManager ((X509KeyManager) keyMgrs[i]);
            } else
                keyManagers[i] = keyMgrs[i];
        }
    }
}
