package com.briridor.virtuososdk.subscriptions;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.sorting.CreatedTimeComparatorA;

import com.briridor.virtuososdk.backplane.CatalogRequest;
import com.briridor.virtuososdk.backplane.Request;
import com.briridor.virtuososdk.backplane.SubscriptionsRequest;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IFile;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.Feed;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.Backplane;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoFeed;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IFeed;
import com.briridor.virtuososdk.queue.QueueManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class SubscriptionsManager {
	

	public Context context;
	public String authority;
	public Settings settings = null;
	public long since = 0; 

	public Assets assets;
	public Backplane backplane;

	public ISubscriptionFeedObserver feedObserver;
	public ISubscriptionItemObserver itemObserver;

	public ISubscriptionsService subscriptionsService;
	public boolean bound;
	public ServiceConnection serviceConnection;

	public static boolean seeding = false;

	/**THe default value for whether an auto-created feed is set to support auto-delete functionality*/
	public static final boolean  AUTO_DELETE_OLD_EPISODES   = true;
	/**The default maximum number of items kept for an auto-created feed*/
	public static final int      MAX_EPISODES_PER_FEED      = Integer.MAX_VALUE;  //No max
	/**THe default value for whether an auto-created feed is set to support limiting downloads to a max bitrate, -1 means do not limit*/
	public static final int      BIT_RATE                   = -1;      //No limit
	/**THe default value for whether an auto-created feed is set to support downloading items one at a time as opposed to all at once*/
	public static final boolean  DOWNLOAD_SEQUENTIALLY      = true;
	/**The default value used when the back-end does not provide Feed Type information */
	public static final String	 UNKNOWN_FEED_TYPE			=	"unknown";
	
	/****
	 * java typing for strings used in the JSON parsing
	 */
	@SuppressWarnings("WeakerAccess")
    public static class Json {
		
		public static final String SUBSCRIPTIONS = "subscriptions";
		public static final String SUBSCRIPTIONS_RULES  = "subscription_rules";
		public static final String SUBSCRIPTIONS_RULE_AUTO_DELETE  = "auto_delete";
		public static final String SUBSCRIPTIONS_RULE_MAX_ASSETS   = "max_assets";
		public static final String SUBSCRIPTIONS_RULE_MAX_BITRATE   = "max_bitrate";
		public static final String SUBSCRIPTIONS_RULE_SEQUENTIAL_DOWNLOAD   = "sequential_download";
		public static final String COLLECTIONS = "collections";
		public static final String COLLECTION_UUID = "collectionUuid";
		public static final String CONTENT_ITEMS  = "contentItems";
		public static final String REMOTE_UUID   = "remoteUUID";
		public static final String TITLE   =    "title";
		public static final String DESCRIPTION  = "desc";
		public static final String POPULAR    = "popular";
		public static final String FEATURED   = "featured";
		public static final String GENRE      = "genre";
		public static final String CONTENT_SIZE   = "contentSize";
		public static final String FEED_TYPE = "feed_type";
		public static final String CONTENT_RATING     = "contentRating";
		public static final String MEDIA_TYPE   = "mediaType";
		public static final String STREAM_URL       = "streamURL";
		public static final String DOWNLOAD_URL   = "downloadURL";
		public static final String META_DATA        = "metadata";
		public static final String SUBSCRIBABLE  =  "subscribable";
		public static final String CREATION_TIME = "creationTime";
		public static final String SEGMENT_COUNT = "segmentCount";
		public static final String ACCESS_WINDOW = "accessWindow";
		public static final String DURATION      = "duration";
		public static final String EXPIRY_DATE = "expiryDate";
		public static final String EXPIRY_AFTER_PLAY = "expiryAfterPlay";
		public static final String EXPIRY_AFTER_DOWNLOAD = "expiryAfterDownload";
		public static final String DOWNLOAD_EXPIRY = "downloadExpiry";
		public static final String AVAILABLE_FROM = "availableFrom";
		public static final String TYPE     = "type";
		public static final String MIME     = "mime";
		public static final String HASH     = "hash";
		public static final String NETWORK_UUID = "networkUUID";
		public static final String SEGMENT_PREFIX = "segmentPrefix";
		public static final String CATALOG_EXPIRY = "catalogExpiry";
		public static final String DOWNLOAD_ENABLED = "downloadEnabled";
		
		/***
		 * Returns the int value for the key, or the default if it is missing or not an int.
		 */
		public static int getIntOr(JSONObject o, String key, int defaultval) {
			// A present value that getInt cannot convert is logged and replaced by the default, so
			// callers never see a JSONException.
			if (o.has(key)) try {
				return o.getInt(key);
			} catch (JSONException e) {
				CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
			}
			return defaultval;
		}
		
		/***
		 * Returns the long value for the key, or the default if it is missing or not a long.
		 */
		public static long getLongOr(JSONObject o, String key, long defaultval) {
			// A missing key or an inconvertible value yields the default.
			if (o.has(key)) try {
				return o.getLong(key);
			} catch (JSONException e) {
				CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
			}
			return defaultval;	
		}
		
		/****
		 * Returns the string value for the key, or the default if it is missing.
		 */
		public static String getStringOr(JSONObject o, String key, String defaultlval) {
			// A present key whose value getString rejects falls back to the default.
			if (o.has(key)) try {
				return o.getString(key);
			} catch (JSONException e) {
				CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
			}
			return defaultlval;
		}
		
		/***
		 * Static class defining media types
		 */
		@SuppressWarnings({ "unused", "WeakerAccess" })
		public static class Type {
			
			public static final int UNKNOWN = 0;
			public static final int AUDIO = 1;
			public static final int VIDEO = 2;
			public static final int HLS   = 3;
			public static final int APPLICATION = 4;
			public static final int HSS   = 5;
			public static final int MPD   = 6;
			
			public static boolean isHls(int type) {
				switch (type) {
				case HLS:
					return true;
				default: return false;
				}
			}

			// This must list the same types as segmentedSubType. Otherwise prepareItemData could
			// write fileType 4 with subContentType -1.
			public static boolean isSegmented(int type) {
				switch (type) {
				case HLS:
				case HSS:
				case MPD:
					return true;
				}
				return false;
			}

			/****
			 * Maps a segmented media type to its segmented file sub type, -1 if not segmented.
			 */
			public static int segmentedSubType(int type) {
				// The returned 6, 7 and 8 are the only subContentType values that isValidItem and
				// addSegmentedItem accept, and they select HLS, HSS and MPD creation respectively.
				switch (type) {
				case HLS:
					return 6;
				case HSS:
					return 7;
				case MPD:
					return 8;
				}
				return -1;
			}

			// Values outside 0 to 6 return "Unknown".
			public String toTypeString(int type) {
				switch (type) {
				case UNKNOWN:
					return "Unknown";
				case AUDIO:
					return "Audio";
				case VIDEO:
					return "Video";
				case HLS:
					return "HLS";
				case APPLICATION:
					return "Application";
				case HSS:
					return "HSS";
				case MPD:
					return "MPD";
				}
				return "Unknown";
			}
		}
	}
	
	/**
	 * Holds the completion status reported by the segmented asset parser.
	 *
	 */
	public static class SeedStatus
	{
		public int status;
	}

	public class MissingDataException extends Exception {
		public static final long serialVersionUID = 1L;
		public MissingDataException(String e) {
			super(e);
		}

	}
	
	/***
	 * Process a single feed
	 * @param jsonFeed the feed data from the catalog
	 * @param rules the subscription rules keyed by feed UUID
	 * @return the saved feed
	 * @throws JSONException
	 * @throws MissingDataException
	 */
	public final IFeed processFeed(JSONObject jsonFeed, JSONObject rules) throws JSONException, MissingDataException {
		// getString throws JSONException if remoteUUID is absent, before the observer is
		// consulted.
		String remoteUUID = jsonFeed.getString(Json.REMOTE_UUID);
		JSONObject feedJson = jsonFeed;
		
		if (feedObserver != null) {
			// With a null feed UUID, prepareItemData uses the feed's own remoteUUID as the
			// collection UUID. Rules are merged only when there is an entry for this feed.
			JSONObject defaults = prepareItemData(jsonFeed, null);

			if (rules != null && rules.has(remoteUUID)) {
				JSONObject feedRule = rules.getJSONObject(remoteUUID);
				defaults.put("canDelete",feedRule.optBoolean(Json.SUBSCRIPTIONS_RULE_AUTO_DELETE));
				defaults.put("maxItems",Json.getIntOr(feedRule, Json.SUBSCRIPTIONS_RULE_MAX_ASSETS, MAX_EPISODES_PER_FEED));
				defaults.put("maxBitRate",Json.getIntOr(feedRule, Json.SUBSCRIPTIONS_RULE_MAX_BITRATE, BIT_RATE));
			}			
			
			// The observer may return a different object, including a changed remoteUUID.
			// Everything after this reads from its result.
			feedJson = feedObserver.processingFeed(remoteUUID, defaults, true);
		}

		// Retrieve modified remoteUUID
		remoteUUID = Json.getStringOr(feedJson, Json.REMOTE_UUID, null);
		if (TextUtils.isEmpty(remoteUUID)) {
			CnCLogger.Log.e(("fatal error not remote UUID"));
			throw new MissingDataException("JSON data contains no remote UUID");
		}

		//Populate a Virtuoso Feed
		VirtuosoFeed virtuosoFeed = assets.getFeeds().get(remoteUUID);
		// Existing feeds are flagged as updated; new ones are saved as they are.
		if (!virtuosoFeed.isNew()) {
			virtuosoFeed.setUpdated();
		}

		// "FeedType" is copied from feed_type by prepareItemData.
		if (feedJson.has("FeedType")) {
			try {virtuosoFeed.setFeedType(feedJson.getString("FeedType"));} catch (JSONException e) {CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);}
		}

		if (feedJson.has("canDelete")) {
			try {virtuosoFeed.setAutoDelete(feedJson.getBoolean("canDelete"));} catch (JSONException e) {CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);}
		}

		// The has() checks keep the feed's existing values when a key is absent. The default
		// applies only when the key is present but not an int.
		if (feedJson.has("maxItems")) virtuosoFeed.setMaxItems(Json.getIntOr(feedJson, "maxItems", MAX_EPISODES_PER_FEED));
		if (feedJson.has("maxBitRate")) virtuosoFeed.setMaxBitRate(Json.getIntOr(feedJson, "maxBitRate", BIT_RATE));
		
		assets.getFeeds().save(virtuosoFeed);

		return virtuosoFeed;
	}
	
	/***
	 * Parse the JSON and handle a segmented (HLS, HSS or MPD) file
	 * @param item the prepared item data
	 * @param feedUuid the UUID of the owning feed, or null if the item is not part of a feed
	 * @throws InvalidParameterException if the item is not a valid segmented file
	 */
	public void addSegmentedItem(JSONObject item, String feedUuid) {
		CnCLogger.Log.d("addSegmentedItem");
		int assetType = item.optInt("fileType", -1);
		
		//a fileType of 4 together with a subContentType marks an HLS/HSS/MPD item
		if (4 != assetType) throw new InvalidParameterException("not a valid Segmented file media type.");
		
		int subContentType = item.optInt("subContentType", -1);
		if (6 != subContentType && 7 != subContentType && 8 != subContentType ) throw new InvalidParameterException("not a valid Segmented file sub type.");
		
		final String assetUuid = Json.getStringOr(item, "assetUUID","");
		final String downloadUrl = Json.getStringOr(item, Json.DOWNLOAD_URL,null);
		String attachedData = Json.getStringOr(item, "assetMetaData","");
		final long catalogExpiry = Json.getLongOr(item, Json.CATALOG_EXPIRY, -1L);
		final boolean downloadEncKeys = item.optBoolean("downloadEncryptionKeys",true);
		
		// Duplicates are detected by an assetId lookup in the local file table.
		if (hasAsset(authority,assetUuid)) {
			CnCLogger.Log.w(("hls item already exists: since correct: "+assetUuid));
			return;
		}
		
		//Look up default expiries in the backplane settings
		BackplaneSettings bps = BackplaneSettings.getInstance(context, authority);
		//Asset expiry after play
		long expiryAfterPlayValue = Json.getLongOr(item, Json.EXPIRY_AFTER_PLAY, -1);
		// -1 means the item gave no value, so the backplane default applies. Any other value,
		// including 0, is used as given.
		final long expiryAfterPlay = expiryAfterPlayValue == -1 ? bps.getExpiryAfterPlay() : expiryAfterPlayValue;
		//Asset expiry after download
		long expiryAfterDownloadValue = Json.getLongOr(item, Json.EXPIRY_AFTER_DOWNLOAD, -1);
		final long expiryAfterDownload = expiryAfterDownloadValue == -1 ? bps.getExpiryAfterDownload() : expiryAfterDownloadValue;
		
		final long availableFrom = Json.getLongOr(item, Json.AVAILABLE_FROM, -1);
		
		// A missing downloadEnabled counts as enabled. Only the exact value 1 enables the
		// download.
		int isDownloadEnabled = Json.getIntOr(item, Json.DOWNLOAD_ENABLED, 1);
		final boolean downloadEnabled = isDownloadEnabled == 1;
		
		final SeedStatus seedStatus = new SeedStatus();
		final String feedUUID = feedUuid;
		
		// autoDl is passed as true, so only downloadEnabled and the catalog expiry can block the
		// download here.
		int hlsItemDLStatus = canDownload(true, downloadEnabled, catalogExpiry);
		// The time is in seconds, matching availableFrom and catalogExpiry. It is used as the
		// start window when availableFrom is 0 or less.
		final long now = System.currentTimeMillis() / 1000;
		boolean connectivityStatus = false;
		
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null) connectivityStatus = info.isConnectedOrConnecting(); 
		
		// The parser is started only when the download status is 1 and a network is connected or
		// connecting. Otherwise nothing is stored, so a later pass can add the item.
		if (1 == hlsItemDLStatus && connectivityStatus) {
			// The latch makes this method synchronous. It returns only after the parser's complete
			// callback has run.
			final CountDownLatch latch = new CountDownLatch(1);
			
			//Observer will be fired off at some point
			ISegmentedAssetFromParserObserver obs = new ISegmentedAssetFromParserObserver() {

				@Override
				public String didParseSegment(ISegment segment) {
					return segment.getRemotePath();
				}

				@Override
				public void willAddToQueue(ISegmentedAsset asset) {
					if (asset == null) {
						return;
					}
					//----------------------------------------------------------
					// Set the end window and expiries if they have changed from
					// defaults
					asset.setStartWindow(availableFrom <= 0 ? now : availableFrom );
					// A catalog expiry of 0 or less means the asset has no end window.
					asset.setEndWindow(catalogExpiry <= 0 ? Long.MAX_VALUE : catalogExpiry);
					asset.setEap(expiryAfterPlay);
					asset.setEad(expiryAfterDownload);

					if (!TextUtils.isEmpty(feedUUID)) {
						((IEngVSegmentedFile)asset).setFeedUuid(feedUUID);

					}

					((IEngVSegmentedFile)asset).setAutoCreated(true);
					((IEngVSegmentedFile)asset).setSubscribed(true);
				}

				@Override
				public void complete(ISegmentedAsset asset, int error, boolean cancelled) {
					// The status is recorded even when asset is null. The latch is counted down on
					// every path through complete, because the caller's await would block
					// otherwise.
					seedStatus.status = error;
					try {
					
					if (asset != null){
						
						// Feed items go to the managed feed files. Items without a feed are
						// offered to the subscriptions service and then queued. If the remote call
						// fails, the unmodified asset is still queued.
						if (!TextUtils.isEmpty(feedUUID)) {
							assets.getManagedFeedFiles().update((IEngVAsset) asset);
						}
						else {
							try {
								if (subscriptionsService != null) {
									asset = (ISegmentedAsset) subscriptionsService.willQueueIdentifier(asset);
								}
							}
							catch (RemoteException e) {
								CnCLogger.Log.e("ContentValues", "Could not call into subscriptionsService", e);
							}
							assets.getQueue().add(asset);
						}
						
						if (itemObserver != null) {
							itemObserver.didProcessItem(asset);
						}
					}
					
					} finally {
					//Let original calling thread pick up that it has stopped blocking.
					latch.countDown();
					}
				}
			};
			
			try {
				// Items without a feed are not bitrate-limited. Feed items pass the feed's value
				// unchanged, including BIT_RATE's -1.
				int maxBitRate = Integer.MAX_VALUE;
				if (!TextUtils.isEmpty(feedUUID)) {
					VirtuosoFeed f = assets.getFeeds().get(feedUUID);
					maxBitRate = f.getMaxBitRate();
				}
				
				//Good to go, make the request and wait for it to return
				if (subContentType == 6)
					assets.createHLSSegmentedAssetAsync(obs, new URL(downloadUrl), maxBitRate, assetUuid, attachedData, downloadEncKeys, false, null);
				else if (subContentType == 7)
					assets.createHSSSegmentedAssetAsync(obs, new URL(downloadUrl), maxBitRate, -1, assetUuid, attachedData, false, null);
				else if (subContentType == 8)
					assets.createMPDSegmentedAssetAsync(obs, new URL(downloadUrl), maxBitRate, -1, assetUuid, attachedData, false, null);
				
				// A malformed URL throws before this line, so no wait happens in that case.
				latch.await();
			} catch (MalformedURLException e) {
				CnCLogger.Log.e("problem with hls URL",e);
			} catch (InterruptedException e) {
				CnCLogger.Log.w("Handled Exception awaiting task completion",e);
				
			}
		}
		else {
			CnCLogger.Log.w( ("Can't parse hls item - currently offline: "+assetUuid));
		}
		
	}
	
	/***
	 * Determines whether an item may be downloaded.
	 * @param autoDl whether auto download is enabled
	 * @param downloadEnabled whether the item is enabled for download
	 * @param catalogExpiry the catalog expiry in seconds, 0 or less for none
	 * @return 1 if the item can be downloaded, otherwise the reason code (4, 5 or 6)
	 */
	public int canDownload(boolean autoDl, boolean downloadEnabled, long catalogExpiry) {
		// The order of checks sets precedence: auto-download off (6), then download disabled (5),
		// then catalog expired (4). With now = 1000, an expiry of 900 returns 4, and an expiry of
		// 0 never expires.
		if (!autoDl) {
			return 6;
		}
		if (!downloadEnabled) {
			return 5;
		}
		long validCatalog = catalogExpiry <= 0 ? Long.MAX_VALUE : catalogExpiry;
		long now = System.currentTimeMillis() / 1000;
		if (now > validCatalog) {
			return 4;
		}
		return 1;
	}
	
	public final void processItems(JSONArray items, String feedUUID) {
		// The try is per item, so one bad item is logged and the rest still run.
		for (int i = 0; i < items.length(); i++) try {
			JSONObject item = items.getJSONObject(i);
			addItem(item, feedUUID);
		} catch (Exception e) {
			CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
		}
	}
	
	public final void processCollections(JSONArray collections, JSONObject rules) {
		// The try is per collection, so one failure does not stop its siblings. A missing
		// subscribable flag means the collection is subscribable.
		for (int i = 0; i < collections.length(); i++) try {
			JSONObject collection = collections.getJSONObject(i);
			String remoteUUID = Json.getStringOr(collection, Json.REMOTE_UUID, "");

			boolean subscribable = true;
			if (collection.has(Json.SUBSCRIBABLE)) subscribable = collection.getBoolean(Json.SUBSCRIBABLE);
			if (!subscribable) {
				CnCLogger.Log.w( "Ignoring content that is not subscribable: " + remoteUUID);
				continue;
			}

			if (TextUtils.isEmpty(remoteUUID)) {
				CnCLogger.Log.e(("no remote UUID: skipping invalid item"));
				continue;
			}

			// The feed is saved before its nested collections and items, which reference it by
			// UUID.
			processFeed(collection, rules);

			if (collection.has(Json.COLLECTIONS)) 
				processCollections(collection.getJSONArray(Json.COLLECTIONS), rules);
			if (collection.has(Json.CONTENT_ITEMS)) {
				JSONArray items = collection.getJSONArray(Json.CONTENT_ITEMS);
				ArrayList<JSONObject> sItems = new ArrayList<>();

				for (int k = 0; k < items.length(); k++) {
					sItems.add(items.getJSONObject(k));
				}

				// Items are sorted before processing and are attached to this collection's
				// remoteUUID as their feed.
				Collections.sort(sItems,new CreatedTimeComparatorA(this));
				processItems(new JSONArray(sItems), remoteUUID);

			}
		} catch (Exception e) {
			CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
		}
	}
	public final void processSubscriptionRules(JSONObject manifest) throws JSONException {

		// Process raw auto-download rules from server first, overriding
		// previous settings for those feeds included in them-----------
		JSONObject feedsRules = null;
		if (manifest.has(Json.SUBSCRIPTIONS_RULES)) {
			feedsRules = manifest.optJSONObject(Json.SUBSCRIPTIONS_RULES);
			String rFeedUUID;
			if (feedsRules != null) {
				for (@SuppressWarnings("unchecked") Iterator<String> k = feedsRules.keys(); k.hasNext();) {
					rFeedUUID = k.next();
					VirtuosoFeed vF = assets.getFeeds().get(rFeedUUID);
					if (vF != null) {
						JSONObject resources = feedsRules.optJSONObject(rFeedUUID);
						if (resources != null) {
							if (vF.isNew() == false) {
								vF.setUpdated();
							}
							// optBoolean yields false for a missing key, so a rule without
							// auto_delete or sequential_download turns that feature off rather
							// than keeping the feed's previous value.
							vF.setAutoDelete(resources.optBoolean(Json.SUBSCRIPTIONS_RULE_AUTO_DELETE));
							vF.setMaxItems(Json.getIntOr(resources, Json.SUBSCRIPTIONS_RULE_MAX_ASSETS, MAX_EPISODES_PER_FEED));
							vF.setMaxBitRate(Json.getIntOr(resources, Json.SUBSCRIPTIONS_RULE_MAX_BITRATE, BIT_RATE));        						
							vF.setDownloadInSequence(resources.optBoolean(Json.SUBSCRIPTIONS_RULE_SEQUENTIAL_DOWNLOAD));       

						}
						// The feed is saved even when its rule entry is not an object. Rule keys
						// for which get returns null are skipped.
						assets.getFeeds().save(vF);
					}
				}
			}
		}
		//---------------------------------------------------------------

		if (manifest.has(Json.COLLECTIONS)) 
			processCollections(manifest.getJSONArray(Json.COLLECTIONS), feedsRules);

		if (manifest.has(Json.CONTENT_ITEMS)) {
			JSONArray items = manifest.getJSONArray(Json.CONTENT_ITEMS);
			ArrayList<JSONObject> sItems = new ArrayList<>();

			for (int k = 0; k < items.length(); k++) {
				sItems.add(items.getJSONObject(k));
			}

			Collections.sort(sItems,new CreatedTimeComparatorA(this));
			// Top-level items have no feed, so each is offered to the subscriptions service and
			// then queued directly.
			processItems(new JSONArray(sItems), (String) null);

		}
	}


	/**
	 * Checks to see if the given feed UUID exists in the local database or not.
	 * @param authority the client authority
	 * @param uuid the UUID of the feed
	 * @return true if the local database contains the feed
	 */
	public boolean feedExists(String authority, String uuid) {
		ContentResolver cr = context.getContentResolver();

		Cursor c = null;
		try {
			c = cr.query(Feed.FeedColumns.CONTENT_URI(authority), null, "feedUuid=?",
					new String[] {uuid}, null);
			// Any matching row counts. The cursor is closed in finally, including on the early
			// return.
			if (c != null && c.getCount() > 0)
				return true;
		} finally {
			if (c != null)
				c.close();
		}

		return false;
	}
	
	public final boolean hasAsset(String authority, String assetID) {
		ContentResolver cr = context.getContentResolver();

		Cursor c = null;
		try {
			c = cr.query(File.FileColumns.CONTENT_URI(authority), null, "assetId=?",
					new String[] {assetID}, null);
			if (c != null && c.getCount() > 0)
				return true;
		} finally {
			if (c != null)
				c.close();
		}

		return false;
	}

	/***
	 * returns the since time used for the last query when filtering unchanged remote feeds
	 * PRIOR to scanning for new feeds.
	 * @param authority the client authority
	 * @return value of since parameter in epoch time
	 */
	public long getSince(String authority) {
		return getSince(context, authority);
	}

	public boolean isValidItem(JSONObject data) {
		String assetUuid = Json.getStringOr(data, "assetUUID", "");
		String collectionUuid = Json.getStringOr(data, Json.COLLECTION_UUID, "");
		if (TextUtils.isEmpty(assetUuid))
		{
			CnCLogger.Log.i(("no ASSET_UUID"));
			return false;
		}
		if (TextUtils.isEmpty(collectionUuid))
		{
			CnCLogger.Log.i(("no FEED_UUID"));
			return false;
		}
		if (!data.has(Json.DOWNLOAD_URL))
		{
			CnCLogger.Log.i(("no DOWNLOAD_URL"));
			return false;
		}
		// Type checks are skipped when the collection UUID equals the asset UUID, which
		// prepareItemData produces for items without a feed. Such an item passes validation, but
		// addItem adds nothing unless its fileType is 1 or 4.
		if (!collectionUuid.equals(assetUuid)) {
			int subMediaType = data.optInt("fileType", -1);
			if (subMediaType != 4 && subMediaType != 1)
			{
				CnCLogger.Log.i(("invalid ASSET_TYPE"));
				return false;
			}
			if (subMediaType == 4) {
				subMediaType = data.optInt("subContentType", -1);
				if (subMediaType != 6 && subMediaType != 7 && subMediaType != 8) {
					CnCLogger.Log.i(("invalid ASSET_SUBTYPE"));
					return false;	
				}
			}
		}
		return true;
	}
	
	public final void addItem(JSONObject o, String feedUUID) throws MissingDataException {
		CnCLogger.Log.i((("Adding item: ") + Json.getStringOr(o, Json.REMOTE_UUID, "")));

		try {
			if (!TextUtils.isEmpty(feedUUID))
				o.put(Json.COLLECTION_UUID, feedUUID);
			// creationTime is overwritten with the current time in seconds, after the caller has
			// already sorted the items.
			o.put(Json.CREATION_TIME,System.currentTimeMillis() / 1000);
		} catch  (JSONException e) {
			CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
		}
		JSONObject item = prepareItemData(o, feedUUID);

		//Determine if the data is valid according to the contract and pass the result to the observer
		boolean known = isValidItem(item);
		String assetUuid = Json.getStringOr(item, "assetUUID", "");
		item = itemObserver.processingItem(assetUuid, item, known);

		/*** Re-populate the item from the data returned by the observer.
		 */
		JSONObject updated = null; 
		try {
			// The round trip through toString gives a copy that does not share state with the
			// object the observer returned.
			updated = new JSONObject(item.toString());
		} catch  (JSONException e) {
			CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
		}

		if (!isValidItem(updated)) {
			CnCLogger.Log.w((("The app has returned an incomplete JSON object -- not adding item to Virtuoso: "+assetUuid)));
			throw new MissingDataException("Incomplete: getItemData did not provide mandatory data");
		}
		item = updated;

		// optInt yields 0 for a missing key, which matches neither branch. The feed is still
		// marked as pending below.
		int type = item.optInt("fileType");
		if (type == 1) {
			CnCLogger.Log.i(("Adding item: flat file"));

			//Create server-centric asset for use on device
			IAsset asset;

			String remoteUUID = Json.getStringOr(item, "assetUUID", "");
			String downloadURL = Json.getStringOr(item, Json.DOWNLOAD_URL, null);
			Json.getLongOr(item, "expectedSize", -1);
			String metadata = Json.getStringOr(item, "assetMetaData", null);

			String mimeType = Json.getStringOr(item, Json.MIME, null);
			final long catalogExpiry = Json.getLongOr(item, Json.CATALOG_EXPIRY, -1);

			BackplaneSettings bps = BackplaneSettings.getInstance(context, authority);
			long expiryAfterPlay = Json.getLongOr(item, Json.EXPIRY_AFTER_PLAY, -1);
			expiryAfterPlay = expiryAfterPlay == -1 ? bps.getExpiryAfterPlay() : expiryAfterPlay;

			long expiryAfterDownload = Json.getLongOr(item, Json.EXPIRY_AFTER_DOWNLOAD, -1);
			expiryAfterDownload = expiryAfterDownload == -1 ? bps.getExpiryAfterDownload() : expiryAfterDownload;

			long availableFrom = Json.getLongOr(item, Json.AVAILABLE_FROM, -1);

			if (!hasAsset(authority, remoteUUID)) {
				try {
					asset = assets.createFileAsset(downloadURL, remoteUUID, mimeType, metadata);

					long now = System.currentTimeMillis() / 1000;
					asset.setStartWindow(availableFrom <= 0 ? now : availableFrom );
					asset.setEndWindow(catalogExpiry <= 0 ? Long.MAX_VALUE : catalogExpiry);
					asset.setEap(expiryAfterPlay);
					asset.setEad(expiryAfterDownload);

					((IEngVFile)asset).setAutoCreated(true);
					if (!TextUtils.isEmpty(feedUUID)) ((IEngVFile)asset).setFeedUuid(feedUUID);
					((IEngVFile)asset).setSubscribed(true);

					if (!TextUtils.isEmpty(feedUUID)) {
						CnCLogger.Log.d("Item("+remoteUUID+") being processed via feed processing.");
						assets.getManagedFeedFiles().update((IEngVAsset) asset);
					}
					else {
						CnCLogger.Log.d("Item("+remoteUUID+") is not part of a feed, so adding to queue directly.");

						try {
							if (subscriptionsService != null) {
								asset = (IFile) subscriptionsService.willQueueIdentifier(asset);
							}
						}
						catch (RemoteException e) {
							CnCLogger.Log.e("Could not call into subscriptionsService", e);
						}
						assets.getQueue().add(asset);
					}
					if (itemObserver != null) {
						itemObserver.didProcessItem(asset);
					}
				} catch (Exception e) {
					CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
				}

			}
			else {
				CnCLogger.Log.w(( "item already exists: since correct: "+remoteUUID));
			}
		} else if (type == 4) {
			CnCLogger.Log.i(("Adding item: HLS file"));
			this.addSegmentedItem(item, feedUUID);
		}

		// The pending flag is set for every item processed with a feed, including duplicates and
		// skipped items.
		if (feedUUID != null) {
			CnCLogger.Log.d("Marking feed with pending items");
			Feed.Transaction.markPendingItems(context, authority, feedUUID, true);
		}
	}

	/**
	 * Returns false when already initialised or when the app has no subscription service class.
	 * Returns true only when a bind was accepted.
	 */
	public boolean init() {
		if (settings != null && assets != null && backplane != null)
			return false;

		settings = Settings.getInstance(context, authority);
		assets   = new Assets(context, authority);
		backplane = new Backplane(context, authority);

		//Setup Subscribable if included
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				SubscriptionsManager.this.subscriptionsService = ISubscriptionsService.Stub.asInterface(service);
				bound = true;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				bound = false;
				subscriptionsService = null;
			}
		};

		Class<?> c = CommonUtil.appsSubscriptionServiceClass(context);
		if (c == null) {
			CnCLogger.Log.i(("No Subscriptions Service - exiting"));
			return false;
		}
		Intent i = new Intent(context, c);
		// The action is derived from the authority; for example, "a.b" becomes
		// "a.b.MANAGE_SUBSCRIPTIONS".
		i.setAction(authority + ".MANAGE_SUBSCRIPTIONS");
		bound = context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

		return bound;
	}

	/**
	 * Checks to see if client is subscribed to a particular feed.
	 * @param authority client authority.
	 * @param feedUuid global feed UUID.
	 * @return boolean indicating subscription status to the feed
	 */
	public boolean isSubscribed(String authority, String feedUuid) {
		//Validate context
		if (context == null)
		{
			CnCLogger.Log.w(("Attempting to check if client is subscribed to a feed, but local Context is null!"));
			throw new InvalidParameterException("Invalid Context");
		}

		boolean isSubscribed = false;
		SubscriptionsRequest request = new SubscriptionsRequest(context, authority);
		Bundle rData = new Bundle();
		JSONObject response = request.executeToJson(context, rData);
		// Returns false on any request or parse failure.
		if (Request.isSuccess(response)) {
			//Response Body
			try {
				JSONArray jArray = response.getJSONArray(Json.SUBSCRIPTIONS);
				for( int i= 0; i<jArray.length() ; i++) {
					if (jArray.getString(i).equals(feedUuid)) {
						isSubscribed = true;
						break;
					}
				}
			} catch (JSONException e) {
				CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
			}
		}
		return isSubscribed;
	}

	@SuppressLint("DefaultLocale")
	public final JSONObject prepareItemData(JSONObject o, String feedUUID) {
		JSONObject res = null;
		try {
			// The input is copied so the caller's object is not modified.
			res = new JSONObject(o.toString());
			JSONObject md = res.optJSONObject(Json.META_DATA);

			String remoteUUID = Json.getStringOr(o, Json.REMOTE_UUID, null);
			res.put("assetUUID", remoteUUID);
			// An item without a feed uses its own UUID as its collection UUID.
			if (!TextUtils.isEmpty(feedUUID)) res.put(Json.COLLECTION_UUID, feedUUID);
			else res.put(Json.COLLECTION_UUID, remoteUUID);

			if (res.has(Json.FEED_TYPE)) //Add feed type
				res.put("FeedType",res.getString(Json.FEED_TYPE));

			int type = Json.getIntOr(res, Json.MEDIA_TYPE, -1);

			String downloadURL = null;
			String mimeType = null;

			// Could legitimately have no metadata for some content---------------------
			if (md != null) {

				// The expected size defaults to -1 when the metadata has no contentSize.
				res.put("expectedSize", md.optInt(Json.CONTENT_SIZE, -1));

				if (md.has(Json.DOWNLOAD_URL)) {
					downloadURL = md.getString(Json.DOWNLOAD_URL);
					res.put(Json.DOWNLOAD_URL, downloadURL);
				}

				if (md.has(Json.DOWNLOAD_EXPIRY))
					res.put(Json.EXPIRY_AFTER_DOWNLOAD, md.optLong(Json.DOWNLOAD_EXPIRY, -1));

				if (md.has(Json.AVAILABLE_FROM))
					res.put(Json.AVAILABLE_FROM, md.optLong(Json.AVAILABLE_FROM, -1));

				if (md.has(Json.EXPIRY_AFTER_PLAY))
					res.put(Json.EXPIRY_AFTER_PLAY, md.optLong(Json.EXPIRY_AFTER_PLAY, -1));

				if (md.has(Json.MIME))
					res.put(Json.MIME, mimeType = md.getString(Json.MIME).toLowerCase().trim());

				//We use this to override backend if available
				if (md.has(Json.MEDIA_TYPE))
					type = Json.getIntOr(md, Json.MEDIA_TYPE, -1);

			}
			//END Could legitimately have no metadata for some content-----------------

			if (type <= -1 && !TextUtils.isEmpty(downloadURL)) {
				try {
					URL url = new URL(downloadURL);
					String path = url.getPath().toLowerCase().trim();
					if (path.endsWith("/manifest"))
						type = Json.Type.HSS;
					if (path.endsWith(".m3u8"))
						type = Json.Type.HLS;
					if (path.endsWith(".mpd"))
						type = Json.Type.MPD;         
				} catch (MalformedURLException e) {
					CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
				}
			}
			if (type <= -1 && !TextUtils.isEmpty(mimeType)) {
				if ("application/x-mpegurl".equals(mimeType) || "application/vnd.apple.mpegurl".equals(mimeType))
					type = Json.Type.HLS;
				else if ("application/dash+xml".equals(mimeType) || "video/vnd.mpeg.dash.mpd".equals(mimeType))
					type = Json.Type.MPD;
				else if (mimeType.startsWith("video") || mimeType.startsWith("audio"))
					type = Json.Type.VIDEO;
			}

			// An unresolved type leaves no fileType key. isValidItem then rejects the item unless
			// its collection UUID equals its asset UUID. For example, mediaType 3 (HLS) writes
			// fileType 4 with subContentType 6.
			if (type > -1) {
				if (Json.Type.isSegmented(type)) {
					res.put("fileType", 4);
					res.put("subContentType", Json.Type.segmentedSubType(type));
				}
				else {
					res.put("fileType", 1);  
				}
			}
		} catch (JSONException e) {
			CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
		}

		return res;
	}

	/***
	 * Deletes unsubscribed feeds
	 */
	public final void deleteUnsubscribedFeeds(){

		//Validate context
		if (context == null)
		{
			CnCLogger.Log.w(("Attempting to delete unsubscribed feeds, but local Context is null!"));
			throw new InvalidParameterException("Invalid Context");
		}

		//Query subscriptions and delete any local feeds the server no longer lists
		SubscriptionsRequest request = new SubscriptionsRequest(context, authority);
		Bundle rData = new Bundle();
		JSONObject response = request.executeToJson(context, rData);
		if (Request.isSuccess(response)) {
			//Response Body
			try {
				// Every local feed missing from the server's list is deleted. An empty
				// subscriptions array therefore deletes all local feeds, while a failed request
				// deletes none.
				JSONArray subs = response.getJSONArray(Json.SUBSCRIPTIONS);

				ContentResolver cr = context.getContentResolver();
				Cursor c = null;
				try {
					c = cr.query(Feed.FeedColumns.CONTENT_URI(authority), null, null, null, null);
					while ( c != null && c.moveToNext()) {
						String feedUuid = c.getString(c.getColumnIndex("feedUuid"));
						boolean found = false;
						for( int i= 0; i<subs.length() ; i++) {
							try {
								if ( subs.getString(i).equals(feedUuid)) {
									found = true;
									break;
								}
							} catch (JSONException e) {
								CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
							}
						}
						if (!found) {
							CnCLogger.Log.w(("Tracking subscription that does not exist on the server -- deleting: "+feedUuid));
							deleteFeed(context, authority, feedUuid);
						}
					}
				} finally {
					if (c != null) c.close();
				}

			} catch (JSONException e) {
				CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
			}
		}

	}


	/**
	 * Deletes the given feed from the local database and clears the subscription
	 * flags of the items that belong to it.
	 *
	 * @param context
	 * @param authority
	 * @param feedUuid
	 */
	public static void deleteFeed(Context context, String authority, String feedUuid) {
		ContentResolver cr = context.getContentResolver();
		Integer zero = Integer.valueOf(0);

		int numDeleted = cr.delete(Feed.FeedColumns.CONTENT_URI(authority), "feedUuid=?",
				new String[] {feedUuid});
		// If the row count is not exactly 1, the items' flags are left untouched. On success, the
		// files stay on the device but lose their subscription flags.
		if (numDeleted != 1)
		{
			CnCLogger.Log.w(("cannot delete unsubscribed feed from db: "+feedUuid));
		} else {

			ContentValues cv = new ContentValues();
			cv.put("subscribed", zero);
			cv.put("autoCreated", zero);
			cv.put("subscription_creation_time",zero);

			int updated = cr.update(File.FileColumns.CONTENT_URI(authority), cv, 
					"feedUuid=?", new String[] {feedUuid});

			if (updated <= 0)
			{
				CnCLogger.Log.w(("no items updated in unsubscribed feed: "+feedUuid));
			}				
		}       

	}
	
	/**
	 * Deletes every feed from the local database, clearing the subscription flags of their items.
	 */
	public static void deleteAll(Context context, String authority) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Feed.FeedColumns.CONTENT_URI(authority), new String[] {"feedUuid"}, null, null, null);
			while (c != null && c.moveToNext()) {
				deleteFeed(context, authority, c.getString(0));
			}
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Only the presence of the authority key matters; the value is never read.
	 */
	public static Map<String,Integer> pendingAuthorities = new HashMap<String,Integer>();

	/***
	 * Seeds the since time from the catalog when no since time is stored yet.
	 * @param context
	 * @param authority
	 */
	public static void seedSince(Context context, String authority){
		// The static flag makes overlapping calls return at once. It is reset in finally on every
		// path.
		synchronized (SubscriptionsManager.class) {
			if (seeding) return;
			seeding = true;
		}
		long from = 0;
		try {
			// Only seeds when no since time is stored. If the catalog request fails, the current
			// time is still stored.
			if (getSince(context, authority) <= 0) {
				long to = new Date().getTime() / 1000;
				JSONObject response = fetchCatalog(context, authority);
				if (Request.isSuccess(response)) {
					to = Json.getLongOr(response, "last_updated", to);
				}
				else {
					CnCLogger.Log.w("cannot access catalog feed information: not updatng since time: " + Request.getResponseString(response));
				}
				from = to;
				setSince(context, authority, to);
			}
		} finally {
			if (seeding) {
				CnCLogger.Log.d(("Since Seeded as: "+from));
			}
			synchronized (SubscriptionsManager.class) { seeding = false; }
			
		}
		
	}
	/***
	 * Process subscriptions
	 * @param authority
	 */
	public void process(String authority)
	{
		// must have successful registration status
		boolean registered = (1 == BackplaneSettings.getInstance(context, this.authority).getAuthenticationStatus());
		if (!registered)
		{
			CnCLogger.Log.i("SubscriptionsManager: Cannot process subscriptions -- app not registered");
			return;
		}

		boolean queueProcessing = false;

		//Fetch base directory info
		synchronized (SubscriptionsManager.class) {
			if (pendingAuthorities.containsKey(authority)) {
				CnCLogger.Log.i(("authority subscriptions already being processed"));
				return;
			}
			pendingAuthorities.put(authority, 1);
		}

		try {
			
			JSONObject response = fetchCatalog(context, authority);
			
			if (Request.isSuccess(response)) {
				//we successfully got the catalog - the queue is processed afterwards
				queueProcessing = true;

				try {
					// Feeds the server no longer lists are removed before the new rules and
					// collections are applied.
					deleteUnsubscribedFeeds();
				} catch (Exception e) {
					CnCLogger.Log.e(("Unable to delete unsubscribed feeds."),e);
				}
				
				try {
					processSubscriptionRules(response);
					// since is stored only when the rules were processed without an exception. It
					// defaults to the current time in seconds.
					long to = Json.getLongOr(response, "last_updated", (new Date().getTime() / 1000));
					since =to;
					setSince(context, authority, to);
				} catch (Exception e) {
					CnCLogger.Log.e(("Corrupt JSON Object received: cannot update"),e);
				}
			}
			else {
				CnCLogger.Log.w("cannot access catalog feed information: not updatng since time: " + Request.getResponseString(response));
				// On failure the stored since time is left unchanged and no queue scan runs.
				return;
			}
		}
		finally {
			synchronized (SubscriptionsManager.class) { pendingAuthorities.remove(authority); }
			if (queueProcessing) {
				//Queue permitted items (includes disk management etc..)
				CnCLogger.Log.i(( "Calling queuePendingItems"));
				QueueManager qm = new QueueManager(context, this.authority);
				qm.scan();
			}
		}
		
	}
	
	public static JSONObject fetchCatalog(Context context, String authority) {
		
		long from = SubscriptionsManager.getSince(context, authority);
		long now = new Date().getTime();
		
		from = (from <= 0) || (from > now / 1000) ? now / 1000 : from;

		CnCLogger.Log.i("getData: getting subscribed feeds since: " + from);
		CatalogRequest sr = new CatalogRequest(context, authority, from, true);

		Bundle rData = new Bundle();
		JSONObject response = sr.executeToJson(context, rData);
		if (response != null) {
			CnCLogger.Log.i(("getData: response"));
			JSONObject data = response;
			// Logs every top-level key of the response.
			for (@SuppressWarnings("unchecked") Iterator<String>k = data.keys(); k.hasNext();) {
				String key = k.next();
				Object value = data.opt(key);
				if ( value != null) { CnCLogger.Log.i(key + " : " + value.toString()); };
			}
		}
		return response;
	}
	/**
	 * Set the last-fetched "since" time. This is typically the time at which the
	 * last subscriptions request completed. It is used as the provided "since"
	 * time to the backplane for subsequent subscription requests - to return all
	 * updates to subscribed collections since that times.
	 *
	 * @param context
	 * @param authority 
	 */
	public static void setSince(Context context, String authority, long since) {
		RegistryInstance registry = new RegistryInstance(context.getContentResolver(), authority);
		// The since time is stored as a decimal string.
		registry.set("since", Long.toString(since));
		CnCLogger.Log.i(("setSince: authority = " + authority + ", since = " + since));
	}

	/**
	 * Get the last-fetched "since" time. This is typically the time at which the
	 * last subscriptions request completed. It is used as the provided "since"
	 * time to the backplane for subsequent assets requests - to return all
	 * updates to subscribed assets since that times.
	 *
	 * @param context
	 */ 
	public static long getSince(Context context, String authority) {
		RegistryInstance registry = new RegistryInstance(context.getContentResolver(), authority);
		String sinceStr = registry.get("since");
		// An absent or empty stored value reads as 0. A non-numeric value throws
		// NumberFormatException.
		long since = !TextUtils.isEmpty(sinceStr) ? Long.parseLong(sinceStr) : 0;
		CnCLogger.Log.i(("getSince: authority = " + authority + ", since = " + since));
		return since;   
	}
	
	public void seedSince() {
		SubscriptionsManager.seedSince(context, authority);
	}

	/**
	 * The observers are assigned after this(...) returns, so they are still null during init and
	 * the binding wait.
	 */
	public SubscriptionsManager(Context context, String authority, ISubscriptionFeedObserver delegateObserver, ISubscriptionItemObserver itemObserver) {
		this(context, authority);
		this.feedObserver = delegateObserver;
		this.itemObserver = itemObserver;
	}

	public SubscriptionsManager(Context context, String authority) {
		this.context = context;
		this.authority = authority;
		// init returns true only when a bind was accepted. The loop polls every 100 ms until
		// bound is true, and an interrupt is logged and the loop continues.
		if (init()) {
			while (!bound) try {
				CnCLogger.Log.i(("Waiting on Subscription Service binding"));
				Thread.sleep(100);
			} catch (InterruptedException e) {
				CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.",e);
			}
		}
	}
}
