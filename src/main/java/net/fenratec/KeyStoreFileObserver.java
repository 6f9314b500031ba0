/*
 * Watches the keystore directory for a KeyStoreManager and reloads the client or trust store into
 * the manager's fields when its file changes. Events caused by the manager's own saves are
 * recognised through its dirty flags and skip the reload. Load failures are only logged, and the
 * previous KeyStore stays in place.
 */
package net.fenratec;

import android.os.FileObserver;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.security.KeyStoreException;

public class KeyStoreFileObserver extends FileObserver {

    public final KeyStoreManager keyStoreManager;

    public KeyStoreFileObserver (KeyStoreManager keyStoreManager, String path, int mask) {

        super (path, mask);
        this.keyStoreManager = keyStoreManager;
    }

    @Override
    public void onEvent (int event, String path) {
        // DELETE_SELF is handled before the path checks, so the path argument is not consulted for
        // it.
        if (event == FileObserver.DELETE_SELF) {
            try {
                /**
                 * The watched directory itself was deleted, so both keystores
                 * are reloaded.
                 */
                keyStoreManager.clientKeyStore = keyStoreManager.readKeyStore  (false);
                keyStoreManager.trustKeyStore = keyStoreManager.readKeyStore  (true);
            }
            catch (KeyStoreException e) {
                CnCLogger.Log.e ("problem reloading KeyStore", e);
            }
        }
        else if (event == FileObserver.CLOSE_WRITE || event == FileObserver.DELETE) {
            CnCLogger.Log.d ("Handling keystore observer event");
            boolean isTrust = false;
            boolean shouldReload = false;

            // A change written by the manager itself only clears its dirty flag
            if (path.endsWith (KeyStoreManager.TRUST_NAME)) {
                isTrust = true;
                if (!keyStoreManager.trustDirty) {
                    shouldReload = true;
                }
                // The flag is cleared whether or not a reload happens, so one save by the manager
                // suppresses only the next matching event.
                keyStoreManager.trustDirty = false;
            }
            else if (path.endsWith (KeyStoreManager.CLIENT_NAME)) {
                if (!keyStoreManager.clientDirty) {
                    shouldReload = true;
                }
                keyStoreManager.clientDirty = false;
            }

            // A path that ends in neither store name leaves shouldReload false, and the event is
            // ignored.
            if (shouldReload) {
                try {
                    if (isTrust) {
                        keyStoreManager.trustKeyStore = keyStoreManager.readKeyStore (true);
                    }
                    else {
                        keyStoreManager.clientKeyStore = keyStoreManager.readKeyStore (false);
                    }
                }
                catch (KeyStoreException e) {
                    CnCLogger.Log.e ("problem reloading KeyStore", e);
                }
            }
        }
    }
}
