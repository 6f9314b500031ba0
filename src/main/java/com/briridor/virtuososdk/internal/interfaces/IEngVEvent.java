/*
 * Adds setters and storage to the event contract. The long and String overloads of setData match
 * numericData and stringData, and save can be called with or without an explicit authority.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.content.Context;

/**
 * An event as the engine builds and stores it.
 */
public interface IEngVEvent extends IVirtuosoEvent {

    void checkBearer();

    void setCustom();

    void setName(String name);

    void setData(long data);

    void setData(String data);

    void setProvider(String provider);

    IEngVEvent setAssetId(int primaryKey);

    void setAssetId(String uuid);

    boolean save(Context context, String authority);

    boolean save(Context c);
}
