/*
 * Passes the start and end of one ProgressUpdate to each registered CastManager listener;
 * CastMessageDispatcher posts it on the manager's handler. With no listeners the update is
 * dropped.
 */
package cast.callbacks;

import tv.accedo.foxsports.hawk.cast.CastManager;
import tv.accedo.foxsports.hawk.model.cast.ProgressUpdate;

public class CastProgressNotifier implements Runnable {
    public final CastManager manager;
    public final ProgressUpdate progress;

    public CastProgressNotifier(CastManager manager, ProgressUpdate progress) {
        this.manager = manager;
        this.progress = progress;
    }

    @Override
    public void run() {
        for (CastManager.MessageListener listener : manager.listeners) {
            listener.onProgressUpdate(progress.getStart(), progress.getEnd());
        }
    }
}
