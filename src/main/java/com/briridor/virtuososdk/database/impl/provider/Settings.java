package com.briridor.virtuososdk.database.impl.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.db.update.SettingsStore;

import com.briridor.virtuososdk.client.ISettings;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.internal.interfaces.IInternalSettings;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ISettings implementation that connects to our provider to
 * persist data allowing for interprocess communication.
 */
public final class Settings extends SettingsStore implements IInternalSettings
{
	
	/**
	 * Returns the cached instance, creating a new one if none is cached
	 * @param context app context
	 * @param packageName the client package name for this settings
	 * @return the settings instance
	 */
	public static Settings getInstance(Context context, String packageName)
	{
		// The instance is held softly, so it may be reclaimed under memory pressure and rebuilt on
		// the next call. packageName is used only when a new instance is created; while one is
		// cached, a different packageName is ignored.
		Settings setts = null;
		if (instanceRef != null)
			setts = instanceRef.get();
		if (setts == null)
		{
			setts = new Settings(context, packageName);
			instanceRef = new SoftReference<Settings>(setts);
		}
		return setts;
	}
	
	/**
	 * holds our instance reference
	 */
	public static SoftReference<Settings> instanceRef;

	/**
	 * @param context app context
	 * @param packageName the client package name for this settings
	 */
	public Settings(Context context, String packageName) {
		super(context, packageName);
	}
	
	public static final class Columns
	{
		/** id corresponding to provider row entry */
		public static final String _ID = "_id";
		/** Maximum amount of storage to use */
		public static final String MAX_STORAGE = "maxStorage";
		/** Maximum amount of cellular data to use */
		public static final String CELL_DATA_QUOTA = "cellQuota";
		/** Time from which to evaluate data usage in seconds */
		public static final String CELL_QUOTA_START = "cellQuotaStart";
		/** path to store assets */
		public static final String DESTINATION_PATH = "destinationPath";
		/** The percentage battery level threshold.*/
		public static final String BATTERY_THRESHOLD = "batteryThreshold";
		/** The amount of otherwise free storage to reserve.*/
		public static final String HEADROOM = "headroom";
		/** amount of time in milliseconds between progress updates. */
		public static final String PROGRESS_UPDATE_TIME = "progressUpdateTime";
		/** percentage to prompt progress update. */
		public static final String PROGRESS_UPDATE_PERCENT = "progressUpdatePercent";
		/**
		 * number of times to update asset download progress per segment we download
		 */
		public static final String PROGRESS_UPDATE_SEGMENT = "progressUpdateSegment";
		/** globally specified http headers to include on each request */
		public static final String GLOBAL_HTTP_HEADERS = "httpHeaders";
		/** HTTP socket timeout */
		public static final String HTTP_SOCKET_TIMEOUT = "httpSocketTimeout";
		/** HTTP connection timeout */
		public static final String HTTP_CONNECTION_TIMEOUT = "httpConnTimeout";
		/** Whether subscriptions can be auto-deleted */
		public static final String SUBSCRIPTIONS_CAN_AUTO_DELETE = "subsCanDelete";
		/** Maximum number of assets for each subscription */
		public static final String SUBSCRIPTIONS_MAX_EPISODES = "subsMaxEpisodes";
		/** Maximum assets bitrate for each subscription */
		public static final String SUBSCRIPTIONS_MAX_BITRATE = "subsMaxBitrate";
		/** 
		 *  Download throttle value, from 1 to 100.
		 */
		public static final String THROTTLE_DOWNLOAD = "throttleDownload";
		/** The maximum number of download errors we will allow for segmented downloads 
		 * before declaring the asset has failed 
		 */
		public static final String SEGMENTS_MAX_ERRORS = "segsMaxDownloadErrors";
		/** The http response code setting for segment errors */
		public static final String SEGMENT_ERROR_HTTP_CODE = "segErrorHttpCode";
		/** Whether we should always request permission when downloading */
		public static final String ALWAYS_REQUEST_PERMISSION = "alwaysRequestPermission";
		/** Maximum number of http connections to use during download */
		public static final String MAX_DOWNLOAD_CONNECTIONS = "maxDownloadConnections";
		/** audio codecs to include when downloading */
		public static final String AUDIO_CODECS_TO_DOWNLOAD = "audioCodecsToDL";
		/** Update flags */
		public static final String UPDATE_FLAGS = "update_flags";
		/** Whether to remove notifications on pause */
		public static final String NOTIFICATION_ON_PAUSE = "pauseNotifications";
	}
	
	public static final class ProgressConfig
	{
		/**
		 * time based progress update key.
		 */
		public static final String PROGRESS_UPDATE_TIME = "virtuososdk.progressupdate.onMillisecond";
		/**
		 * percentage based progress update key. 
		 */
		public static final String PROGRESS_UPDATE_PERCENT = "virtuososdk.progressupdate.onPercent";			
	}
	
