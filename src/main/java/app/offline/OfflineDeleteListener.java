/*
 * Handles a successful upload of stored offline events by deleting, through the given
 * EventDataSource, the stored events whose offline id matches the request's offline_id parameter.
 */
package app.offline;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.comm.Request;
import com.npaw.youbora.lib6.persistence.EventDataSource;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.net.HttpURLConnection;
import java.util.Map;

public class OfflineDeleteListener implements Request.RequestSuccessListener {

    public final EventDataSource source;

    public OfflineDeleteListener(Plugin plugin, EventDataSource source) {
        this.source = source;
    }

    @Override
    public void onRequestSuccess(HttpURLConnection connection, String response, Map<String, Object> params) {
        // params must hold an Integer under offline_id, as OfflineEventUploader supplies; a
        // missing entry fails when it is unboxed.
        int offlineId = (int) params.get("offline_id");
        source.deleteEvents(offlineId, new EventDataSource.QuerySuccessListener() {
            @Override
            public void onQueryResolved(Object data) {
                YouboraLog.debug("Offline events deleted (it's fake, remember to change it)");
            }
        });
    }

}
