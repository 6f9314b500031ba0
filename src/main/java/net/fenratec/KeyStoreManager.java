/*
 * Owns a client keystore and a trust keystore stored as the files "client" and "trust" under a
 * root directory. It loads both at construction and keeps them current through a
 * KeyStoreFileObserver. The client store's password is the hex string of an MD5 digest of the
 * authority, and the trust store has no password. saveKeyStore sets a dirty flag before writing,
 * so the observer can tell the manager's own writes apart from outside changes.
 */
package net.fenratec;

import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManagerFactory;

public class KeyStoreManager {

    public KeyStore clientKeyStore;

    public KeyStore trustKeyStore;

    /**
     * Holds the root with a trailing slash, or an empty string when no root was given.
     */
    public final String directory;

    public final String authority;

    static final String CLIENT_NAME = "client";

    static final String TRUST_NAME = "trust";

    /**
     * Set by saveKeyStore and cleared by the observer's next client-file event.
     */
    public boolean clientDirty = false;

    public boolean trustDirty = false;

    public FileObserver observer = null;

    public TrustManagerFactory trustManagerFactory = null;

    /**
     * An empty vendor is rejected outright. An empty root only logs a warning, and then no stores
     * are loaded and no observer is started, so both KeyStore fields stay null.
     */
    public KeyStoreManager (String root, String vendor) throws KeyStoreException {

        if (TextUtils.isEmpty (vendor)) {
            throw new IllegalArgumentException ("Invalid authority");
        }

        authority = vendor;

        if (TextUtils.isEmpty (root)) {
            CnCLogger.Log.w ("Invalid root directory");
            directory = "";
        }
        else {
            // A root of "keys" becomes "keys/", and "keys/" stays unchanged.
            directory = new StringBuilder (root).append (!root.endsWith ("/") ? "/" : "").toString ();

            // directory is assigned before these reads because getKeyStoreFile builds the file
            // paths from it.
            clientKeyStore = readKeyStore  (false);
            trustKeyStore = readKeyStore  (true);

            // The observer watches for completed writes, deletions inside the directory, and
            // deletion of the directory itself.
            observer = new KeyStoreFileObserver (this, directory, FileObserver.CLOSE_WRITE |
                    FileObserver.DELETE | FileObserver.DELETE_SELF);
            observer.startWatching ();
        }
    }