	/**
	 * Each setting owns one distinct bit. computeChangeFlags ORs these bits together,
	 * broadcastChange tests them by mask, and receivers get the result in the "flags" extra, so
	 * values must stay unique powers of two.
	 */
	public static final class FLAGS
	{
		public static final int MAX_STORAGE = 0x01;
		public static final int CELL_QUOTA_START = 0x04;
		public static final int CELL_DATA_QUOTA = 0x08;
		public static final int HEADROOM = 0x02;
		public static final int PROGRESS_UPDATE_TIME = 0x200;
		public static final int PROGRESS_UPDATE_PERCENT = 0x100;
		public static final int PROGRESS_UPDATE_SEGMENT = 0x040;
		public static final int DESTINATION_PATH = 0x020;
		public static final int BATTERY_THRESHOLD = 0x010;
		public static final int GLOBAL_HTTP_HEADERS = 0x0400;
		public static final int HTTP_SOCKET_TIMEOUT = 0x0800;
		public static final int HTTP_CONNECTION_TIMEOUT = 0x2000;
		public static final int SUBSCRIPTIONS_CAN_AUTO_DELETE = 0x4000;
		public static final int SUBSCRIPTIONS_MAX_EPISODES = 0x20000;
		public static final int SUBSCRIPTIONS_MAX_BITRATE = 0x10000; 
		public static final int THROTTLE_DOWNLOAD = 0x1000;
		public static final int SEGMENTS_MAX_ERRORS = 0x8000;
		public static final int SEGMENT_ERROR_HTTP_CODE = 0x40000;
		public static final int ALWAYS_REQUEST_PERMISSION = 0x80000;
		public static final int MAX_DOWNLOAD_CONNECTIONS = 0x200000;
		public static final int AUDIO_CODECS_TO_DOWNLOAD = 0x400000;
		public static final int NOTIFICATION_ON_PAUSE = 0x800000;
	}
	
	/** Enumerates the default values we will use on a device */
	private interface DEFAULTS
	{
		/** default cellular data quota */
		static final long MAX_DATA = 100L;
		/** default download throttle */
		static final int DOWNLOAD_THROTTLE = 1;
		/** max http connections allowed by default */
		static final int MAX_HTTP_CONN = 0;
		/** default http connection timeout */
		static final int DEF_HTTP_CONN_TIMEOUT = 60000;
		/** default http socket timeout */
		static final int DEF_HTTP_SOCKET_TIMEOUT = 30000;
	}
	
	/** How much space we wish to leave clear, to account for future downloads. */
	private static final long DEFAULT_HEAD_ROOM = 1024;
	
	/** Minimum headroom allowed. */
	private static final long HEAD_ROOM_RESERVE = 500;
	
    /**
     * Build a Uri for the settings table
     * @return uri of the table
     */
    public static final Uri buildSettingsUri(final String clientApp)
    {
        return Uri.parse("content://" + clientApp + "/settings");
    }
	  
    @Override
    public Uri getUri(final String clientApp)
    {
        return buildSettingsUri(clientApp);
    }


	@Override
	public String[] getProjection() 
	{
		
		
        // The order here is the column order used when reading rows; every Columns entry except
        // UPDATE_FLAGS is listed.
        return new String[]
        	{
        	Columns._ID,
        	Columns.MAX_STORAGE, Columns.BATTERY_THRESHOLD,  Columns.CELL_DATA_QUOTA,
        	Columns.CELL_QUOTA_START, Columns.DESTINATION_PATH, Columns.HEADROOM, Columns.PROGRESS_UPDATE_TIME, Columns.PROGRESS_UPDATE_PERCENT,
        	Columns.PROGRESS_UPDATE_SEGMENT, Columns.GLOBAL_HTTP_HEADERS, Columns.HTTP_SOCKET_TIMEOUT, Columns.HTTP_CONNECTION_TIMEOUT,
        	Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE, Columns.SUBSCRIPTIONS_MAX_BITRATE, Columns.SUBSCRIPTIONS_MAX_EPISODES,
        	Columns.THROTTLE_DOWNLOAD, Columns.SEGMENTS_MAX_ERRORS, Columns.SEGMENT_ERROR_HTTP_CODE,
        	Columns.ALWAYS_REQUEST_PERMISSION, Columns.MAX_DOWNLOAD_CONNECTIONS, Columns.AUDIO_CODECS_TO_DOWNLOAD,
        	Columns.NOTIFICATION_ON_PAUSE
        };
	}

	/**
	 * Clears all unsaved changes, reloading settings from the database.
	 */
	@Override
	public synchronized void loadFromProvider() {
		refresh();
	}

