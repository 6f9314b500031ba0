// Stand-in for the Youbora analytics library (com.npaw.youbora.lib6, not served): reads and writes the stored offline
// events; each query answers its listener before returning.
package com.npaw.youbora.lib6.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.npaw.youbora.lib6.persistence.entity.Event;

import java.util.ArrayList;
import java.util.List;

public class EventDataSource {

    public interface QuerySuccessListener {
        void onQueryResolved(Object data);
    }

    private SQLiteDatabase db;

    public void initDatabase() {
        db = AppDatabaseSingleton.getDatabase();
    }

    /** Answers the new row's id. */
    public void insertNewElement(Event event, QuerySuccessListener listener) {
        ContentValues values = new ContentValues();
        values.put("json_events", event.getJsonEvents());
        values.put("date_update", event.getDateUpdate());
        values.put("offline_id", event.getOfflineId());
        long uid = db.insert("events", null, values);
        if (listener != null) {
            listener.onQueryResolved(uid);
        }
    }

    /** Answers a List of Event. */
    public void getAllEvents(QuerySuccessListener listener) {
        listener.onQueryResolved(query(null, null));
    }

    /** Answers a List of the Events of one offline view. */
    public void getByOfflineId(int offlineId, QuerySuccessListener listener) {
        listener.onQueryResolved(query("offline_id = ?", new String[]{String.valueOf(offlineId)}));
    }

    /** Answers the highest offline view number as an Integer, 0 when there are no events. */
    public void getLastId(QuerySuccessListener listener) {
        try (Cursor cursor = db.rawQuery("SELECT MAX(offline_id) FROM events", null)) {
            listener.onQueryResolved(cursor.moveToFirst() ? cursor.getInt(0) : 0);
        }
    }

    /** Answers the number of deleted events. */
    public void deleteEvents(int offlineId, QuerySuccessListener listener) {
        listener.onQueryResolved(db.delete("events", "offline_id = ?", new String[]{String.valueOf(offlineId)}));
    }

    private List<Event> query(String selection, String[] selectionArgs) {
        List<Event> events = new ArrayList<>();
        try (Cursor cursor = db.query("events", new String[]{"json_events", "date_update", "offline_id"}, selection,
                selectionArgs, null, null, "uid")) {
            while (cursor.moveToNext()) {
                events.add(new Event(cursor.getString(0), cursor.getLong(1), cursor.getInt(2)));
            }
        }
        return events;
    }
}
