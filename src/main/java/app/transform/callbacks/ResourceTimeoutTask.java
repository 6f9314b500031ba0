/*
 * A Runnable that, when run, calls transform.a() and logs a warning only while transform.b is
 * true. Otherwise it does nothing.
 */
package app.transform.callbacks;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.comm.transform.ResourceTransform;

public class ResourceTimeoutTask implements Runnable {

    public final ResourceTransform transform;

    public ResourceTimeoutTask(ResourceTransform transform) {
        this.transform = transform;
    }

    @Override
    public void run() {
        if (transform.b) {
            transform.a();
            YouboraLog.warn("ResourceTransform has exceeded the maximum execution time (3s) and will be aborted.");
        }
    }
}