	/**
	 * Sets all pending values to default.  
	 */
	@Override
	public synchronized void setDefaults() 
	{
		// set cellular data start to current time
		pendingValues.put(Columns.CELL_QUOTA_START, new Date().getTime()/1000);
		// default max storage
		pendingValues.put(Columns.MAX_STORAGE, 5120L);
		// default is 50 percent battery power
		pendingValues.put(Columns.BATTERY_THRESHOLD, 50);
		// default cellular data quota
		pendingValues.put(Columns.CELL_DATA_QUOTA, DEFAULTS.MAX_DATA);
		// default destination path
		pendingValues.put(Columns.DESTINATION_PATH, "/");
		// default headroom
		pendingValues.put(Columns.HEADROOM, DEFAULT_HEAD_ROOM);
		// default time between progress updates
		pendingValues.put(Columns.PROGRESS_UPDATE_TIME, 3000L);
		// default is that we update every percent
		pendingValues.put(Columns.PROGRESS_UPDATE_PERCENT, 1); 
		// default is we update 10 times per segment.
		pendingValues.put(Columns.PROGRESS_UPDATE_SEGMENT, 10);
		// default we add no headers
		pendingValues.putNull(Columns.GLOBAL_HTTP_HEADERS);
		// default http socket timeout
		pendingValues.put(Columns.HTTP_SOCKET_TIMEOUT, DEFAULTS.DEF_HTTP_SOCKET_TIMEOUT);
		// default http connection timeout
		pendingValues.put(Columns.HTTP_CONNECTION_TIMEOUT, DEFAULTS.DEF_HTTP_CONN_TIMEOUT);
		// default is that subscriptions can auto-delete
		pendingValues.put(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE, 1);
		// default is no limit on assets per subscription
		pendingValues.put(Columns.SUBSCRIPTIONS_MAX_EPISODES, Integer.MAX_VALUE);
		// default is that we do not restrict bitrate for subscriptions
		pendingValues.put(Columns.SUBSCRIPTIONS_MAX_BITRATE, -1);
		// default download throttle
		pendingValues.put(Columns.THROTTLE_DOWNLOAD, DEFAULTS.DOWNLOAD_THROTTLE);
		// default - no permitted segment errors before we declare an asset failed
		pendingValues.put(Columns.SEGMENTS_MAX_ERRORS, 0);
		// default segment error http code
		pendingValues.put(Columns.SEGMENT_ERROR_HTTP_CODE, 200);
		// default is we don't always request permission automatically when downloading
		pendingValues.put(Columns.ALWAYS_REQUEST_PERMISSION, 0);
		// default is we don't limit by number of connections
		pendingValues.put(Columns.MAX_DOWNLOAD_CONNECTIONS, DEFAULTS.MAX_HTTP_CONN);
		// default is no audio codec list
		pendingValues.put(Columns.AUDIO_CODECS_TO_DOWNLOAD, "");
		// default is that the notification stays while paused
		pendingValues.put(Columns.NOTIFICATION_ON_PAUSE, 0);
	}
	
	@Override
	public String[] getAudioCodecsToDownload()
	{
		if (isLoaded())
		{
			// Codecs are stored as one comma-joined string, for example {"mp4a","ac-3"} becomes
			// "mp4a,ac-3". A codec name containing a comma would come back split in two.
			String value = (String) values.getAsString(Columns.AUDIO_CODECS_TO_DOWNLOAD);
			if (!TextUtils.isEmpty(value)) {
				return value.split(",");
			}
		}
		// Null means either not loaded or no codec list; an empty list is never returned.
		return null;
	}
	
	@Override
	public synchronized float getBatteryThreshold() {
		// The stored value is a percent, so 50 reads back as 0.5f. Before load the value is 0.5f,
		// which matches setDefaults.
		return (isLoaded()) ? (float) values.getAsInteger(Columns.BATTERY_THRESHOLD) / (float) 100 : 0.5f;
	}
	
	@Override
	public synchronized int getBatteryThresholdAsInt() {
		return (isLoaded()) ? values.getAsInteger(Columns.BATTERY_THRESHOLD) : 50;
	}

	@Override
	public synchronized boolean getCanAutoDeleteForSubscriptions() 
	{
		boolean rc = true;
		if (isLoaded())
			rc = (values.getAsInteger(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE) == 1) ? true : false;
		return rc;
	}


	@Override
	public synchronized long getCellularDataQuota() {
		return (isLoaded()) ? values.getAsLong(Columns.CELL_DATA_QUOTA) : DEFAULTS.MAX_DATA;
	}

	@Override
	public synchronized long getCellularDataQuotaStart() {
		// Before load this is the current time, so it changes from call to call.
		return (isLoaded()) ? values.getAsLong(Columns.CELL_QUOTA_START) : new Date().getTime()/1000;
	}

	@Override
	public synchronized String getDestinationPath() {
		return (isLoaded()) ? values.getAsString(Columns.DESTINATION_PATH) : "/";
	}

	@Override
	public synchronized int getDownloadThrottle() {
		return (isLoaded()) ? values.getAsInteger(Columns.THROTTLE_DOWNLOAD) : DEFAULTS.DOWNLOAD_THROTTLE;
	}

	@Override
	public synchronized Bundle getGlobalRequestHeaders() 
	{
		Bundle b = null;
		if (isLoaded())
			b = parseHeaders(values.getAsString(Columns.GLOBAL_HTTP_HEADERS));
		return b;
	}

	@Override
	public synchronized int getHTTPConnectionTimeout() {
		return (isLoaded()) ? values.getAsInteger(Columns.HTTP_CONNECTION_TIMEOUT) : DEFAULTS.DEF_HTTP_CONN_TIMEOUT;
	}

	@Override
	public synchronized int getHTTPSocketTimeout() {
		return (isLoaded()) ? values.getAsInteger(Columns.HTTP_SOCKET_TIMEOUT) : DEFAULTS.DEF_HTTP_SOCKET_TIMEOUT;
	}

	@Override
	public synchronized long getHeadroom() 
	{
		// A read can write. A stored headroom below HEAD_ROOM_RESERVE is raised to the reserve and
		// saved at once, which goes through computeChangeFlags and broadcastChange.
		long headroom = (isLoaded()) ? values.getAsLong(Columns.HEADROOM) : DEFAULT_HEAD_ROOM;
		// set to minimum if too low
		if (headroom < HEAD_ROOM_RESERVE)
		{
			setHeadroom(HEAD_ROOM_RESERVE);
			save();
			headroom = HEAD_ROOM_RESERVE;
		}
		return headroom;
	}

	@Override
	public synchronized int getMaxAssetsForSubscriptions() {
		return (isLoaded()) ? values.getAsInteger(Columns.SUBSCRIPTIONS_MAX_EPISODES) : Integer.MAX_VALUE;
	}