    /**
     * The stream is always closed here, even when load throws. Under the standard KeyStore
     * contract, a null stream yields an empty keystore.
     */
    public final KeyStore loadKeyStore (InputStream fin, String storeType, char [] TEMP_PASSWORD)
            throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException {
        CnCLogger.Log.i ("requested KeyStore Type is: " + storeType);
        CnCLogger.Log.i ("Default KeyStore Type is: " + KeyStore.getDefaultType ());

        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance (storeType);
            ks.load (fin, TEMP_PASSWORD);
        }
        finally {
            if (fin != null) {
                try {
                    fin.close ();
                }
                catch (IOException e) {
                    CnCLogger.Log.e ("problem closing input on load", e);
                }
            }
        }
        return ks;
    }

    public final KeyStore loadDefaultKeyStore (InputStream fin, boolean isTrust) throws KeyStoreException, NoSuchAlgorithmException,
    CertificateException, IOException {

        final String storeType = KeyStore.getDefaultType ();

        final char dump [] = getPasswordChars (isTrust);
        return loadKeyStore (fin, storeType, dump);
    }

    /**
     * A missing file leaves fin null, so the result is a new empty keystore rather than an error.
     * Algorithm, certificate and IO failures are logged and return null. Only a KeyStoreException
     * reaches the caller.
     */
    public final KeyStore readKeyStore (boolean isTrust) throws KeyStoreException {
        FileInputStream fin = null;
        KeyStore ks = null;

        final File file = getKeyStoreFile (isTrust);

        try {
            if (file.exists())
                fin = new FileInputStream (file);
            ks = loadDefaultKeyStore (fin, isTrust);
        }
        catch (NoSuchAlgorithmException e) {
            CnCLogger.Log.e ("alg problem loading", e);
        }
        catch (CertificateException e) {
            CnCLogger.Log.e ("ce problem loading", e);
        }
        catch (FileNotFoundException e) {
            CnCLogger.Log.e ("fnf problem loading", e);
        }
        catch (IOException e) {
            CnCLogger.Log.e ("io problem loading", e);
            try {
                getPasswordChars (isTrust);
            }
            catch (Exception pe){
            }
        }
        finally {
            if (fin != null) {
                try {
                    fin.close ();
                }
                catch (IOException e) {
                    CnCLogger.Log.e ("problem closing fin", e);
                }
            }
        }
        return ks;
    }

    /**
     * The factory is created lazily and initialised with a null KeyStore, which selects the
     * platform default trust source. If creation fails, the field stays null and the next call
     * tries again.
     */
    public TrustManagerFactory getTrustManagerFactory (){
        if (trustManagerFactory == null) {
            try {
                trustManagerFactory = TrustManagerFactory.getInstance (TrustManagerFactory
                                                                       .getDefaultAlgorithm ());
                trustManagerFactory.init ((KeyStore) null);
            }
            catch (NoSuchAlgorithmException | KeyStoreException e) {
                trustManagerFactory = null;
            }
        }
        return trustManagerFactory;
    }

    /**
     * The existing file is truncated. If opening it throws FileNotFoundException, the method waits
     * 100 ms and tries once more. If that also fails, it returns without writing or throwing.
     */
    public final void saveKeyStore (KeyStore ks, boolean isTrust) throws KeyStoreException,
    NoSuchAlgorithmException, CertificateException, IOException {
        final File file = getKeyStoreFile (isTrust);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream (file, false);
        }
        catch (FileNotFoundException fnfe){
            CnCLogger.Log.w ("wait and retry - keystore file not found.");
            try {
                Thread.sleep (100);
                fos = new FileOutputStream (file, false);
            }
            catch (Exception e){
                CnCLogger.Log.w ("wait and retry - no access to file.", e);
            }
        }

        if (fos != null) {
            // Marks the file as written by this manager so the observer skips reloading it
            if (isTrust) {
                trustDirty = true;
            }
            else {
                clientDirty = true;
            }
            try {
                ks.store (fos, getPasswordChars (isTrust));
            }
            finally {
                try {
                    fos.close ();
                }
                catch (Exception e){
                    CnCLogger.Log.w ("issue closing fos");
                }
            }
        }
    }

    /**
     * Gives null for the trust store and the hex password's characters for the client store.
     */
    public final char[] getPasswordChars (boolean isTrust){
        return isTrust ? null : getPassword (isTrust).toCharArray ();
    }

    /**
     * For example, an MD5 digest of 16 bytes produces a 32-character lowercase hex string. If MD5
     * is unavailable, the Base64 bytes of the authority are hex-encoded instead. The trust store
     * always gets null.
     */
    public final String getPassword (boolean isTrust) {
        String password = null;
        if (!isTrust && authority != null) {
            byte[] digest;

            try {
                MessageDigest md = MessageDigest.getInstance ("MD5");
                md.update (authority.getBytes ());
                digest = md.digest ();
            }
            catch (NoSuchAlgorithmException e1) {
                digest = Base64.encode (authority.getBytes (), Base64.NO_PADDING | Base64.NO_WRAP);
            }

            StringBuilder sb = new StringBuilder (2 * digest.length);
            for (int b : digest) {
                // Masking turns a negative byte such as -1 into 255, giving "ff". The check below
                // pads values under 16, so 5 becomes "05".
                b &= 0xff;
                if (b < 0x10) {
                    sb.append ('0');
                }
                sb.append (Integer.toHexString (b));
            }
            password = sb.toString ();
        }

        return password;
    }

    /**
     * With directory "keys/", this yields "keys/client" or "keys/trust". With an empty directory,
     * the path is relative.
     */
    public final File getKeyStoreFile (boolean isTrust){
        return new File (new StringBuilder ()
                .append (directory).append (isTrust ? TRUST_NAME : CLIENT_NAME).toString ());
    }
}
