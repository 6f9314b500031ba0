/*
 * Uploads stored offline events once a query for them resolves. If that query returned any events,
 * it asks the data source for the last offline id. It then requests the events of each id from 0
 * through that one, joins their JSON into one array and posts it to /offlineEvents. Each post
 * carries its offline id in the parameters, together with an OfflineDeleteListener. As a result,
 * an id's events are deleted only after their upload succeeds.
 */
package app.offline;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.persistence.AppDatabaseSingleton;
import com.npaw.youbora.lib6.persistence.EventDataSource;
import com.npaw.youbora.lib6.persistence.entity.Event;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.util.HashMap;
import java.util.List;

public class OfflineEventUploader implements EventDataSource.QuerySuccessListener {

    public final Plugin plugin;
    public final EventDataSource source;

    public OfflineEventUploader(Plugin plugin, EventDataSource source) {
        this.plugin = plugin;
        this.source = source;
    }

    @Override
    public void onQueryResolved(Object data) {
        List<Event> eventList = (List<Event>) data;
        // An empty result ends the upload before any id lookup.
        if (eventList.size() == 0) {
            YouboraLog.debug("No offline events, skipping...");
            return;
        }

        source.getLastId(new EventDataSource.QuerySuccessListener() {
            @Override
            public void onQueryResolved(Object data) {
                int lastId = (int) data;
                // The bound is inclusive: lastId 3 issues four lookups, for ids 0 to 3.
                for (int i = 0; i <= lastId; i++) {
                    source.getByOfflineId(i, new EventDataSource.QuerySuccessListener() {
                        @Override
                        public void onQueryResolved(Object data) {
                            List<Event> eventList = (List<Event>) data;
                            // Join the stored JSON events into one JSON array
                            String json = "[";
                            for (Event event : eventList) {
                                // The first event is appended without a comma and each later one
                                // with a comma, so events A and B give [A,B].
                                json = String.format(json.equals("[") ? "%s%s" : "%s,%s", json, event.getJsonEvents());
                            }
                            String body = String.format("%s]", json);
                            // An id with no events still builds [] but sends nothing.
                            if (eventList.size() > 0) {
                                int offlineId = eventList.get(0).getOfflineId();
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("offline_id", offlineId);
                                AppDatabaseSingleton.init(plugin.getApplicationContext());
                                EventDataSource deleteSource = new EventDataSource();
                                deleteSource.initDatabase();
                                // The offline_id in params comes back to OfflineDeleteListener on
                                // success, which ties the delete to this id's events.
                                plugin.h(null, "/offlineEvents", null, "POST", body,
                                        new OfflineDeleteListener(plugin, deleteSource), params);
                            }
                        }
                    });
                }
            }
        });
    }

}
