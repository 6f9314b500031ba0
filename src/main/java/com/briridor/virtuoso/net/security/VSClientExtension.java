/*
 * Exposes the client keystore of a KeyStoreManager through the IKeyStore interface. Lookups read
 * clientKeyStore directly. deleteEntry and importPKCS12 change the in-memory store and then
 * persist it with saveKeyStore(ks, false). Entries are read and written under the password from
 * getPasswordChars(false), so reads and imports use the same flag. A completed import ends with
 * CommonUtil.refreshSharedSSLSocketFactory.
 */
package com.briridor.virtuoso.net.security;

import net.fenratec.KeyStoreManager;

import com.briridor.virtuoso.net.security.client.IKeyStore;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.SecretKey;

/**
 * This class wraps the KeyStore Manager and implements the IKeyStore interface
 * so that a client can access the internal keystore.
 */
public class VSClientExtension implements IKeyStore
{
	/**
	 * Owns clientKeyStore, which every method here reads or changes directly, with no copy kept in
	 * this class.
	 */
	public final KeyStoreManager keyStoreManager;

	public VSClientExtension(String externalDirectory, String dbName) throws KeyStoreException
	{
		// Any KeyStoreException from building the manager propagates, so no instance exists
		// without a manager.
		keyStoreManager = new KeyStoreManager(externalDirectory,dbName);
	}

    @Override
    public boolean containsAlias(String alias) throws KeyStoreException
    {
        return keyStoreManager.clientKeyStore.containsAlias(alias);
    }

    @Override
    public void deleteEntry(String alias) throws KeyStoreException, IOException
    {
        // The entry is removed in memory before saving, so it stays removed for this instance even
        // if the save below fails.
        keyStoreManager.clientKeyStore.deleteEntry(alias);
        // Algorithm and certificate failures while saving are only logged. IOException from the
        // save still reaches the caller.
        try 
        {
			keyStoreManager.saveKeyStore(keyStoreManager.clientKeyStore,false);
		}
        catch (NoSuchAlgorithmException e) 
        {
            CnCLogger.Log.e("Alg Issue in removing entry",e);
		}
        catch (CertificateException e)
        {
            CnCLogger.Log.e("Cert Issue in removing entry",e);
		}
    }

    @Override
    public Date getCreationDate(String alias) throws KeyStoreException
    {
        return keyStoreManager.clientKeyStore.getCreationDate(alias);
    }

    @Override
    public KeyStore.Entry getEntry(String alias)
            throws KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableEntryException
    {
        KeyStore.Entry entry = null;
        KeyStore ks = keyStoreManager.clientKeyStore;
        // An unknown alias yields null here instead of reaching KeyStore.getEntry.
        if (ks.containsAlias(alias))
        {
            // Uses the same getPasswordChars(false) protection that importPKCS12 applies when
            // storing entries.
            entry = ks.getEntry(alias, new KeyStore.PasswordProtection (keyStoreManager.getPasswordChars(false)));
        }

        return entry;    
    }
    
	@Override
	public void importPKCS12(InputStream input, String pswd) throws CertificateException, KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException, IOException
	{
        // A null password becomes an empty array. The same array unlocks the PKCS12 file and each
        // key read from it.
        char[] password = (pswd == null) ? new char[] {} : pswd.toCharArray();
	    String alias;
        KeyStore pkcs12KeyStore = null;
	    // Algorithm and I/O failures while loading are logged and then passed on to the caller.
	    // The stream is closed here whether loading succeeded or
	    // not.
	    try
	    {
	        pkcs12KeyStore = keyStoreManager.loadKeyStore(input, "PKCS12", password);
	    }
        catch (NoSuchAlgorithmException e)
        {
            CnCLogger.Log.e("problem create alg",e);
            throw e;
        }
        catch (IOException e)
        {
            CnCLogger.Log.e("problem create io",e);
            throw e;
        }
        finally
	    {
	        if (input != null)
	        {
	            try
	            {
                    input.close();
	            }
	            catch (IOException e)
	            {
                    CnCLogger.Log.e("problem closing input",e);
	            }
	        }
	    }
	    KeyStore ks = keyStoreManager.clientKeyStore;
        // If loading produced no store, nothing is copied or saved, but the refresh at the end
        // still runs.
        if (pkcs12KeyStore != null)
        {
            Enumeration<String> aliases = pkcs12KeyStore.aliases();
            while (aliases.hasMoreElements())
            {
                alias = aliases.nextElement();
                // The checks are independent ifs, so each alias is tested against all three types.
                // An alias matching none of them is skipped.
                if (pkcs12KeyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class))
                {
                    // Private keys are stored again under the internal keystore password, keeping
                    // their certificate chain.
                    ks.setKeyEntry(alias,  
                            pkcs12KeyStore.getKey(alias, password), 
                            keyStoreManager.getPasswordChars(false),  
                            pkcs12KeyStore.getCertificateChain(alias));
                }
                if (pkcs12KeyStore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class))
                {
                    // Logs only the key's algorithm name, not its material.
                    CnCLogger.Log.i("secretkey = " + pkcs12KeyStore.getKey(alias,  password).getAlgorithm());

                    ks.setEntry(alias,
                            new KeyStore.SecretKeyEntry((SecretKey) pkcs12KeyStore.getKey(alias,  password)),
                            new KeyStore.PasswordProtection(keyStoreManager.getPasswordChars(false)));
                }
                if (pkcs12KeyStore.entryInstanceOf(alias, KeyStore.TrustedCertificateEntry.class))
                {
                    // Trusted certificates are copied as certificate-only entries.
                    ks.setEntry(alias,
                            new KeyStore.TrustedCertificateEntry(pkcs12KeyStore.getCertificate(alias)),
                            new KeyStore.PasswordProtection(keyStoreManager.getPasswordChars(false)));
                }
                
            }
            // Saves once, after every alias has been copied. If any copy throws, nothing is saved
            // and the refresh is not reached.
            keyStoreManager.saveKeyStore(ks,false);
        }
        else
        {
            CnCLogger.Log.d("no key store provided");
        }

		// Runs whenever loading did not fail, including when nothing was imported.
		CommonUtil.refreshSharedSSLSocketFactory();
	}
}
