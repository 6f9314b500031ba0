package com.briridor.virtuososdk.client.drm;

import android.annotation.TargetApi;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * A DRM session.
 */
@TargetApi(18)
public class VirtuosoDrmSession implements MediaDrm.OnEventListener, IVirtuosoDrmSession<MediaCrypto> {

    public final String id;
    public final MediaCrypto mediaCrypto;
    public final VirtuosoDrmSessionManager manager;
    public VirtuosoDrmSessionManager.MediaDrmHandler handler = null;
    public MediaDrm.OnEventListener drmOnEventListener;
    public final MediaDrm mediaDrm;
    public final SessionId internalSessionId;
    public int internalId;
    public int state;
    public KeySetId licenseKeySetId;


    public VirtuosoDrmSession(String id,SessionId internalSessionId, MediaDrm mediaDrm, MediaCrypto mediaCrypto, VirtuosoDrmSessionManager manager) {
        this.id = id;
        this.mediaDrm = mediaDrm;
        this.mediaCrypto = mediaCrypto;
        this.manager = manager;
        this.internalSessionId = internalSessionId;
        // State codes used here are 2 for opening, 4 for opened with keys and 1 for closed.
        // setState may set others.
        state = 2; // opening
        licenseKeySetId = null; // No licence loaded yet
        // Registers this session as the MediaDrm event listener, replacing any listener set
        // earlier on the same MediaDrm.
        mediaDrm.setOnEventListener(this);
        drmOnEventListener = null;
    }

    /**
     * @return the ID of this object
     */
    public String getId() {
        return this.id;
    }

    /**
     * @return the internal ID of this object
     */
    public int getInternalId() {
        return internalId;
    }

    /**
     * @return the internal session ID of this object
     */
    public SessionId getInternalSessionId() {return internalSessionId;}

    /**
     * @return the licence key set id of this object
     */
    @Override
    public byte[] getLicenseKeySetId() {
        return licenseKeySetId.asBytes();
    }

    // IVirtuosoDrmSession implementation.

    @Override
    public MediaCrypto getMediaCrypto() {
        return mediaCrypto;
    }

    @Override
    public byte[] getSessionId() {
        // Returns a copy, so callers cannot alter the session id.
        return internalSessionId.asBytes();
    }

    @Override
    public Exception getError() {
        // Errors are not tracked.
        return null;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void onEvent(MediaDrm md, byte[] sessionId, int event, int extra, byte[] data) {
        // The optional listener runs first, on the thread delivering the event. Its exceptions are
        // swallowed.
        if (null != drmOnEventListener) {
            try {
                drmOnEventListener.onEvent(md, sessionId, event, extra, data);
            } catch (Exception e){
                // A failing listener must not stop the event from reaching the handler
            }
        }
        // A local copy, so a concurrent release() nulling the field cannot cause a null
        // dereference between the check and the call.
        Handler handler = this.handler;
        if (handler != null) {
            // Only the event code is forwarded as the message's what. extra and data are dropped.
            handler.sendEmptyMessage(event);
        }
    }

    /**
     * Creates the handler for this session on the given {@link Looper}, if none exists yet.
     *
     * @param looper The looper to use; null is ignored.
     */
    @Override
    public void setLooper(Looper looper) {
        // Only the first non-null looper takes effect. Later calls keep the existing handler.
        if (looper != null && handler == null) {
            handler = new VirtuosoDrmSessionManager.MediaDrmHandler(looper,manager,this);
        }
    }

    /**
     * Call when this session does not have an active reference. Once called, the caller should
     * not make any further calls to this object.
     */
    public void release() {
        state = 1; // closed

        if (handler != null) {
            // A null token removes all pending callbacks and messages, so queued events are
            // discarded.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Closes only this session. The MediaDrm itself stays open.
        mediaDrm.closeSession(getSessionId());
    }

    @Override
    public void setDrmOnEventListener(MediaDrm.OnEventListener listener){
        drmOnEventListener = listener;
    }

    /**
     * Restores the keys of the given key set into this session using {@link #mediaDrm} and
     * marks the session as opened with keys.
     *
     * @param keySetId The key set id of the license to restore.
     */
    public void restoreKeys(KeySetId keySetId) {
        // If mediaDrm.restoreKeys throws, licenseKeySetId is already updated but state keeps its
        // previous value.
        this.licenseKeySetId = keySetId;
        mediaDrm.restoreKeys(internalSessionId.asBytes(), keySetId.asBytes());
        state = 4; // opened with keys
    }

    public void postMessage(Message msg) {
        // Messages posted after release() are dropped, because the handler is then null.
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean requiresSecureDecoderComponent(String mimeType) {
        return mediaCrypto.requiresSecureDecoderComponent(mimeType);
    }

    @Override
    public Map<String,String> queryKeyStatus() {
        return mediaDrm.queryKeyStatus(internalSessionId.asBytes());
    }

    public void setInternalId(int id) {internalId = id;}

    public void setState(int newState) { state = newState; }
}
