/*
 * Stores SDK events as rows in the event table of the content provider named by the authority,
 * reads them back and deletes them. addEvent drops events that are not enabled, or that arrive
 * while the backplane is disabled or not started, unless the event is named reset. It then
 * broadcasts a parcelable copy of the event and inserts a row. getEvents walks the rows in _id
 * order and rebuilds each event through InternalEventFactory. The delete methods remove
 * everything, or every row up to an id or timestamp inclusive.
 */
package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.exceptions.UnsupportedException;
import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoEvent;
import com.briridor.virtuososdk.internal.interfaces.InternalEventFactory;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that manages events
 */
public final class EventInstance
{
	public Context context;
	public ContentResolver contentResolver;
	/**
	 * The authority both selects the provider in every content URI built here and prefixes the
	 * action name of each event broadcast.
	 */
	public String authority;

	public EventInstance(Context context,String authority) {
		this.context = context;
		contentResolver = context.getContentResolver();
		this.authority = authority;
	}

	/**
	 * Add this event to the backplane
	 * @param event event to add
	 * @return Uri of the event in the db
	 */
	public Uri addEvent(IVirtuosoEvent event)
	{
		// Every rejected or failed case returns null, so callers cannot tell a discarded event
		// from a failed insert.
		if (event == null)
			return null;
		
		// Ignore events we aren't configured to monitor
		if (!event.custom() && !Common.Events.isEventEnabled(null, event.name()))
		{
			CnCLogger.Log.d("Discarding Event: " + event.name() + " - Event is not in enabled event list.");
			return null;
		}
		
		// Besides the state checks below, these settings supply the user_id column.
		BackplaneSettings settings = BackplaneSettings.getInstance(context,authority);
		// The comparison ignores case, so "Reset" or "RESET" also skips both backplane checks.
		if (!event.name().equalsIgnoreCase("reset"))
		{
			// The reset event is stored even when the backplane is disabled or not started
			if (settings.getBackplaneFeatureDisabled())
			{
				CnCLogger.Log.d("Discarding Event: " + event.name() + " - Backplane Disabled.");
				return null;
			}

			// or if we have not started it, then there is no work for us to do
			if (settings.getStartupTime() <= 0)
			{
				CnCLogger.Log.d("Discarding Event: " + event.name() + " - Backplane not started.");
				return null;
			}
		}
		
		// The registry is read only when the event carries no provider of its own.
		RegistryInstance registry = new RegistryInstance(this.contentResolver, authority);
		
		// Null or empty strings become "", so these three text columns never hold null.
		String id = (TextUtils.isEmpty(event.assetId()) ? "" : event.assetId() );
		String data = (TextUtils.isEmpty(event.stringData()) ? "" : event.stringData() );
		long numData = event.numericData();
		boolean hasNumData = event.hasNumericData();
		String bearer = (TextUtils.isEmpty(event.bearer()) ? "" : event.bearer() );
		boolean custom = event.custom();
		// A timestamp of zero or less is replaced with the clock's current time; for example, a
		// timestamp of -1 stores the clock time instead.
		long time = event.timestamp() > 0 ? event.timestamp() : VirtuosoClock.getInstance(context,authority).reloadIfNeeded().time();
		com.briridor.virtuososdk.interfaces.toolkit.Event e = new com.briridor.virtuososdk.interfaces.toolkit.Event(event);

		CnCLogger.Log.d("Adding Event: "+  e.name() + " action(" + authority +  e.name() + ") assetId(" + id + ") string data(" + data + ") data(" + numData +")" );

		Intent intent = new Intent(authority + e.name());
		Bundle bundle = new Bundle();
		intent.setExtrasClassLoader(com.briridor.virtuososdk.interfaces.toolkit.Event.class.getClassLoader());
		bundle.putParcelable("notification_event", e);
		// The broadcast goes out before the insert, so listeners are notified even if the insert
		// below fails.
		CommonUtil.Broadcasts.sendBroadcast(authority + e.name(), bundle);
		
		ContentValues values = new ContentValues();
		values.put("eventName",event.name());  
		values.put("assetId",id);
		values.put("stringData",data);
		values.put("numericData",numData); 
		// Booleans are stored as 1 or 0, and getEvents reads them back with a != 0 test.
		values.put("hasNumericData", hasNumData ? 1 : 0);
		values.put("bearer",bearer);
		values.put("custom", custom ? 1 : 0);
		values.put("timeStamp",time);
		values.put("user_id",settings.getUserId());
		
		// A provider set on the event wins; otherwise the registry's "provider" value is stored.
		String provider =  event.provider();
		if(TextUtils.isEmpty(provider))
		{
			provider = registry.get("provider");
		}
			
		values.put("provider", provider);

		Uri uri = null ;

		try
		{
			// Any exception from the insert is logged and swallowed, and the method then returns
			// null.
			uri = contentResolver.insert(Event.EventColumns.CONTENT_URI(authority),values);
		}
		catch(Exception ex)
		{
			CnCLogger.Log.e("Failed to insert event in to db." , ex);
		}

		return uri;
	}	
	
