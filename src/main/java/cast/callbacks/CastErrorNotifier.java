/*
 * Hands an error message from the cast channel to each registered CastManager listener. When there
 * are none, it goes to CastUtil's unhandled-error broadcast instead.
 */
package cast.callbacks;

import tv.accedo.foxsports.hawk.cast.CastManager;
import tv.accedo.foxsports.hawk.cast.CastUtil;

public class CastErrorNotifier implements Runnable {
    public final CastManager manager;
    public final String message;

    public CastErrorNotifier(CastManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        // With no cast screen listening, MainActivity shows the error.
        if (manager.listeners.isEmpty()) CastUtil.broadcastUnhandledError(message);
        // The list is read when this runs, not when it was posted.
        for (CastManager.MessageListener listener : manager.listeners) {
            listener.onError(message);
        }
    }
}
