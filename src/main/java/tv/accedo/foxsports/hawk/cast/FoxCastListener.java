/*
 * Lets a class listen to both remote media and cast session events while writing only the
 * callbacks it uses. Four session callbacks (starting, started, resumed, ended) cast the generic
 * Session to CastSession and pass it to the matching overload. The other session callbacks and all
 * of the media callbacks do nothing.
 */
package tv.accedo.foxsports.hawk.cast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Empty media and session callbacks, so a subclass overrides only the ones it needs. Sessions
 * are cast sessions, so the session callbacks hand on to their CastSession forms.
 */
@SuppressWarnings("rawtypes")
public abstract class FoxCastListener implements RemoteMediaClient.Listener, SessionManagerListener {

    /**
     * These overloads are the ones a subclass overrides. Each is reached only through its matching
     * Session callback below, and each does nothing by default.
     */
    public void onSessionStarting(CastSession session) {}

    public void onSessionStarted(CastSession session, String sessionId) {}

    public void onSessionResumed(CastSession session, boolean wasSuspended) {}

    public void onSessionEnded(CastSession session, int error) {}

    @Override
    public void onSessionStarting(Session session) {
        // The cast throws ClassCastException if a session that is not a CastSession arrives here;
        // the same holds for the three callbacks below.
        onSessionStarting((CastSession) session);
    }

    @Override
    public void onSessionStarted(Session session, String sessionId) {
        onSessionStarted((CastSession) session, sessionId);
    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
        onSessionResumed((CastSession) session, wasSuspended);
    }

    @Override
    public void onSessionEnded(Session session, int error) {
        onSessionEnded((CastSession) session, error);
    }

    /**
     * Start failure, ending, resuming, resume failure and suspension have no CastSession form, so
     * a subclass overrides these directly.
     */
    @Override
    public void onSessionStartFailed(Session session, int error) {}

    @Override
    public void onSessionEnding(Session session) {}

    @Override
    public void onSessionResuming(Session session, String sessionId) {}

    @Override
    public void onSessionResumeFailed(Session session, int error) {}

    @Override
    public void onSessionSuspended(Session session, int reason) {}

    @Override
    public void onStatusUpdated() {}

    @Override
    public void onMetadataUpdated() {}

    @Override
    public void onQueueStatusUpdated() {}

    @Override
    public void onPreloadStatusUpdated() {}

    @Override
    public void onSendingRemoteMediaRequest() {}

    @Override
    public void onAdBreakStatusUpdated() {}
}