	@Override
	public synchronized int getMaxBitrateForSubscriptions() {
		return (isLoaded()) ? values.getAsInteger(Columns.SUBSCRIPTIONS_MAX_BITRATE) : -1;
	}
	
	@Override
	public int getMaxDownloadConnections() {
		return (isLoaded()) ? values.getAsInteger(Columns.MAX_DOWNLOAD_CONNECTIONS) : DEFAULTS.MAX_HTTP_CONN;
	}

	@Override
	public synchronized int getMaxPermittedSegmentErrors() {
		return (isLoaded()) ? values.getAsInteger(Columns.SEGMENTS_MAX_ERRORS) : 0;
	}	

	@Override
	public synchronized long getMaxStorageAllowed() {
		return (isLoaded()) ? values.getAsLong(Columns.MAX_STORAGE) : 5120L;
	}

	@Override
	public synchronized int getProgressUpdateByPercent() {
	  return (isLoaded()) ? values.getAsInteger(Columns.PROGRESS_UPDATE_PERCENT) : 1;
	}

	@Override
	public synchronized long getProgressUpdateByTime() {
	  return (isLoaded()) ? values.getAsLong(Columns.PROGRESS_UPDATE_TIME) : 3000L;
	}

	@Override
	public synchronized int getProgressUpdatesPerSegment() {
	  return (isLoaded()) ? values.getAsInteger(Columns.PROGRESS_UPDATE_SEGMENT) : 10;
	}
	
	@Override
	public synchronized boolean getRemoveNotificationOnPause() {
		// Only a stored 1 counts as true; before load the value is false.
		return (isLoaded()) ? values.getAsInteger(Columns.NOTIFICATION_ON_PAUSE) == 1 : false;
	}
	
	@Override
	public int getSegmentErrorHttpCode() {
		return (isLoaded()) ? values.getAsInteger(Columns.SEGMENT_ERROR_HTTP_CODE) : 200;
	}

	@Override
	public void persist() {
		save();
	}

	@Override
	public ISettings refresh()
	{
		load();
		return this;
	}
	
	public ISettings resetAll()
	{
		setDefaults();
		return this;
	}
	
	@Override
	public ISettings resetAudioCodecsToDownload()
	{
		pendingValues.put(Columns.AUDIO_CODECS_TO_DOWNLOAD, "");
		return this;
	}

	@Override
	public ISettings resetBatteryThreshold() {
		return setBatteryThreshold(0.5f);
	}

	@Override
	public ISettings resetCanAutoDeleteForSubscriptions()
	{
		return setCanAutoDeleteForSubscriptions(true);
	}
	
	@Override
	public ISettings resetCellularDataQuota() {
		return setCellularDataQuota(DEFAULTS.MAX_DATA);
	}

	@Override
	public synchronized ISettings resetCellularDataQuotaStart() {
		// Saving this marks CELL_QUOTA_START as changed, and broadcastChange then zeroes the
		// recorded cellular usage.
		pendingValues.put(Columns.CELL_QUOTA_START, new Date().getTime()/1000);
		return this;
	}

	@Override
	public ISettings resetDestinationPath() {
		return setDestinationPath("/");
	}

	@Override
	public synchronized ISettings resetGlobalRequestHeaders() {
		pendingValues.putNull(Columns.GLOBAL_HTTP_HEADERS);
		return this;
	}

	@Override
	public ISettings resetHTTPConnectionTimeout() {
		return setHTTPConnectionTimeout(DEFAULTS.DEF_HTTP_CONN_TIMEOUT);
	}

	@Override
	public ISettings resetHTTPSocketTimeout() {
		return setHTTPSocketTimeout(DEFAULTS.DEF_HTTP_SOCKET_TIMEOUT);
	}

	@Override
	public ISettings resetHeadroom() {
		return setHeadroom(DEFAULT_HEAD_ROOM);
	}

	@Override
	public ISettings resetMaxAssetsForSubscriptions() {
		return setMaxAssetsForSubscriptions(Integer.MAX_VALUE);
	}
	
	@Override
	public ISettings resetMaxBitrateForSubscriptions() {
		return setMaxBitrateForSubscriptions(-1);
	}

	@Override
	public ISettings resetMaxDownloadConnections() {
		return setMaxDownloadConnections(0);
	}

	@Override
	public ISettings resetMaxStorageAllowed() {
		return setMaxStorageAllowed(5120L);
	}

	@Override
	public ISettings resetProgressUpdateByPercent() {
	  return setProgressUpdateByPercent(1);
	}

	@Override
	public ISettings resetProgressUpdateByTime() {
	  return setProgressUpdateByTime(3000L);
	}

	@Override
	public ISettings resetProgressUpdatesPerSegment() {
	  return setProgressUpdatesPerSegment(10);
	}

	@Override
	public synchronized ISettings resetRemoveNotificationOnPause() {
		pendingValues.put(Columns.NOTIFICATION_ON_PAUSE, 0);
		return this;
	}

	@Override
	public ISettings save() {
		synchronized (this)
		{
			Settings.this.broadcastChange(context, this.computeChangeFlags());
		}
		return this;
	}
	
	@Override
	public synchronized ISettings setAlwaysRequestPermission(boolean permission)
	{
		pendingValues.put(Columns.ALWAYS_REQUEST_PERMISSION, (permission) ? 1 : 0);
		return this;
	}
	
