/*
 * Manages Android MediaDrm sessions for protected playback, grouping sessions under a key made by
 * Base64-encoding the content's scheme-specific init data. open() creates a DRM session and its
 * MediaCrypto, registers it under that key, then tries to restore stored offline keys, falling
 * back to a shared, reference-counted KeyFetcher. Fetch results return through onKeyResponse,
 * which restores the new key set into every session registered under the key. A
 * NotProvisionedException starts a provisioner, and onProvisioned retries sessions left in state 3
 * or 2. openCount tracks open sessions; when close() brings it to zero, every fetcher, the
 * provisioner and all caches are torn down.
 */
package com.briridor.virtuososdk.client.drm;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.briridor.exoplayer.com.google.android.exoplayer.extractor.PsshAtomUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.Util;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.drm.KeyFetcher;
import com.briridor.virtuososdk.internal.interfaces.concurrent.ConcurrentHashSet;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements KeyFetcher.KeyResponseHandler so the fetchers and provisioner it creates report back
 * here; listener callbacks are always posted to the supplied handler rather than run on the
 * caller's thread.
 */
@TargetApi(18)
public class VirtuosoDrmSessionManager implements KeyFetcher.KeyResponseHandler {
    public final Context context;
    public final UUID uuid;

    /**
     * Incremented by open() before any work, decremented by close() and by open() when no session
     * could be built; MediaDrmHandler drops every event while it is zero.
     */
    public int openCount;

    public final MediaDrm mediaDrm;

    public final Handler handler;
    public final EventListener eventListener;

    /**
     * Created lazily on the first NotProvisionedException, then shared by later opens; closed and
     * nulled in onProvisioned or when the last session closes.
     */
    public KeyFetcher.SessionProvisioner provisioner;

    /**
     * One KeySessionData per content key, holding the original init data and the cached offline
     * key set id used by the restore methods.
     */
    public final Map<String, KeySessionData> keySessions;
    /**
     * Content key to internal index to session, so several opens of the same content share one key
     * cache and one fetch.
     */
    public final Map<String, Map<Integer, VirtuosoDrmSession>> sessionsById;
    /**
     * One fetcher holder per key id; reads and updates are done while holding this map's own lock.
     */
    public final Map<String, KeyFetcherHolder> keyFetchers;
    /**
     * Keys with a fetch in flight; restoreOrFetchKeys checks this so repeated key-required events
     * for the same content start only one fetch, and onKeyResponse clears the entry.
     */
    public final ConcurrentHashSet<String> pendingFetches;

    public final ILicenseManager licenseManager;
    public final HashMap<String, String> optionalParameters;
    /**
     * Passed to each new session when non-null.
     */
    public Looper looper = null;

    /**
     * Builds the license manager from the asset, then delegates to the main constructor.
     */
    public VirtuosoDrmSessionManager(Context context, UUID uuid, IAsset asset, HashMap<String, String> optionalParameters,
                                     Looper looper, Handler handler, EventListener eventListener) throws UnsupportedDrmException {
        this(context, uuid, LicenseManager.buildWithAsset(context, asset), optionalParameters, looper, handler, eventListener);
    }

    /**
     * Same as above, but the license manager is built from an asset id string.
     */
    public VirtuosoDrmSessionManager(Context context, UUID uuid, String orderID, HashMap<String, String> optionalParameters,
                                     Looper looper, Handler handler, EventListener eventListener) throws UnsupportedDrmException {
        this(context, uuid, LicenseManager.buildWithAssetId(context, orderID), optionalParameters, looper, handler, eventListener);
    }


    public VirtuosoDrmSessionManager(Context context, UUID uuid, ILicenseManager licenseManager,
                                     HashMap<String, String> optionalParameters, Looper looper, Handler handler, EventListener eventListener)
            throws UnsupportedDrmException {
        keySessions = new ConcurrentHashMap<>();
        sessionsById = new ConcurrentHashMap<>();
        keyFetchers = new ConcurrentHashMap<>();
        pendingFetches = new ConcurrentHashSet<>();
        this.uuid = uuid;
        this.optionalParameters = optionalParameters;
        this.licenseManager = licenseManager;
        this.handler = handler;
        this.eventListener = eventListener;
        this.context = context;
        this.looper = looper;

        try {
            // mediaDrm is final, so the constructor either assigns it here or throws; an
            // unsupported scheme maps to reason 1 and any other failure to reason 2.
            mediaDrm = new MediaDrm(uuid);
        } catch (UnsupportedSchemeException e) {
            throw new UnsupportedDrmException(1, e);
        } catch (Exception e) {
            throw new UnsupportedDrmException(2, e);
        }
    }

