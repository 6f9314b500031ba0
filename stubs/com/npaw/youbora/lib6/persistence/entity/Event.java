// Stand-in for the Youbora analytics library (com.npaw.youbora.lib6, not served): one stored offline event.
package com.npaw.youbora.lib6.persistence.entity;

public class Event {

    private final String jsonEvents;
    private final long dateUpdate;
    private final int offlineId;

    public Event(String jsonEvents, long dateUpdate, int offlineId) {
        this.jsonEvents = jsonEvents;
        this.dateUpdate = dateUpdate;
        this.offlineId = offlineId;
    }

    public String getJsonEvents() {
        return jsonEvents;
    }

    public long getDateUpdate() {
        return dateUpdate;
    }

    public int getOfflineId() {
        return offlineId;
    }
}
