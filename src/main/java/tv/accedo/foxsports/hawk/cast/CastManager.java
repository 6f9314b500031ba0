/*
 * Singleton that turns Cast receiver traffic into CastMessageDispatcher tasks run on AsyncTask's
 * background executor. Two sources feed it: messages on the custom namespace arrive through
 * messageCallback, and media status updates that carry an idle reason arrive through
 * mediaListener, which forwards the status's custom data. Both hooks are attached when a session
 * starts or resumes, or when the first MessageListener subscribes. They are detached when the
 * session ends or the last subscriber leaves. onEnterMainActivity registers sessionListener with
 * the Cast session manager so those session events reach this object.
 */
package tv.accedo.foxsports.hawk.cast;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import cast.callbacks.CastMessageDispatcher;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class CastManager {

  @NonNull
  public Cast.MessageReceivedCallback messageCallback = new Cast.MessageReceivedCallback() {
    @Override
    public void onMessageReceived(@NonNull CastDevice castDevice, @NonNull String namespace, @NonNull String message) {
      // The dispatcher runs off the thread that delivered the message, so the callback returns
      // immediately.
      AsyncTask.execute(new CastMessageDispatcher(CastManager.this, message));
    }
  };
  @NonNull
  public RemoteMediaClient.Listener mediaListener = new FoxCastListener() {
    @Override
    public void onStatusUpdated() {
      // Only statuses with a nonzero idle reason are forwarded, and they go to the same dispatcher
      // as namespace messages; a null status or null custom data throws inside the try and the
      // update is dropped.
      if (CastUtil.hasMediaIdleReason() && CastUtil.getRemoteMediaClient() != null) {
        try {
          String customData = CastUtil.getRemoteMediaClient().getMediaStatus().getCustomData().toString();
          AsyncTask.execute(new CastMessageDispatcher(CastManager.this, customData));
        } catch (Exception e) {
        }
      }
    }
  };
  @NonNull
  public SessionManagerListener<CastSession> sessionListener = new FoxCastListener() {
    @Override
    public void onSessionStarted(@NonNull CastSession session, @NonNull String s) {
      setMediaListenerEnabled(true);
      setMessageCallbacksEnabled(true);
    }

    @Override
    public void onSessionResumed(@NonNull CastSession session, boolean b) {
      setMediaListenerEnabled(true);
      setMessageCallbacksEnabled(true);
      // when resumed, re-add the media client's message callbacks
      if (session != null) {
        try {
          // Besides the custom namespace callback set above, this re-registers the
          // RemoteMediaClient as the receiver for its own namespace.
          session.setMessageReceivedCallbacks(session.getRemoteMediaClient().getNamespace(), session.getRemoteMediaClient());
        } catch (Exception e) {
        }
      }
    }

    @Override
    public void onSessionEnded(@NonNull CastSession session, int i) {
      setMediaListenerEnabled(false);
      setMessageCallbacksEnabled(false);
    }
  };
  @NonNull
  public List<MessageListener> listeners = new ArrayList<>();
  @NonNull
  public Handler handler = new Handler(Looper.getMainLooper());

  // singleton
  public static CastManager instance;

  @NonNull
  public static synchronized CastManager getInstance() {
    if (instance == null) {
      instance = new CastManager();
    }
    return instance;
  }

  public final void setMessageCallbacksEnabled(boolean enabled)  {
    try {
      // With no current session this does nothing; any exception from the session calls is
      // swallowed.
      if (CastUtil.getCastSession() != null) {
        if (enabled)
          CastUtil.getCastSession().setMessageReceivedCallbacks("urn:x-cast:au.com.foxsports.hawk.media.chromecast", messageCallback);
        else
          CastUtil.getCastSession().removeMessageReceivedCallbacks("urn:x-cast:au.com.foxsports.hawk.media.chromecast");
      }
    } catch (Exception e) {

    }
  }

  public final void setMediaListenerEnabled(boolean enabled) {
    if(CastUtil.getRemoteMediaClient() == null)
      return;
    if (enabled) {
      // makes sure that we don't attach multiple listeners
      CastUtil.getRemoteMediaClient().removeListener(mediaListener);
      CastUtil.getRemoteMediaClient().addListener(mediaListener);
    } else {
      CastUtil.getRemoteMediaClient().removeListener(mediaListener);
    }
  }

  public void onEnterMainActivity() {
    try {
      if (CastUtil.getCastContext() != null && CastUtil.getCastContext().getSessionManager() != null) {
        CastUtil.getCastContext().getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        CastUtil.getCastContext().getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
      }
    } catch (Exception e) {
    }
  }

  public void subscribeToListener(@Nullable MessageListener listener) {
    boolean result = false;
    // Null and already-subscribed listeners are ignored, leaving result false so the hooks are not
    // re-enabled.
    if (listener != null && !listeners.contains(listener)) {
      result = listeners.add(listener);
    }
    // Hooks are enabled only on the change from zero to one subscriber; a second subscriber is
    // just added to the list.
    if (result && listeners.size() == 1) {
      // first listener
      setMediaListenerEnabled(true);
      setMessageCallbacksEnabled(true);
    }
  }

  public void unsubscribeFromListener(@Nullable MessageListener listener) {
    boolean result = false;
    if (listener != null) {
      result = listeners.remove(listener);
    }

    // Hooks are disabled only when the last subscriber leaves; removing a listener that was never
    // subscribed returns false and changes nothing.
    if (result && listeners.size() == 0) {
      setMediaListenerEnabled(false);
      setMessageCallbacksEnabled(false);

    }
  }

  public interface MessageListener {
    void onProgressUpdate(@Nullable Float progress, @Nullable Float duration);
    void onError(@NonNull String message);
  }
}