    /**
     * Pairs a fetcher with the number of outstanding getOrCreateKeyFetcher calls for its key; the
     * count starts at zero and the creator increments it.
     */
    public static class KeyFetcherHolder {
        public KeyFetcher fetcher;
        public AtomicInteger refCount;

        public KeyFetcherHolder() {
            refCount = new AtomicInteger(0);
        }
    }

    /**
     * Interface definition for a callback to be notified of {@link VirtuosoDrmSessionManager} events.
     */
    public interface EventListener {

        /**
         * Invoked each time keys are loaded.
         */
        void onDrmKeysLoaded();

        /**
         * Invoked when a drm error occurs.
         *
         * @param e The corresponding exception.
         */
        void onDrmSessionManagerError(Exception e);

    }

    /**
     * Handles MediaDrm events for one session on the given looper, translating event codes into
     * state changes, key restores or fetches.
     */
    public static class MediaDrmHandler extends Handler {
        public final VirtuosoDrmSession session;
        public final VirtuosoDrmSessionManager manager;

        public MediaDrmHandler(Looper looper, VirtuosoDrmSessionManager manager, VirtuosoDrmSession session) {
            super(looper);
            this.manager = manager;
            this.session = session;
        }

        @Override
        public void handleMessage(Message msg) {
            // Events that arrive after the last close would act on caches that close() has already
            // cleared, so they are ignored.
            if (manager.openCount == 0) return;
            try {
                CnCLogger.Log.d("MediaDrmHandler event:" + msg.what);
                switch (msg.what) {
                    // Codes 1, 2 and 3 correspond to the provisioning-required, key-required and
                    // key-expired events named in the log lines.
                    case 1:
                        CnCLogger.Log.d("MediaDrmHandler EVENT_PROVISION_REQUIRED");
                        session.setState(3);
                        break;
                    case 2:
                        CnCLogger.Log.d("MediaDrmHandler EVENT_KEY_REQUIRED");
                        manager.restoreOrFetchKeys(session.getId(), session);
                        break;
                    case 3:
                        CnCLogger.Log.d("MediaDrmHandler EVENT_KEY_EXPIRED");
                        try {
                            // Any failure while handling expiry is reported as a
                            // KeysExpiredException instead of the underlying exception.
                            handleKeyExpiry(manager, session);
                        } catch (Exception e) {
                            CnCLogger.Log.e("Caught Exception from onExpiry()", e);
                            manager.postError(new KeysExpiredException());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Errors from the other branches are forwarded unchanged to the listener through
                // postError.
                manager.postError(e);
            }
        }
    }

    /**
     * Acts only when the session is in state 4; in any other state keys are treated as still
     * loading and the event is just logged. Otherwise it moves the session to state 3, deletes the
     * stored key from the license manager so a later restore cannot reuse it, and starts a fetch
     * with the cached init data.
     */
    public static void handleKeyExpiry(VirtuosoDrmSessionManager manager, VirtuosoDrmSession session) throws Exception {
        int state = session.getState();
        if (state != 4) {
            CnCLogger.Log.d("Keys expired. Still loading keys");
        } else {
            session.setState(3);
            String sessionId = session.getId();
            KeySessionData existing = manager.keySessions.get(sessionId);
            CnCLogger.Log.d("Keys expired. Removing and requesting new for:" + sessionId);
            manager.licenseManager.removeKey(manager.context, sessionId);
            manager.getOrCreateKeyFetcher(existing.getId()).drmInitData(existing.initData);
        }
    }

    /**
     * Does nothing unless both handler and listener were supplied; the listener then runs on the
     * handler's thread.
     */
    public final synchronized void notifyKeysLoaded() {
        if (handler != null && eventListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onDrmKeysLoaded();
                }
            });
        }
    }

    /**
     * Same delivery rule as notifyKeysLoaded: silently dropped when the handler or listener is
     * null.
     */
    public final void postError(final Exception e) {
        if (handler != null && eventListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onDrmSessionManagerError(e);
                }
            });
        }
    }

    /**
     * True only when the init data carries non-null bytes for this manager's uuid and the platform
     * reports the scheme as supported for MediaCrypto.
     */
    public boolean canOpen(IDrmInitData initData) {
        IDrmInitData.SchemeInitData schemeData = initData.get(uuid);
        if (schemeData == null || schemeData.data == null) {
            CnCLogger.Log.d("Media does not support uuid: " + uuid);
            return false;
        }

        return MediaCrypto.isCryptoSchemeSupported(uuid);
    }

    /**
     * Releases the session and removes it by its internal index; once no session remains for its
     * content key, that key's session map and KeySessionData are dropped too.
     */
    public void close(IVirtuosoDrmSession session) {
        VirtuosoDrmSession sess = (VirtuosoDrmSession) session;
        String sessionId = sess.getId();
        int index = sess.getInternalId();
        sess.release();
        //Remove the launched session
        Map<Integer, VirtuosoDrmSession> sessionMap = sessionsById.get(sessionId);
        if (sessionMap != null) {
            sessionMap.remove(index);
            if (sessionMap.size() == 0) {
                sessionsById.remove(sessionId);
                keySessions.remove(sessionId);
            }
        }

        // When the last open session closes, all shared state is torn down; a fetch still in
        // flight will later reach onKeyResponse, find no sessions and only log a warning.
        openCount--;
        if (openCount <= 0) {
            if (keyFetchers.size() > 0) {
                for (KeyFetcherHolder value : keyFetchers.values()) {
                    value.fetcher.close();
                }
            }
            keyFetchers.clear();
            if (provisioner != null) {
                provisioner.close();
                provisioner = null;
            }
            keySessions.clear();
            pendingFetches.clear();
        }
    }

    /**
     * Three paths: skip while a fetch for this key is pending, restore offline keys and notify the
     * listener, or mark the key pending and ask the shared fetcher to fetch using the cached init
     * data.
     */
    public final synchronized void restoreOrFetchKeys(String sessionId, VirtuosoDrmSession drmSession) throws Exception {
        if (pendingFetches.contains(sessionId)) {
            CnCLogger.Log.d("Skipping restore on license, awaiting fetch existing fetch");
        } else if (restoreOfflineKeys(sessionId, drmSession)) {
            notifyKeysLoaded();
        } else {
            if (!pendingFetches.contains(sessionId)) {
                pendingFetches.add(sessionId);
                //get cached data for id
                KeySessionData existing = keySessions.get(sessionId);
                // The KeySessionData was created by open(); its id is the key the fetcher is
                // stored under, and the fetch result is delivered to onKeyResponse.
                getOrCreateKeyFetcher(existing.getId()).drmInitData(existing.initData);
            }
        }
    }

    /**
     * @param session the associated sessionId
     * @param drmSession    the key session to restore the keys from license
     */
    public final boolean restoreKeysFromId(String session, VirtuosoDrmSession drmSession, KeySetId keySetId) {
        KeySessionData existing = keySessions.get(session);
        if (keySetId != null) {
            try {
                drmSession.restoreKeys(keySetId);
                existing.markLoadedAt();
                existing.updateLicenseInfo(drmSession.queryKeyStatus());
            } catch (IllegalStateException e) {
                CnCLogger.Log.e("restoring keys caught " + e.getClass().getSimpleName() + " with " + e.getMessage() + " - will try to fetch", e);
                // Clears the load timestamp that markLoadedAt would have recorded, since no keys
                // were actually loaded.
                existing.properties.remove("loadedAt"); // force it
                drmSession.setState(0);
                return false;
            }

            if (existing.shouldRenew()) {
                CnCLogger.Log.d("Should Attempt to Renew License");
                drmSession.setState(3);
                return false;
            } else {
                return true;
            }

        } else {
            drmSession.setState(3);
            return false;
        }
    }

    /**
     * @param session the associated sessionId
     * @param drmSession    the key session to restore the keys from license
     */
    public final synchronized boolean restoreOfflineKeys(String session, VirtuosoDrmSession drmSession) {
        KeySessionData existing = keySessions.get(session);
        KeySetId keySetId = existing.getOfflineKeySetId(); // using the cached key
        if (keySetId == null || existing.shouldRenew()) { // attempt to grab again
            byte[] keys = licenseManager.getKey(context, session);
            keySetId = KeySetId.from(keys);
        }
        if (keySetId != null) {
            try {
                drmSession.restoreKeys(keySetId);
                existing.markLoadedAt();
                existing.updateLicenseInfo(drmSession.queryKeyStatus());
            } catch (IllegalStateException e) {
                CnCLogger.Log.e("restoring keys caught " + e.getClass().getSimpleName() + " with " + e.getMessage() + " - will try to fetch", e);
                existing.properties.remove("loadedAt"); // force it
                drmSession.setState(0);
                return false;
            }
            if (existing.shouldRenew()) {
                CnCLogger.Log.d("Should Attempt to Renew License");
                drmSession.setState(3);
                return false;
            } else {
                // Caches the id that worked, so the next restore for this key skips the license
                // manager.
                existing.setOfflineKeySetId(keySetId);
                return true;
            }

        } else {
            drmSession.setState(3);
            return false;
        }
    }

    @Override
    public synchronized void onKeyResponse(String sessionId, byte[] keyResponse, Exception e) {
        if (e != null) { // lets inform all the sessions involved
            for (Map<Integer, VirtuosoDrmSession> values : sessionsById.values()) {
                for (VirtuosoDrmSession value : values.values()) {
                    value.setState(0);
                }
            }
            postError(e);
        } else {
            KeySetId keySetId = KeySetId.from(keyResponse);
            KeySessionData existing = keySessions.get(sessionId);
            if (existing != null) {
                existing.setOfflineKeySetId(keySetId);
            }
            Map<Integer, VirtuosoDrmSession> sessions = sessionsById.get(sessionId); //will return the sessions associated to the atomid/assetid
            if (sessions != null && sessions.size() > 0) { //restore keys for all sessions
                for (VirtuosoDrmSession session : sessions.values()) {
                    if (restoreKeysFromId(sessionId, session, keySetId)) {
                        notifyKeysLoaded();
                    } else { // inform call back, we cannot restore keys after fetch
                        CnCLogger.Log.w("Failed to restore keys after fetching");
                        session.setState(0);
                        postError(new Exception("Cannot restore keys. License renew failed."));
                    }
                }
            } else {
                CnCLogger.Log.w("Received keyfetcher response for missing cache id.");
            }
        }
        // Runs for both success and error: the fetcher's count is decremented under the
        // keyFetchers lock, and it is closed and removed at zero. For example, two
        // getOrCreateKeyFetcher calls for one key give a count of 2; the first response leaves 1
        // and the fetcher stays open, and the second reaches 0 and closes it.
        if (sessionId != null) {
            synchronized (keyFetchers) {
                KeyFetcherHolder fetcher = keyFetchers.get(sessionId);
                if (fetcher != null) {
                    if (fetcher.refCount.decrementAndGet() == 0) {
                        fetcher.fetcher.close();
                        keyFetchers.remove(sessionId);
                    }
                }
            }
            // Clearing the pending mark lets later key-required events restore or fetch again for
            // this key.
            pendingFetches.remove(sessionId);
        }

    }

    @Override
    public void onProvisioned() {
        if (provisioner != null) {
            provisioner.close();
            provisioner = null;
        }
        for (Map.Entry<String, Map<Integer, VirtuosoDrmSession>> entry : sessionsById.entrySet()) {
            String sessionId = entry.getKey();
            for (VirtuosoDrmSession value : entry.getValue().values()) {
                if (value.getState() == 3 || value.getState() == 2) {
                    try {
                        restoreOrFetchKeys(sessionId, value);
                    } catch (Exception e) {
                        CnCLogger.Log.e("Could not fetch keys after provisioning", e);
                        value.setState(0);
                    }
                }
            }
        }
    }

    /**
     * Unlike canOpen, missing scheme data throws here. Returns null when no session object could
     * be built, for example when openSession reports the device is not provisioned; the error, if
     * any, reaches the listener instead.
     */
    public IVirtuosoDrmSession<MediaCrypto> open(IDrmInitData drmInitData) {

        MediaCrypto mediaCrypto;
        IDrmInitData.SchemeInitData schemeInitData = drmInitData.get(uuid);
        if (schemeInitData == null || schemeInitData.data == null) {
            throw new IllegalStateException("Media does not support uuid: " + uuid);
        }

        openCount++;

        byte[] psshData = schemeInitData.data;
        // Below API 21 only the scheme-specific part of the PSSH atom is passed on; if parsing
        // returns null, the full data is used.
        if (Util.SDK_INT < 21) {
            // Prior to L the Widevine CDM required data to be extracted from the PSSH atom.
            CnCLogger.Log.i("+++Android version<21, Reading pssh header");
            byte[] psshAtom = PsshAtomUtil.parseSchemeSpecificData(schemeInitData.data, UUIDS.WIDEVINE_UUID );
            if (psshAtom != null) psshData = psshAtom;
        }

        KeyFetcher.RequestObject request = new KeyFetcher.RequestObject(psshData, schemeInitData.mimeType);
        // Identical init data yields the same Base64 key, so separate opens of the same content
        // share the KeySessionData, the session map and the fetcher.
        String key = Base64.encodeToString(request.mAtomData, Base64.NO_WRAP);
        CnCLogger.Log.d("Atom Data { " + new String(request.mAtomData) + ", " + key);

        // Only the first open for a key creates its KeySessionData; later opens reuse it,
        // including any offline key set id already cached.
        if (!keySessions.containsKey(key)) {
            KeySessionData sessionData = new KeySessionData(key, drmInitData);
            keySessions.put(key, sessionData);
        }

        VirtuosoDrmSession session = null;
        SessionId drmSessionId = null;
        try {
            CnCLogger.Log.i("+++Creating MediaCrypto");
            drmSessionId = SessionId.from(mediaDrm.openSession());
            mediaCrypto = new MediaCrypto(uuid, drmSessionId.asBytes());
            session = new VirtuosoDrmSession(key, drmSessionId, mediaDrm, mediaCrypto, this);
            if (looper != null) {
                session.setLooper(looper);
            }
            // add session with key tracing
            int index = 0;
            Map<Integer, VirtuosoDrmSession> sessions = sessionsById.get(key);
            if (sessions == null) {
                sessions = new ConcurrentHashMap<>();
                sessionsById.put(key, sessions);
            }
            boolean registered = false;
            while (!registered) {
                if (!sessions.containsKey(index)) {
                    session.setInternalId(index);
                    sessions.put(index, session);
                    registered = true;
                }
                index++;
            }

            //Try to restore the keys directly from license or fetch
            restoreOrFetchKeys(key, session);
        } catch (NotProvisionedException e) {
            // One provisioner is shared, so several unprovisioned opens reuse it and all request
            // provisioning through it.
            if (provisioner == null) {
                provisioner = new KeyFetcher.SessionProvisioner(context, mediaDrm, this);
            }
            provisioner.requestProvisioning();
        } catch (Exception e) { //try to inform the handler and eventlistener
            // If the platform session was opened but the wrapper was not built, the platform
            // session is closed here; if the wrapper exists, it is still returned and the error is
            // only posted.
            if (session == null && drmSessionId != null) {
                mediaDrm.closeSession(drmSessionId.asBytes());
            }
            postError(e);
        }
        // Undoes the earlier increment so openCount counts only sessions handed to callers.
        if (session == null) {
            openCount--;
        }
        return session;
    }

    /**
     * @see MediaDrm#getPropertyByteArray(String)
     */
    public final byte[] getPropertyByteArray(String propertyName) {
        return mediaDrm.getPropertyByteArray(propertyName);
    }

    /**
     * @see MediaDrm#getPropertyString(String)
     */
    public final String getPropertyString(String propertyName) {
        return mediaDrm.getPropertyString(propertyName);
    }

    /**
     * @see MediaDrm#setPropertyByteArray(String, byte[])
     */
    public final void setPropertyByteArray(String propertyName, byte[] value) {
        mediaDrm.setPropertyByteArray(propertyName, value);
    }

    /**
     * @see MediaDrm#setPropertyString(String, String)
     */
    public final void setPropertyString(String propertyName, String value) {
        mediaDrm.setPropertyString(propertyName, value);
    }

    /**
     * get or create a singular Key Fetcher for a given key id. Counts the number of users of the
     * key fetcher
     */
    public final KeyFetcher getOrCreateKeyFetcher(String keyId) throws Exception {
        synchronized (keyFetchers) {
            KeyFetcherHolder fetcher = keyFetchers.get(keyId);
            KeyFetcher result;
            if (fetcher != null) {
                fetcher.refCount.incrementAndGet();
                result = fetcher.fetcher;
            } else {
                result = new KeyFetcher(context, uuid, licenseManager, this, optionalParameters);
                fetcher = new KeyFetcherHolder();
                fetcher.refCount.incrementAndGet();
                fetcher.fetcher = result;
                keyFetchers.put(keyId, fetcher);
            }
            return result;
        }
    }

}