	@Override
	public ISettings setAudioCodecsToDownload(String[] codecs)
	{
			// Null or empty input stores "", which getAudioCodecsToDownload reports as null.
			String toSet = "";
			if (codecs != null && codecs.length > 0)
			{
				toSet = TextUtils.join(",", codecs);
			}
			pendingValues.put(Columns.AUDIO_CODECS_TO_DOWNLOAD, toSet);
		return this;
	}

	@Override
	public synchronized ISettings setBatteryThreshold(float threshold) {
		
		if (threshold < 0)
			threshold = 0f;
		// The input is a fraction and is stored as a whole percent, truncated. For example 0.5
		// gives 50 and 0.755 gives 75. Anything under 0.01, including negatives clamped above, is
		// stored as 0.
		threshold = (threshold < 0.01) ? 0 : threshold * 100;
		pendingValues.put(Columns.BATTERY_THRESHOLD, (int) threshold);
		
		return this;
	}

	@Override
	public synchronized ISettings setCanAutoDeleteForSubscriptions(boolean canDelete)
	{
		pendingValues.put(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE, (canDelete) ? 1 : 0);
		return this;
	}

	@Override
	public synchronized ISettings setCellularDataQuota(long quota) {
		// Every negative quota collapses to -1, so -1 is the only stored negative value.
		if (quota < 0)
			quota = -1;
		pendingValues.put(Columns.CELL_DATA_QUOTA, quota);
		return this;
	}

	@Override
	public synchronized ISettings setDestinationPath(String path) {
		pendingValues.put(Columns.DESTINATION_PATH, path);
		return this;
	}

	public synchronized ISettings setDownloadThrottle(int throttle)
	{
		// The throttle is clamped to 1..100. For example 0 becomes 1 and 250 becomes 100.
		if (throttle <= 0)
			throttle = 1;
		if (throttle > 100)
			throttle = 100;
		pendingValues.put(Columns.THROTTLE_DOWNLOAD, throttle);
		return this;
	}
	
	@Override
	public synchronized ISettings setGlobalRequestHeaders(Bundle bundle)
	{
		pendingValues.put(Columns.GLOBAL_HTTP_HEADERS, formatHeaders(bundle));
		return this;
	}
	
	@Override
	public synchronized ISettings setHTTPConnectionTimeout(int timeout)
	{
		// A negative timeout falls back to the default. Zero is stored as given.
		if (timeout < 0)
			timeout = DEFAULTS.DEF_HTTP_CONN_TIMEOUT;
		pendingValues.put(Columns.HTTP_CONNECTION_TIMEOUT, timeout);
		return this;
	}

	@Override
	public synchronized ISettings setHTTPSocketTimeout(int timeout)
	{
		// A negative timeout falls back to the default. Zero is stored as given.
		if (timeout < 0)
			timeout = DEFAULTS.DEF_HTTP_SOCKET_TIMEOUT;
		pendingValues.put(Columns.HTTP_SOCKET_TIMEOUT, timeout);
		return this;
	}
	
	@Override
	public synchronized ISettings setHeadroom(long headroom) 
	{
		
		// Headroom never goes below HEAD_ROOM_RESERVE. For example 100 becomes 500.
		if (headroom < HEAD_ROOM_RESERVE)
			headroom = HEAD_ROOM_RESERVE;
		pendingValues.put(Columns.HEADROOM, headroom);
		return this;
	}

	@Override
	public synchronized ISettings setMaxAssetsForSubscriptions(int max)
	{
		// Zero or negative means no limit and is stored as Integer.MAX_VALUE, the same value
		// setDefaults uses.
		if (max <= 0)
			max = Integer.MAX_VALUE;
		pendingValues.put(Columns.SUBSCRIPTIONS_MAX_EPISODES, max);
		return this;
	}

	@Override
	public synchronized ISettings setMaxBitrateForSubscriptions(int max) 
	{
		// Negative input is stored as -1, the value setDefaults uses for an unrestricted bitrate.
		if (max < 0)
			max = -1;
		pendingValues.put(Columns.SUBSCRIPTIONS_MAX_BITRATE, max);
		return this;
	}
	
	@Override
	public ISettings setMaxDownloadConnections(int maxAllowed) {
		pendingValues.put(Columns.MAX_DOWNLOAD_CONNECTIONS, maxAllowed);
		return this;
	}
	
	

	@Override
	public synchronized ISettings setMaxPermittedSegmentErrors(int number)
	{
		// Negative becomes 0, which means no segment errors are tolerated.
		if (number < 0)
			number = 0;
		pendingValues.put(Columns.SEGMENTS_MAX_ERRORS, number);
		return this;
	}	
	
	@Override
	public synchronized ISettings setMaxStorageAllowed(long max)
	{
		// Every negative maximum collapses to -1, so -1 is the only stored negative value.
		if (max < 0)
			max = -1;
		pendingValues.put(Columns.MAX_STORAGE, max);
		return this;
	}

	@Override
	public synchronized ISettings setProgressUpdateByPercent(int percent) {
		// Zero or negative becomes 1, so at least one percent is needed between updates.
		if (percent <= 0)
			percent = 1;
		pendingValues.put(Columns.PROGRESS_UPDATE_PERCENT, percent);
		return this;
	}

