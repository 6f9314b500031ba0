/*
 * Stores one offline event. It is invoked with the last stored offline id and loads every event
 * through transform.d to choose the new event's id. It writes that id into the code parameter and
 * inserts the parameters as a JSON event stamped with the current time.
 */
package app.transform.callbacks;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.comm.transform.OfflineTransform;
import com.npaw.youbora.lib6.persistence.EventDataSource;
import com.npaw.youbora.lib6.persistence.entity.Event;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfflineEventSaver implements EventDataSource.QuerySuccessListener {

    public final OfflineTransform transform;
    public final String eventType;
    public final Map params;

    public OfflineEventSaver(OfflineTransform transform, String eventType, Map params) {
        this.transform = transform;
        this.eventType = eventType;
        this.params = params;
    }

    @Override
    public void onQueryResolved(Object data) {
        final int lastId = (int) data;
        transform.d.getAllEvents(new EventDataSource.QuerySuccessListener() {
            @Override
            public void onQueryResolved(Object data) {
                List<Event> eventList = (List<Event>) data;
                int id;
                // A start event opens a new id only when events already exist. With lastId 4,
                // start gives 5 and any other type gives 4; with an empty store, every type keeps
                // lastId.
                if (eventList.size() == 0) {
                    id = lastId;
                } else {
                    if (eventType.equals("start")) {
                        id = lastId + 1;
                    } else {
                        id = lastId;
                    }
                }
                // Writes into the caller's params map, so the code value is also visible to anyone
                // holding that map.
                params.put("code", String.format("[VIEW_CODE]_%s", String.valueOf(id)));
                JSONObject jsonParams = new JSONObject(params);
                YouboraLog.debug(String.format("Saving offline event %s: %s", eventType, jsonParams.toString()));
                transform.d.insertNewElement(new Event(jsonParams.toString(), System.currentTimeMillis(), id), null);
            }
        });
    }
}
