package drm.callbacks;

import com.briridor.virtuososdk.client.drm.VirtuosoDrmSessionManager;

/**
 * This class fires the event which indicates that drm keys are loaded.
 */
public class DrmKeysLoadedNotifier implements Runnable
{
    public final VirtuosoDrmSessionManager drmManager;

    public DrmKeysLoadedNotifier(VirtuosoDrmSessionManager mgr)
    {
        drmManager = mgr;
    }
    @Override
    public void run()
    {
        // Dereferences eventListener, so it must be non-null when this runs.
        this.drmManager.eventListener.onDrmKeysLoaded();
    }
}
