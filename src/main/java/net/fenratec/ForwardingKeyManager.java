/*
 * Wraps an X509KeyManager and forwards every alias lookup, certificate chain request and private
 * key request to it unchanged, adding no selection logic of its own. Its results, including nulls,
 * are exactly the delegate's.
 */
package net.fenratec;

import java.io.IOException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

public class ForwardingKeyManager implements X509KeyManager {
    /**
     * Receives every call; a null delegate makes each method throw NullPointerException.
     */
    public final X509KeyManager delegate;

    /**
     * Constructs this KeyManager around the given key manager, to which every call is forwarded.
     * 
     * @param delegateManager key manager that handles all calls
     */
    public ForwardingKeyManager(X509KeyManager delegateManager)
    		throws NoSuchAlgorithmException, CertificateException, IOException {

        this.delegate = delegateManager;
    }

    @Override
    public String chooseClientAlias(String[] strings, Principal[] principals, Socket socket) {
        // The delegate chooses the alias for the given key types, issuers and socket.
        return this.delegate.chooseClientAlias(strings, principals, socket);
    }

    @Override
    public String chooseServerAlias(String s, Principal[] principals, Socket socket) {
        return this.delegate.chooseServerAlias(s, principals, socket);
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return this.delegate.getCertificateChain(alias);
    }

    @Override
    public String[] getClientAliases(String s, Principal[] principals) {
        return this.delegate.getClientAliases(s, principals);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return this.delegate.getPrivateKey(alias);
    }

    @Override
    public String[] getServerAliases(String s, Principal[] principals) {
        return this.delegate.getServerAliases(s, principals);
    }
}
