/*
 * Holds a feed's settings: creation and update times in seconds, bit-rate and item limits,
 * auto-delete and sequencing flags. These settings move between three forms: ContentValues for
 * writing a row, a Cursor row read by loadFromCursor, and a Parcel. Booleans are kept as 0/1 ints
 * in every form. Column names and parcel order on the write side must match the read side exactly.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import app.download.model.ParcelableIdentifier;

import com.briridor.virtuososdk.internal.interfaces.IFeed;

public class VirtuosoFeed extends ParcelableIdentifier implements IFeed
{
	/**
	 * Seconds since the epoch; updateTime starts equal to creationTime and changes only through
	 * setUpdated or when loaded.
	 */
	public long creationTime;
    public long updateTime;
    public int maxBitRate;
    public int maxItems;
    /**
     * Int flag; getAutoDelete treats any positive value as true.
     */
    public int autoDelete;
    public int hasPendingItems;
    public String feedType;
	/**
	 * getAutoDeletePrior always returns the negation of this flag.
	 */
	public boolean autoDeleteAfterDownload;
	public boolean downloadInSequence;

	public VirtuosoFeed()
	{
		super(5, 5);
		creationTime = System.currentTimeMillis() / 1000;
        updateTime = creationTime;
        // Same value setMaxItems stores for zero or negative input, so a new feed starts without a
        // practical item cap.
        maxItems = Integer.MAX_VALUE;
        maxBitRate=1;
        autoDelete=1;
        hasPendingItems = 0;
        setAutoDeleteAfterDownload(true);
        setDownloadInSequence(true);
	}
	
	public VirtuosoFeed(String uuid){
		this();
		// The no-argument constructor's defaults apply first, then the uuid is assigned.
		this.uuid = uuid;
	}
	
	@Override
	public boolean getAutoDelete()
	{
		return autoDelete > 0;		
	}
	
	public boolean getAutoDeleteAfter(){
		return autoDeleteAfterDownload;
	}
	
	public boolean getAutoDeletePrior(){
		return !autoDeleteAfterDownload;
	}
	
	@Override
	public boolean getDownloadInSequence(){
		return downloadInSequence;
	}
	
	public ContentValues getContentValues()
    {
        ContentValues values = new ContentValues();        
        values.put("creationTime", creationTime);
        // This column name must stay identical, spelling included, to the one loadFromCursor
        // reads.
        values.put("udpateTime", updateTime);        
        values.put("deleteItems", autoDelete);
        values.put("bitRate", maxBitRate);
        values.put("maxItems", maxItems);
        values.put("pendingItems", hasPendingItems);
        values.put("feedUuid", uuid);    
        values.put("feedType", feedType);
        // Booleans become 1/0; loadFromCursor treats only 1 as true.
        values.put("deleteItemsAfter", autoDeleteAfterDownload ? 1 : 0);
        values.put("downloadSequentially", downloadInSequence ? 1 : 0);
        
        return values;        
    }

	@Override
	public long getCreationTime()
	{
		return creationTime;
	}
	
	@Override
	public String getFeedType()
	{
		return feedType;
	}

	@Override
	public boolean getHasPendingItems()
	{
		return hasPendingItems > 0;
	}

	@Override
	public int getMaxBitRate()
	{
		return maxBitRate;
	}
	

	@Override
	public int getMaxItems()
	{
		return maxItems;
	}

	@Override
	public long getUpdateTime()
	{
		return updateTime;
	}

	@Override
	public boolean isNew()
	{
		//An id of 0 means that no id has been assigned to this
		//feed.
		return (id <= 0);
	}

	public void loadFromCursor(Cursor cursor)
	{
		// Expects a cursor positioned on a row that has every column named here; getColumnIndex
		// returns -1 for a missing column.
		id = cursor.getInt(cursor.getColumnIndex("_id"));
        creationTime = cursor.getLong(cursor.getColumnIndex("creationTime"));
        updateTime = cursor.getLong(cursor.getColumnIndex("udpateTime"));
        maxBitRate = cursor.getInt(cursor.getColumnIndex("bitRate"));
        maxItems = cursor.getInt(cursor.getColumnIndex("maxItems"));
        autoDelete = cursor.getInt(cursor.getColumnIndex("deleteItems"));
        hasPendingItems = cursor.getInt(cursor.getColumnIndex("pendingItems"));
        uuid = cursor.getString(cursor.getColumnIndex("feedUuid"));
        feedType = cursor.getString(cursor.getColumnIndex("feedType"));
        setAutoDeleteAfterDownload(cursor.getInt(cursor.getColumnIndex("deleteItemsAfter")) == 1);
        setDownloadInSequence(cursor.getInt(cursor.getColumnIndex("downloadSequentially")) == 1);
	}

	@Override
	public void setAutoDelete(boolean doDelete)
	{
		autoDelete = (doDelete) ? 1 : 0;
	}
	
	public void setAutoDeleteAfterDownload(boolean doDelete){
		this.autoDeleteAfterDownload = doDelete;
	}
	
	@Override
	public void setDownloadInSequence(boolean downloadInSequence){
		this.downloadInSequence = downloadInSequence;
	}

	@Override
	public void setFeedType(String type)
	{
		feedType = type;
	}

	@Override
	public void setHasPendingItems(boolean hasPending)
	{
		hasPendingItems = (hasPending) ? 1 : 0;
	}

	@Override
	public void setMaxBitRate(int bitRate)
	{
		maxBitRate = bitRate;
	}

	@Override
	public void setMaxItems(int max)
	{
		// Zero or negative means no limit; for example, setMaxItems(0) stores Integer.MAX_VALUE.
		if (max <= 0)
		{
			max = Integer.MAX_VALUE;
		}

		maxItems = max;
	}
	
	public void setUpdated()
	{
		// Seconds, the same unit as creationTime.
		updateTime = System.currentTimeMillis() / 1000;
	}

	
	@Override
	public void readFromParcel(Parcel in) {
		// Must follow writeToParcel exactly, in order, for 
		// values supported by Parcel functions.
		super.readFromParcel(in);
		// After the superclass part, fields follow writeToParcel's order, and the two trailing
		// ints are turned back into booleans with only 1 as true.
		creationTime = in.readLong();
		updateTime = in.readLong();
		maxItems = in.readInt();
		maxBitRate = in.readInt();
		autoDelete = in.readInt();
		hasPendingItems = in.readInt();
		feedType = readStringProperty(in);
		setAutoDeleteAfterDownload(in.readInt() == 1);
		setDownloadInSequence(in.readInt() == 1);
	}
	
	public VirtuosoFeed(Parcel in) {
		// Builds with zero superclass arguments, then fills every field from the parcel,
		// superclass part first.
		super(0, 0);
		// Must follow writeToParcel exactly, in order, for 
		// values supported by Parcel functions.
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Superclass state is written first because readFromParcel also reads it first.
		super.writeToParcel(out, flags);
		out.writeLong(creationTime);
		out.writeLong(updateTime);
		out.writeInt(maxItems);
		out.writeInt(maxBitRate);
		out.writeInt(autoDelete);
		out.writeInt(hasPendingItems);
		writeStringProperty(out, feedType);
		
		out.writeInt(autoDeleteAfterDownload ? 1 : 0);
		out.writeInt(downloadInSequence ? 1 : 0);
	}
}