	@Override
	public synchronized ISettings setProgressUpdateByTime(long milli) {
	  // Anything under one second is replaced by the 3000 ms default, not by 1000. For example 500
	  // becomes 3000.
	  if (milli < 1000)
		  milli = 3000;
	  pendingValues.put(Columns.PROGRESS_UPDATE_TIME, milli);
		return this;
	}

	@Override
	public synchronized ISettings setProgressUpdatesPerSegment(int updates) {
		// Negative becomes 0. Zero is stored as given.
		if (updates < 0)
			updates = 0;
	  pendingValues.put(Columns.PROGRESS_UPDATE_SEGMENT, updates);
		return this;
	}

	@Override
	public synchronized ISettings setRemoveNotificationOnPause(boolean remove) {
		pendingValues.put(Columns.NOTIFICATION_ON_PAUSE, remove ? 1 : 0);
		return this;
	}
	
	@Override
	public ISettings setSegmentErrorHttpCode(int code)
	{
		pendingValues.put(Columns.SEGMENT_ERROR_HTTP_CODE, code);
		return this;
	}


	@Override
	public synchronized boolean alwaysRequestPermission() {
		// This is false before load, and afterwards true only for a stored 1.
		return isLoaded() && (values.getAsInteger(Columns.ALWAYS_REQUEST_PERMISSION) == 1);
	}
    /**
     * Formats the bundle into a json that can be persisted.  Note that we only allow a
     * single value per key.
     * @param headers the headers to format
     * @return JSON string
     */
    public final String formatHeaders(Bundle headers)
	{
    	// This builds one object per header inside a "headers" array. For example
    	// Accept=text/plain and X-Id=7 give {"headers":[{"Accept":"text/plain"},{"X-Id":"7"}]}.
    	// Keys and values go through JSONObject.quote so quotes and backslashes survive.
    	String result = null;
    	if (headers != null)
    	{
    		Set<String> keys = headers.keySet();
    		StringBuilder json = new StringBuilder();
    		boolean first  = true;
    		if (!keys.isEmpty())
    			json.append("{\"headers\":[");
    		for (String key : keys)
    		{
    			String value = headers.getString(key);
    			// Headers with empty values, or with non-String values for which getString returns
    			// null, are left out.
    			if (!TextUtils.isEmpty(value))
    			{
    				if (!first)
    					json.append(",");
    				json.append("{").append(JSONObject.quote(key)).append(":").append(JSONObject.quote(value)).append("}");
    				first = false;
    			}
    		}
    		// A null or empty bundle gives null, which clears the stored headers. A bundle whose
    		// values are all empty still gives {"headers":[]}.
    		if (json.length() > 0)
    		{
    			json.append("]}");
    			result = json.toString();
    		}
    	}
    	
    	return result;
	}
    
	/**
	 * Saves pending changes and notifies clients with a broadcast of type
	 * {provider authority}.virtuoso.intent.action.SETTING_CHANGED carrying the change flags.
	 * @param app_context context used to save the changes
	 * @param flags set of changed settings
	 */
	public final synchronized void broadcastChange(Context app_context, int flags)
	{
		// A zero mask returns before saveChanges, so pending values that match the current ones
		// are never written and no broadcast is sent. saveChanges runs before the broadcast so
		// that receivers reading the provider see the new values. Any failure is logged and
		// rethrown as a RuntimeException, so callers of save() and persist() see it unchecked.
		if (flags == 0)
			return;
		try
		{
			// modify the db
			this.saveChanges(app_context);
			// A new quota start also zeroes the "cell_quota_used" registry entry for this client
			// key, so cellular usage is counted again from the new start time.
			if (FLAGS.CELL_QUOTA_START == (flags & FLAGS.CELL_QUOTA_START))
			{
				// reset cell quota for user
				RegistryInstance registry = new RegistryInstance(this.context.getContentResolver(), key);
				registry.set("cell_quota_used", "0");
			}
			// send broadcast
			Bundle b = new Bundle();
			// Receivers use this extra to tell which client package the change belongs to.
			b.putString("com.briridor.virtuososdk.client.pckg", this.key);
			b.putInt("flags", flags);
			CommonUtil.Broadcasts.sendBroadcast(this.key + ".virtuoso.intent.action.SETTING_CHANGED", b, VirtuosoService.ServiceMessageReceiver.class, VirtuosoContentBox.ClientMessageReceiver.class);
		}
		catch (Exception ex)
		{
			CnCLogger.Log.e(Settings.class.getName(), "persist exception: ", ex);
			throw new RuntimeException("persist exception: ", ex);
		}
	}
	/**
	 * Given JSON formatted array of headers, this method translates the values to a bundle
	 * @param headers JSON formatted headers
	 * @return Bundle populated with headers
	 */
	public final Bundle parseHeaders(String headers)
	{
		// This is the inverse of formatHeaders. Empty input gives null. Malformed JSON is logged
		// and also gives null rather than a partial bundle, because bundle is assigned only after
		// the whole array parses.
		Bundle bundle = null;
		if (!TextUtils.isEmpty(headers))
		{
			// use json to read the array of headers
			try
			{
				JSONObject obj = new JSONObject(headers);
				JSONArray array = obj.getJSONArray("headers");
				Bundle parsed = new Bundle();
				// each array entry contains a single key/value.
				for (int idx=0; idx < array.length(); idx++)
				{
					JSONObject header = array.getJSONObject(idx);
					Iterator<String> it = header.keys();	
					while (it.hasNext())
					{
						String key = it.next();
						String value = header.optString(key);
						// Empty values are skipped, and a key repeated in a later array entry
						// overwrites the earlier one.
						if (!TextUtils.isEmpty(value))
							parsed.putString(key, value);
					}
				}
				bundle = parsed;
			}
			catch (JSONException ex)
			{
				CnCLogger.Log.e(Settings.class.getName(), "Invalid JSON header object" , ex);
			}
		}
		return bundle;
	}
	
