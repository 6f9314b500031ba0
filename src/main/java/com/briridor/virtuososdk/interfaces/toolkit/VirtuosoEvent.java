/*
 * Represents a named event tied to an asset, with a timestamp, a connection bearer, optional
 * numeric or string data and user and provider tags. New events get a clock-based timestamp and a
 * bearer taken from current connectivity. The nine-argument constructors rebuild events that
 * already have an id. Events cross processes through Parcel, where a "null" string sentinel
 * ensures every string slot is written, and toJson renders the fields under fixed keys. save
 * stores the event through EventInstance, but for playback_initiated and play_start it first finds
 * the matching asset, records its first play time and may refuse the event.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import util.text.MessageFormatter;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoEvent;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtuosoEvent implements IEngVEvent 
{
    /**
     * Null for newly built events; only the previous-event constructors and the Parcel constructor
     * give it a value.
     */
    public String eventId;
    /**
     * Set at construction from the authority's VirtuosoClock when an authority exists, otherwise
     * from System.currentTimeMillis.
     */
    public long  timestamp;
    public String eventName;
    public String assetId;
    public String stringData;
    public String bearer;
    /**
     * Only meaningful when hasNumericData is true; setData(long) and the long previous-event
     * constructor set both together.
     */
    public long numericData;
    public boolean hasNumericData;
    public boolean customEvent = false;
    
    // Use of provider is optional and is set to empty / null by default
    public String provider;
    public String userId;
    
    /**
     * Database key of the linked asset; -1 means unset, and save only looks the asset up by this
     * key when it is greater than zero.
     */
    public int assetDbId = -1;
    /**
     * Second lookup key used by save when assetDbId is unset; the previous-event constructors set
     * it to null.
     */
    public String assetKey;

    @Override
    public String bearer() { return bearer; } 

    @Override
    public boolean custom() { return customEvent; }

    @Override
    public String eventid() { return eventId; }

    @Override
    public boolean hasNumericData() { return hasNumericData; }

    @Override
    public String name() { return eventName; }

    @Override
    public long numericData() { return numericData; }

    @Override
    public String stringData() { return stringData; }

    @Override
    public long timestamp() { return timestamp; }

    @Override
    public String assetId() { return assetId; }

    @Override
    public String provider() { return provider; }

    /**
	 * Default constructor
	 */
	public VirtuosoEvent()
    {
        // Passes a null name, asset and bearer, so the bearer is derived from connectivity when an
        // application context is available.
        this(null, null, null, null);
    }

    /**
     * Constructor with no data
     * @param event the event name
     * @param assetUUid the engineering api asset uuid
     */
    public VirtuosoEvent(String event, String assetUUid)
    {
        this(event, assetUUid, null, null);
    }
    
    /**
     * Constructor with an asset key and bearer
     * @param event the event name
     * @param assetUUid the engineering api asset uuid
     * @param assetKey the asset key, or null
     * @param bearer the connection, or null
     */
    public VirtuosoEvent(String event, String assetUUid, String assetKey, String bearer)
    {
    	// If the shared application context is null, a null bearer is left null here and can be
    	// filled later by checkBearer.
    	this(event, assetUUid, assetKey, bearer, CommonUtil.getApplicationContext());
    }
    
    public VirtuosoEvent(String event, String assetUUid, String assetKey, String bearer, Context c)
    {
        eventId = null;        
        eventName = event;
        assetId = assetUUid;
        this.assetKey = assetKey; 
        // With no authority the timestamp falls back to the system clock; otherwise the
        // authority's VirtuosoClock is reloaded if needed and read.
        final String auth = CommonUtil.getAuthority(c);
        if (TextUtils.isEmpty(auth))
        	timestamp = System.currentTimeMillis();
        else
        	timestamp = VirtuosoClock.getInstance(c, auth).reloadIfNeeded().time();
        this.bearer = bearer;
        // A bearer passed by the caller is kept and only a null one is derived; for example, a
        // connected cellular network gives "cellular" and no connection gives "none".
        if (c != null && bearer == null) 
        {
            this.bearer = "none";
            if (CommonUtil.NetworkHelpers.isConnected(c)) 
            {
                this.bearer = CommonUtil.NetworkHelpers.isCell(c) ? "cellular" : "wifi";
            }
        }
    }
    
    /**
     * Sets the bearer from the current connection if it is not set yet
     */
    @Override
    public void checkBearer(){
    	// Same derivation as the constructor, but using the shared application context; if that
    	// context is null the bearer becomes "none".
    	if(bearer == null){
    		bearer = "none";
			Context context = CommonUtil.getApplicationContext();
            if (context != null && CommonUtil.NetworkHelpers.isConnected(context)) 
            {
                this.bearer = CommonUtil.NetworkHelpers.isCell(context) ? "cellular" : "wifi";
            }
    	}
    }

    /**
     * Sets as a custom event
     */
	@Override
	public void setCustom() {
		customEvent = true;
	}
	
	/**
	 * Rebuilds a stored event with numeric data: the first argument becomes eventId and the third
	 * becomes eventName. Throws IllegalArgumentException when the id is null.
	 */
	public VirtuosoEvent(String event, long timestamp, String asset, String uuid, 
			long data, String bearer, boolean isCustom, String provider, String user) {
		if (event == null) {
			throw new IllegalArgumentException("Cannot create a previous event without an id");
		}
		eventId = event; 
        this.timestamp = timestamp;
        eventName = asset;
        assetId = uuid;
        this.bearer = bearer;
        customEvent = isCustom;
        numericData = data;
        hasNumericData = true;
        this.provider = provider;
        userId = user;
        assetKey = null;
	}
	
	/**
	 * String-data counterpart of the constructor above; hasNumericData is cleared, so toJson emits
	 * only sData, and only when the string is non-empty.
	 */
	public VirtuosoEvent(String event, long timestamp, String asset, String uuid, 
    		String data, String bearer, boolean isCustom, String provider, String user) {
    	if (event == null) {
    		throw new IllegalArgumentException("Cannot create a previous event without an id");
    	}
    	eventId = event; 
        this.timestamp = timestamp;
        eventName = asset;
        assetId = uuid;
        this.bearer = bearer;
        customEvent = isCustom;
        stringData = data;
        hasNumericData = false;
        this.provider = provider;
        userId = user;
        assetKey = null;
    }
      
    /**
     * Android uses this to rebuild events from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<IVirtuosoEvent> CREATOR = new Parcelable.Creator() {
		@Override
		public IVirtuosoEvent createFromParcel(Parcel in) {
            return new VirtuosoEvent(in);
        }

        @Override
        public IVirtuosoEvent[] newArray(int size) {
            return new VirtuosoEvent[size];
        }		
	};
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later value.
	 */
	public VirtuosoEvent(Parcel in) {
		eventId = readStringProperty(in);
		timestamp = in.readLong();
		eventName = readStringProperty(in);
		assetId = readStringProperty(in);
		stringData = readStringProperty(in);
		bearer = readStringProperty(in);
		numericData = in.readLong();
		hasNumericData = in.readInt() != 0;
		customEvent = in.readInt() != 0;
		provider = readStringProperty(in);
		userId = readStringProperty(in);
		assetKey = readStringProperty(in);
	}
    
	public String readStringProperty(Parcel in) {
		// See writeStringProperty. 
		String val = in.readString();	
		// Undoes the sentinel from writeStringProperty; any string equal to "null", ignoring case,
		// comes back as null.
		if (val.equalsIgnoreCase(NULL))
			val = null;
		return val;
	}
	
	public void writeStringProperty(Parcel out, String value) {
		// Every string slot is written as a value; null is replaced with the "null" sentinel so
		// readStringProperty can restore it.
		if (value == null) {
			value = NULL;
		}
		out.writeString(value);
	}
    
	static private String NULL = "null";
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		writeStringProperty(out, eventId);
		out.writeLong(timestamp);
		writeStringProperty(out, eventName);
		writeStringProperty(out, assetId);
		writeStringProperty(out, stringData);
		writeStringProperty(out, bearer);
		out.writeLong(numericData);
		out.writeInt(hasNumericData ? 1 : 0);
		out.writeInt(customEvent ? 1 : 0);
		writeStringProperty(out, provider);
		writeStringProperty(out, userId);
		writeStringProperty(out, assetKey);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Internal method to set the data for this event.  
	 * @param data the data
	 */
	@Override
	public void setData(long data)
	{
		numericData = data;
		hasNumericData = true;
	}
	
	/**
     * Internal method to set the string data for this event.  
     * @param data the data
     */
    @Override
    public void setData(String data)
    {
        // Leaves hasNumericData untouched, so an event can carry both values and toJson then
        // writes both lData and sData.
        stringData = data;
    }
    
    @Override
    public void setProvider(String provider)
    {
    	this.provider = provider;
    }
    
    
    public JSONObject toJson() 
    {
        JSONObject jo = new JSONObject();
        try 
        {
            jo.put("event_name", eventName);
            // event_data is added only when it would have content; for example, numeric data 5
            // with an empty string gives {"lData":5}.
            if (hasNumericData || (stringData != null && stringData.length() > 0))
            {
                JSONObject joData = new JSONObject();
                if (hasNumericData)
                	joData.put("lData", numericData);
                if (stringData != null && stringData.length() > 0)
                	joData.put("sData", stringData);	
                jo.put("event_data", joData);
            }
            jo.put("event_custom", customEvent);
            jo.put("bearer", bearer);
            jo.put("asset_id", assetId);  
            jo.put("timestamp", timestamp);
            // A missing user id is reported as a fixed placeholder rather than omitted.
            jo.put("user_id", (userId == null) ? "empty_event_user" : userId);
            if (!TextUtils.isEmpty(provider))
            	jo.put("provider", provider);
        } 
        catch (JSONException e) 
        {
            // On a JSON error the partly filled object is still returned.
            e.printStackTrace();
        }

        return jo;
    }

    @Override
    public boolean save(Context context, String authority) {
    	
    	// Only these two event names are tied to an asset and checked against its first play time;
    	// all others go straight to storage.
    	final boolean hasAsset = "playback_initiated".equalsIgnoreCase(eventName) || "play_start".equalsIgnoreCase(eventName);
    	
    	if (hasAsset) {
    		Assets acc = new Assets(context, authority);
    		IEngVAsset asset = null;
    		// Lookup order is the database key, then the asset key, then the first asset matching
    		// assetId.
    		if (assetDbId > 0) {
    			final IIdentifier id = acc.get(assetDbId);
    			asset = id != null ? (IEngVAsset) id : null;
    		}
    		else if (assetKey != null) {
    			final IIdentifier id = acc.get(assetKey);
    			asset = id != null ? (IEngVAsset) id : null;
    		}
    		if (asset == null) {
    			final List<IIdentifier> list = acc.getByAssetId(assetId);
    			asset = list.isEmpty() ? null : (IEngVAsset) list.get(0);
    		}
    		// Without a matching asset the event is not stored.
    		if (asset == null)
    			return false;
    		
    	    // Seconds, the unit in which the first play time is recorded and the 20-second window
    	    // is measured.
    	    final long now = VirtuosoClock.getInstance(context, authority).reloadIfNeeded().timeInSeconds();
    	    // On the first play the time is recorded, the asset updated, and the
    	    // authority-prefixed process-expiry action broadcast to the service receiver. Later
    	    // playback_initiated events are dropped when more than 20 seconds away: first play
    	    // 1000 and now 1025 gives 25, so false. Later play_start events skip this check.
    	    if (asset.getFirstPlayTime() <= 0) {
    	    	asset.setFirstPlayTime(now);
    	    	acc.update(asset);
    	    	context.getApplicationContext().sendBroadcast(new Intent(MessageFormatter.concat(authority, ".", "virtuoso.intent.action.ACTION_PROCESS_EXPIRY"))
    	    			.setComponent(new ComponentName(context, VirtuosoService.ServiceMessageReceiver.class)));
    	    }
    	    else if ("playback_initiated".equalsIgnoreCase(eventName)) {
    	    	// has asset and not first event. Check time is not > 20 seconds:
    	    	if (Math.abs((now - asset.getFirstPlayTime())) > 20 ) {
    	    		// don't add event, invalid
    	    		return false;
    	    	}
    	    }
    		
    	}
    	
        // Counts as saved when EventInstance.addEvent returns a non-null result.
        return null != new EventInstance(context, authority).addEvent(this);
    }

    @Override
    public boolean save(Context c)
    {
        // Resolves the authority from the context and delegates to the two-argument save.
        return save(c, CommonUtil.getAuthority(c));
    }

	@Override
	public IEngVEvent setAssetId(int primaryKey) {
		// Returns this so calls can be chained; a key of zero or less makes save skip the
		// database-key lookup.
		assetDbId = primaryKey;
		return this;
	}

	@Override
	public void setAssetId(String uuid) {
		assetId = uuid;			
	}

	/**
     * Sets the event name
     * @param name the name to set
     */
    @Override
    public void setName(String name)
    {
    	eventName = name;
    }
}
