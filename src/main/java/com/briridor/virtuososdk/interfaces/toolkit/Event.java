/*
 * Holds one analytics event and carries it between processes as a Parcelable. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them: timestamp, four
 * strings, the numeric value, two flags stored as ints, and then provider. Null strings travel as
 * the text "null" and are turned back into null when read. The IVirtuosoEvent constructor copies
 * another event's fields and maps each known short event name to a dotted constant-style name.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.briridor.virtuososdk.client.IEvent;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoEvent;

/**
 * Internal class implementation of IEvent interface.
 *
 */
public class Event implements Parcelable, IEvent {
    public long timestamp;
    public String eventName;
    public String assetId;
    public String stringData;
    public String bearer;
    public String provider;
    public long numericData;
    public boolean hasNumericData;
    public boolean customFlag = false;
    @Override
    public long timestamp() {
        return timestamp;
    }

    @Override
    public String name() {
        return eventName;
    }

    @Override
    public String assetId() {
        return assetId;
    }

    @Override
    public String stringData() {
        return stringData;
    }

    @Override
    public String bearer() {
        return bearer;
    }

    @Override
    public String provider() {
        return provider;
    }

    @Override
    public long numericData() {
        return numericData;
    }

    @Override
    public boolean hasNumericData() {
       return hasNumericData;
    }

    @Override
    public boolean custom() {
        return customFlag;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the text "null" in place of a null string, so the reading side always gets a string
     * back.
     */
    public void writeStringProperty(Parcel dest, String s) {
        dest.writeString(s == null ? "null" : s);
    }

    /**
     * Any string equal to "null" in any letter case comes back as null, so a real value such as
     * "NULL" also becomes null.
     */
    public String readStringProperty(Parcel source) {
        String string  = source.readString();
        return string.equalsIgnoreCase("null") ? null : string;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        writeStringProperty(dest, eventName);
        writeStringProperty(dest, assetId);
        writeStringProperty(dest, stringData);
        writeStringProperty(dest, bearer);
        dest.writeLong(numericData);
        // Booleans are stored as 1 or 0. The Parcel constructor treats any nonzero int as true.
        dest.writeInt(hasNumericData ? 1: 0);
        dest.writeInt(customFlag ? 1: 0);
        // Provider is written after the flags rather than with the other strings, and the Parcel
        // constructor reads it last to match. Adding a field means changing both methods at the
        // same position.
        writeStringProperty(dest,provider);

    }

    /**
     * Parcelable creator.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        // Rebuilds the event through the Parcel constructor, which consumes the fields in
        // writeToParcel order.
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };


    /**
     * Each read must follow the order used in writeToParcel. Reading one field out of order shifts
     * every field after it.
     */
    public Event(Parcel in) {
        super();
        timestamp = in.readLong();
        eventName = readStringProperty(in);
        assetId = readStringProperty(in);
        stringData = readStringProperty(in);
        bearer = readStringProperty(in);
        numericData = in.readLong();
        hasNumericData = in.readInt() != 0;
        customFlag = in.readInt() != 0;
        provider = readStringProperty(in);

    }

    /**
     * Copies every field except the name. eventName is set only when evt.name() matches one of the
     * names below, and otherwise stays null.
     */
    public Event(IVirtuosoEvent evt)
    {
        timestamp = evt.timestamp();
        assetId = evt.assetId();
        stringData = evt.stringData();
        bearer = evt.bearer();
        numericData = evt.numericData();
        hasNumericData = evt.hasNumericData();
        customFlag = evt.custom();
        provider = evt.provider();
        // For example, "play_start" becomes ".EVENT_PLAY_START". A few mapped names do not simply
        // mirror their input: "max_error_reset" maps to ".EVENT_MAX_ERRORS_RESET" and
        // "asset_delete" maps to ".EVENT_ASSET_DELETED".
        if(evt.name().equals("app_launch"))
        {
            eventName = ".EVENT_APP_LAUNCH";
        }else
        if(evt.name().equals("asset_expire"))
        {
            eventName = ".EVENT_ASSET_EXPIRE";
        }else
        if(evt.name().equals("download_complete"))
        {
            eventName = ".EVENT_DOWNLOAD_COMPLETE";
        }else
        if(evt.name().equals("download_start"))
        {
            eventName = ".EVENT_DOWNLOAD_START";
        }else
        if(evt.name().equals("download_error"))
        {
            eventName = ".EVENT_DOWNLOAD_ERROR";
        }else
        if(evt.name().equals("max_error_reset"))
        {
            eventName = ".EVENT_MAX_ERRORS_RESET";
        }else
        if(evt.name().equals("play_start"))
        {
            eventName = ".EVENT_PLAY_START";
        }else
        if(evt.name().equals("play_stop"))
        {
            eventName = ".EVENT_PLAY_STOP";
        }else
        if(evt.name().equals("queue_for_download"))
        {
            eventName = ".EVENT_QUEUE_FOR_DOWNLOAD";
        }else
        if(evt.name().equals("asset_delete"))
        {
            eventName = ".EVENT_ASSET_DELETED";
        }else

        if(evt.name().equals("reset"))
        {
            eventName = ".EVENT_RESET";
        }else
        if(evt.name().equals("subscribe"))
        {
            eventName = ".EVENT_SUBSCRIBE";
        }else
        if(evt.name().equals("sync_with_server"))
        {
            eventName = ".EVENT_SYNC_WITH_SERVER";
        }else
        if(evt.name().equals("unsubscribe"))
        {
            eventName = ".EVENT_UNSUBSCRIBE";
        }
        else
        if(evt.name().equals("asset_removed_from_queue"))
        {
            eventName = ".EVENT_ASSET_REMOVED_FROM_QUEUE";
        }
        else
        if(evt.name().equals("playback_initiated"))
        {
            eventName = ".EVENT_PLAYBACK_INITIATED";
        }
        else
        if(evt.name().equals("download_limit_reached"))
        {
            // This is the last match. For any other name, eventName stays null, and writeToParcel
            // then sends it as the text "null".
            eventName = ".EVENT_DOWNLOAD_LIMIT_REACHED";
        }

    }
}