	/**
	 * Compares pending values against the current values.  builds flag
	 * telling us which settings have changed that we need to notify.
	 * @return appropriate set of flags
	 */
	public final synchronized int computeChangeFlags()
	{
		// Each pending column sets its FLAGS bit only when it differs from the current value. The
		// first group compares against the getters, which return the built-in defaults while
		// nothing is loaded; the later group compares against values directly. Only the header
		// entry is dropped from pendingValues when unchanged, so other unchanged entries stay
		// pending.
		int rc = 0;
		if (pendingValues.containsKey(Columns.CELL_QUOTA_START))
		{
			if (pendingValues.getAsLong(Columns.CELL_QUOTA_START) != this.getCellularDataQuotaStart())
				rc |= FLAGS.CELL_QUOTA_START;
		}
		else
			pendingValues.remove(Columns.CELL_QUOTA_START);
		if (pendingValues.containsKey(Columns.MAX_STORAGE))
		{
			if (pendingValues.getAsLong(Columns.MAX_STORAGE) != this.getMaxStorageAllowed())
				rc |= FLAGS.MAX_STORAGE;
		}
		else
			pendingValues.remove(Columns.MAX_STORAGE);
		if (pendingValues.containsKey(Columns.CELL_DATA_QUOTA))
		{
			if (pendingValues.getAsLong(Columns.CELL_DATA_QUOTA) != this.getCellularDataQuota())
				rc |= FLAGS.CELL_DATA_QUOTA;
		}
		else
			pendingValues.remove(Columns.CELL_DATA_QUOTA);
		if (pendingValues.containsKey(Columns.DESTINATION_PATH))
		{
			if (!TextUtils.equals(pendingValues.getAsString(Columns.DESTINATION_PATH), this.getDestinationPath()))
				rc |= FLAGS.DESTINATION_PATH;
		}
		else
			pendingValues.remove(Columns.DESTINATION_PATH);
		if (pendingValues.containsKey(Columns.HEADROOM))
		{
			// getHeadroom can itself raise a stored headroom below 500 and save it, so this
			// comparison may write to the provider.
			if (pendingValues.getAsLong(Columns.HEADROOM) != this.getHeadroom())
				rc |= FLAGS.HEADROOM;
		}
		else
			pendingValues.remove(Columns.HEADROOM);
		if (pendingValues.containsKey(Columns.PROGRESS_UPDATE_TIME))
		{
			if (pendingValues.getAsLong(Columns.PROGRESS_UPDATE_TIME) != this.getProgressUpdateByTime())
				rc |= FLAGS.PROGRESS_UPDATE_TIME;
		}
		else
			pendingValues.remove(Columns.PROGRESS_UPDATE_TIME);
		if (pendingValues.containsKey(Columns.PROGRESS_UPDATE_PERCENT))
		{
			if (pendingValues.getAsInteger(Columns.PROGRESS_UPDATE_PERCENT) != this.getProgressUpdateByPercent())
				rc |= FLAGS.PROGRESS_UPDATE_PERCENT;
		}
		else
			pendingValues.remove(Columns.PROGRESS_UPDATE_PERCENT);
		if (pendingValues.containsKey(Columns.PROGRESS_UPDATE_SEGMENT))
		{
			if (pendingValues.getAsInteger(Columns.PROGRESS_UPDATE_SEGMENT) != this.getProgressUpdatesPerSegment())
				rc |= FLAGS.PROGRESS_UPDATE_SEGMENT;
		}
		else
			pendingValues.remove(Columns.PROGRESS_UPDATE_SEGMENT);
		if (pendingValues.containsKey(Columns.GLOBAL_HTTP_HEADERS))
		{
			// doing it this way results in a potential new header set always being set since
			// we store changes as a json string and can't compare obj to obj
			String pending = pendingValues.getAsString(Columns.GLOBAL_HTTP_HEADERS);
			// The headers are compared as stored JSON text, so the same headers in a different
			// order count as a change.
			String current = values.getAsString(Columns.GLOBAL_HTTP_HEADERS);
			if ( (pending == null && current!=null) || (pending != null && current == null)
					|| (pending != null && current != null && !pending.equals(current) ))
				rc |= FLAGS.GLOBAL_HTTP_HEADERS;
			else // don't send it down to the provider if it hasn't changed
				pendingValues.remove(Columns.GLOBAL_HTTP_HEADERS);
		}
		if (pendingValues.containsKey(Columns.HTTP_SOCKET_TIMEOUT))
		{
			if (pendingValues.getAsLong(Columns.HTTP_SOCKET_TIMEOUT) != this.getHTTPSocketTimeout())
				rc |= FLAGS.HTTP_SOCKET_TIMEOUT;
		}
		else
			pendingValues.remove(Columns.HTTP_SOCKET_TIMEOUT);
		if (pendingValues.containsKey(Columns.HTTP_CONNECTION_TIMEOUT))
		{
			if (pendingValues.getAsLong(Columns.HTTP_CONNECTION_TIMEOUT) != this.getHTTPConnectionTimeout())
				rc |= FLAGS.HTTP_CONNECTION_TIMEOUT;
		}
		else
			pendingValues.remove(Columns.HTTP_CONNECTION_TIMEOUT);
			
		if (pendingValues.containsKey(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE))
		{
			boolean autodelete = (pendingValues.getAsInteger(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE) == 1) ? true :  false;
			if (autodelete != this.getCanAutoDeleteForSubscriptions())
				rc |= FLAGS.SUBSCRIPTIONS_CAN_AUTO_DELETE;
		}
		else
			pendingValues.remove(Columns.SUBSCRIPTIONS_CAN_AUTO_DELETE);
		if (pendingValues.containsKey(Columns.SUBSCRIPTIONS_MAX_EPISODES))
		{
			int max = pendingValues.getAsInteger(Columns.SUBSCRIPTIONS_MAX_EPISODES);
			if (max != this.getMaxAssetsForSubscriptions())
				rc |= FLAGS.SUBSCRIPTIONS_MAX_EPISODES;
		}
		else
			pendingValues.remove(Columns.SUBSCRIPTIONS_MAX_EPISODES);
		if (pendingValues.containsKey(Columns.SUBSCRIPTIONS_MAX_BITRATE))
		{
			int max = pendingValues.getAsInteger(Columns.SUBSCRIPTIONS_MAX_BITRATE);
			if (max != this.getMaxBitrateForSubscriptions())
				rc |= FLAGS.SUBSCRIPTIONS_MAX_BITRATE;
		}
		else
			pendingValues.remove(Columns.SUBSCRIPTIONS_MAX_BITRATE);
		if (pendingValues.containsKey(Columns.BATTERY_THRESHOLD))
		{
			if (pendingValues.getAsInteger(Columns.BATTERY_THRESHOLD) != values.getAsInteger(Columns.BATTERY_THRESHOLD))
				rc |= FLAGS.BATTERY_THRESHOLD;
		}
		else
			pendingValues.remove(Columns.BATTERY_THRESHOLD);
		if (pendingValues.containsKey(Columns.THROTTLE_DOWNLOAD))
		{
			if (pendingValues.getAsInteger(Columns.THROTTLE_DOWNLOAD) != values.getAsInteger(Columns.THROTTLE_DOWNLOAD))
				rc |= FLAGS.THROTTLE_DOWNLOAD;
		}
		else
			pendingValues.remove(Columns.THROTTLE_DOWNLOAD);
		if (pendingValues.containsKey(Columns.SEGMENTS_MAX_ERRORS))
		{
			if (!pendingValues.getAsInteger(Columns.SEGMENTS_MAX_ERRORS).equals(values.getAsInteger(Columns.SEGMENTS_MAX_ERRORS)))
				rc |= FLAGS.SEGMENTS_MAX_ERRORS;
		}
		else
			pendingValues.remove(Columns.SEGMENTS_MAX_ERRORS);
		if (pendingValues.containsKey(Columns.SEGMENT_ERROR_HTTP_CODE))
		{
			if (!pendingValues.getAsInteger(Columns.SEGMENT_ERROR_HTTP_CODE).equals(values.getAsInteger(Columns.SEGMENT_ERROR_HTTP_CODE)))
				rc |= FLAGS.SEGMENT_ERROR_HTTP_CODE;
		}
		else
			pendingValues.remove(Columns.SEGMENT_ERROR_HTTP_CODE);
		if (pendingValues.containsKey(Columns.ALWAYS_REQUEST_PERMISSION))
		{
			if (pendingValues.getAsInteger(Columns.ALWAYS_REQUEST_PERMISSION) != values.getAsInteger(Columns.ALWAYS_REQUEST_PERMISSION))
				rc |= FLAGS.ALWAYS_REQUEST_PERMISSION;
		}
		else
			pendingValues.remove(Columns.ALWAYS_REQUEST_PERMISSION);
		if (pendingValues.containsKey(Columns.MAX_DOWNLOAD_CONNECTIONS))
		{
			if (!pendingValues.getAsInteger(Columns.MAX_DOWNLOAD_CONNECTIONS).equals(values.getAsInteger(Columns.MAX_DOWNLOAD_CONNECTIONS)))
				rc |= FLAGS.MAX_DOWNLOAD_CONNECTIONS;
		}
		else
			pendingValues.remove(Columns.MAX_DOWNLOAD_CONNECTIONS);
		if (pendingValues.containsKey(Columns.AUDIO_CODECS_TO_DOWNLOAD))
		{
			if (!pendingValues.getAsString(Columns.AUDIO_CODECS_TO_DOWNLOAD).equals(values.getAsString(Columns.AUDIO_CODECS_TO_DOWNLOAD)))
				rc |= FLAGS.AUDIO_CODECS_TO_DOWNLOAD;
		}
		else
			pendingValues.remove(Columns.AUDIO_CODECS_TO_DOWNLOAD);
		if (pendingValues.containsKey(Columns.NOTIFICATION_ON_PAUSE))
		{
			if (!pendingValues.getAsInteger(Columns.NOTIFICATION_ON_PAUSE).equals(values.getAsInteger(Columns.NOTIFICATION_ON_PAUSE)))
				rc |= FLAGS.NOTIFICATION_ON_PAUSE;
		}
		else
			pendingValues.remove(Columns.NOTIFICATION_ON_PAUSE);
		
		return rc;
	}
}
