/*
 * Entries in the client key store are looked up, dated and removed by alias, and importPKCS12 adds
 * entries from a stream and its password. Every method declares KeyStoreException, so each call
 * site must handle it.
 */
package com.briridor.virtuoso.net.security.client;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;

/**
 * The app's access to the SDK's client key store (certificates for TLS client authentication).
 */
public interface IKeyStore {

    boolean containsAlias(String alias) throws KeyStoreException;

    void deleteEntry(String alias) throws KeyStoreException, IOException;

    Date getCreationDate(String alias) throws KeyStoreException;

    KeyStore.Entry getEntry(String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException;

    /**
     * A bad stream, password or certificate surfaces as one of the declared checked exceptions
     * rather than as a return value.
     */
    void importPKCS12(InputStream input, String pswd) throws CertificateException, KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException, IOException;
}
