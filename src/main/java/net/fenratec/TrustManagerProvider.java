/*
 * Builds trust managers from the platform default trust store. Each X509TrustManager is wrapped in
 * a FallbackTrustManager that is paired with the first X509TrustManager built from the optional
 * custom store. Other managers are kept as they are, and the array keeps the default factory's
 * order and length.
 */
package net.fenratec;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerProvider {

    public final TrustManager [] trustManagers;

    public TrustManagerProvider (KeyStore trustKs)
            throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance (TrustManagerFactory
                .getDefaultAlgorithm ());
        /**
         * pass null to init sets up truststore using the default.
         */
        factory.init ((KeyStore) null);

        TrustManager [] trustMgrs = factory.getTrustManagers ();
        int tlength = trustMgrs.length;
        if (tlength == 0)
            throw new NoSuchAlgorithmException ("no trust manager found");

        // This stays null when trustKs is null or its factory yields no X509 manager, and the
        // wrappers then receive a null fallback.
        X509TrustManager tmpTrusterznj = null;

        if (trustKs != null) {
            TrustManagerFactory trusterznj = TrustManagerFactory.getInstance (TrustManagerFactory
                    .getDefaultAlgorithm ());
            trusterznj.init (trustKs);

            // The first X509 manager of the given store serves as the fallback
            TrustManager [] trustermgrs = trusterznj.getTrustManagers ();

            for (int i = 0; i < trustermgrs.length; ++i){
                TrustManager tmpt = trustermgrs [i];
                if (tmpt instanceof X509TrustManager){
                    tmpTrusterznj = (X509TrustManager) tmpt;
                    break;
                }
            }
        }

        // Every X509 default manager shares the same fallback instance.
        trustManagers = new TrustManager [tlength];
        for (int ti = 0; ti < tlength; ++ti) {
            TrustManager tm = trustMgrs [ti];
            if (tm instanceof X509TrustManager) {
                tm = new FallbackTrustManager ((X509TrustManager) tm, tmpTrusterznj);
            }
            trustManagers [ti] = tm;
        }
    }
}