	/**
	 * delete all events from the db
	 */
	public void deleteAllEvents()
	{
		// A null selection matches every row, so the table is emptied.
		int deleted = contentResolver.delete(Event.EventColumns.CONTENT_URI(authority), null, null);
		CnCLogger.Log.i("Deleted: " +deleted);
	}

	/**
	 * Delete events up to and including a particular row
	 * @param id the row id
	 */
	public void deleteEventsTo(int id)
	{
		// The comparison is inclusive; with id 10, rows with _id 10 and below are removed.
		final String where = "_id<=" + id;
		int deleted = contentResolver.delete(Event.EventColumns.CONTENT_URI(authority), where, null);
		CnCLogger.Log.i("Deleted: " +deleted);
	}
	
	/**
	 * Delete events up to and including a particular timestamp
	 * @param time timestamp to delete to
	 */
	public void deleteEventsToTimeStamp(long time)
	{
		// The comparison is inclusive, so events stamped exactly at the given time are also
		// removed.
		final String where = "timeStamp<=" + time;
		int deleted = contentResolver.delete(Event.EventColumns.CONTENT_URI(authority), where, null);
		CnCLogger.Log.i("Deleted: " +deleted);
	}
	
    /**
     * Get the list of stored events, ordered by row id.
     * @return The list of events
     */
    public List<IVirtuosoEvent> getEvents()
    {
    	ArrayList<IVirtuosoEvent> events = new ArrayList<IVirtuosoEvent>();
    	Cursor cursor = null;
    	try
    	{
		    // Ascending _id gives insertion order, and those ids are what deleteEventsTo takes as
		    // its bound.
		    cursor = contentResolver.query(Event.EventColumns.CONTENT_URI(authority), null, null, null,
		    		"_id ASC");

		    if ((cursor != null))
		    {
		    	// Column indices are looked up once before the loop rather than per row.
		    	int idIndex = cursor.getColumnIndex("_id");
		        int timeIndex = cursor.getColumnIndex("timeStamp");
		        int eventIndex = cursor.getColumnIndex("eventName");
		        int assetIndex = cursor.getColumnIndex("assetId");
		        int dataIndex = cursor.getColumnIndex("stringData");
		        int numIndex = cursor.getColumnIndex("numericData");
		        int hasNumDataIndex = cursor.getColumnIndex("hasNumericData");
		        int bearerIndex = cursor.getColumnIndex("bearer");
		        int customIndex = cursor.getColumnIndex("custom");
		        int providerIndex = cursor.getColumnIndex("provider");
		        int userIndex = cursor.getColumnIndex("user_id");
		        
		        
		        while ((cursor.moveToNext())) 
		        {
		        	boolean custom = (cursor.getInt(customIndex) != 0);
		        	int id = cursor.getInt(idIndex);
	        		boolean hasData = cursor.getInt(hasNumDataIndex) != 0;
	        		
	        		IVirtuosoEvent event=null;
					try
					{
						// The numeric flag picks the factory variant. The numeric one takes the
						// long value and only gets the string data set afterwards when it is
						// non-empty; the other takes the string data directly.
						if (hasData)
						{
							event = InternalEventFactory.virtuosoEvent(String.valueOf(id),cursor.getLong(timeIndex), cursor.getString(eventIndex), cursor.getString(assetIndex), cursor.getLong(numIndex), 
								cursor.getString(bearerIndex), custom, cursor.getString(providerIndex),cursor.getString(userIndex));
							String eventData = cursor.getString(dataIndex);
			        		if(eventData != null && eventData.length() > 0 )
			        		{
			        			((IEngVEvent) event).setData(eventData);
			        		}
						}
						else
						{
		        			event = InternalEventFactory.virtuosoEvent(String.valueOf(id),cursor.getLong(timeIndex), cursor.getString(eventIndex), cursor.getString(assetIndex), cursor.getString(dataIndex), 
		        				cursor.getString(bearerIndex), custom, cursor.getString(providerIndex),cursor.getString(userIndex));
						}
		        			
					}
					catch (UnsupportedException e)
					{
						// This turns the checked exception into an unchecked one and aborts the
						// whole listing, but the finally block still closes the cursor.
						throw new RuntimeException("Backplane Events are not supported should not be any need to get a listing of them");
					}
	        		events.add(event);
		        }
		    }
    	}
    	finally
    	{
    		// The cursor is closed on every path, including the runtime exception above.
    		if (cursor != null)
    			cursor.close();
    	}
	    // The list is empty when the query returns null or no rows.
	    return events; 
    }
}
