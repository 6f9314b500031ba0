// Stand-in for the Youbora analytics library (com.npaw.youbora.lib6, not served): with no connection the view's events
// are stored in the device's event database instead of being sent (app.transform.callbacks.OfflineEventSaver numbers
// and stores each); the plugin sends them on a later online view (app.offline.OfflineEventUploader).
package com.npaw.youbora.lib6.comm.transform;

import android.content.Context;

import com.npaw.youbora.lib6.persistence.AppDatabaseSingleton;
import com.npaw.youbora.lib6.persistence.EventDataSource;

import java.util.HashMap;
import java.util.Map;

import app.transform.callbacks.OfflineEventSaver;

public class OfflineTransform {

    public final EventDataSource d;

    public OfflineTransform(Context context) {
        AppDatabaseSingleton.init(context);
        d = new EventDataSource();
        d.initDatabase();
    }

    /** service is the event's path, for example "/start". */
    public void save(String service, Map<String, String> params) {
        Map<String, String> event = new HashMap<>(params);
        event.put("request", service.substring(1));
        d.getLastId(new OfflineEventSaver(this, service.substring(1), event));
    }
}
