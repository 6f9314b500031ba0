package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.SerializableHttpCookie;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the persistent cookie store that is used to keep
 * cookies in the content provider.
 */
public class PersistentCookies {
	
	public final String authority;
	public final Context context;
	public final ContentResolver resolver;
	public final Uri uri;
	public CookieUpdateObserver updateObserver;
	public CookieContentObserver contentObserver;
	public ArrayList<ContentValues> pendingValues;
	/**
	 * Cookie rows are keyed as "<uri>|<cookie name>", so the same URI and name always give the
	 * same _id.
	 */
	public static final String SP_KEY_DELIMITER = "|";
	/**
	 * String.split takes a regex, and a bare "|" would match the empty string, so the pipe is
	 * escaped here.
	 */
	public static final String SP_KEY_DELIMITER_REGEX = "\\|";
	public static final String QUERY_URI_STRING = "WHERE URI =";
	public SerializableHttpCookie cookieSerializer;
	
	/**
	 * Creates an instance of the handler.
	 * @param context the context, or null to use the application context
	 * @param authority the Content provider authority string
	 */
	public PersistentCookies(Context context,
			String authority) {
		this.authority = authority;
		// A null context falls back to the application context, so the resolver below is always
		// taken from a non-null context.
		this.context = context == null ? CommonUtil.getApplicationContext() : context;
		this.resolver = this.context.getContentResolver();
		this.uri = buildContentUri(this.authority);
		this.pendingValues = new ArrayList<ContentValues>();
		cookieSerializer = new SerializableHttpCookie();
	}		

	/**
	 * Fetch the database content URI associated with this authority.
	 * @param authority used for the content provider
	 * @return uri of the cookies table
	 */
	public static final Uri buildContentUri(String authority) {
		return Uri.parse("content://" + authority + "/cookies" ); //$NON-NLS-1$
	}
	
	
	// The following internal classes are specifically related to 
	// this particular provider. They contain concrete implementations
	// of columns that we use to hold the persistent values.
	
	/**
	 * The Columns class provides columns for cookie
	 * management
	 */
	public static final class Columns {
		/**
		 * Storage type for the value being persisted
		 */
		public static final String COOKIE_VALUE = "value";
		
		/**
		 * Index column
		 */
		public static final String _ID = "_id";
		
		/** An array of all columns for full projection */
		public static final String[] FULL_PROJECTION() {
			// A new array is returned on each call, so a caller that changes it affects no other
			// query.
			return new String[] { _ID, COOKIE_VALUE };
		}
	}
	
	
	// ------------------------------------------
	/**
	 * Fetch all cookies associated with a particular URI string.
	 */
	public List<HttpCookie> fetchUriFromPersistance(String key) 
	{
		ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();
		String[] selectionArgs = new String[1];
		selectionArgs[0] = key;
		Cursor cursor = resolver.query(uri, Columns.FULL_PROJECTION(), "WHERE URI =", selectionArgs, null);
		try {
		// A null or empty cursor yields an empty list, never null.
		if (cursor != null && cursor.getCount() > 0) {
			int cookiePos = cursor.getColumnIndex(Columns.COOKIE_VALUE);
			while (cursor.moveToNext()) {
				String cookieString = cursor.getString(cookiePos);
				HttpCookie cookie = cookieSerializer.decode(cookieString);
				cookies.add(cookie);
			}
		}
		} finally {
			if (cursor != null) cursor.close();
		}
		return cookies;
	}
	
	// ------------------------------------------
	/**
	 * Interface for observation of cookie storage updates
	 */
	public interface CookieUpdateObserver {
		public void onChange();
	}
	
	// ------------------------------------------
	/**
	 * Cleanup processing
	 */
	@Override
	public void finalize() throws Throwable {
		if (contentObserver != null) {
			try {
				contentObserver.context.getContentResolver().unregisterContentObserver(contentObserver);
			} catch (Exception ex) {
			}
			contentObserver = null;
		}
		updateObserver = null;
		super.finalize();
	}

	// ------------------------------------------
	/**
	 * Remove a cookie from persistent storage
	 * @param uri
	 * @param cookie
	 */
	public void removeFromPersistence(URI uri, HttpCookie cookie) 
	{
		String uriString = uri.toString();
		String key = uriString + SP_KEY_DELIMITER + cookie.getName();
		String[] selectionArgs = new String[1];
		selectionArgs[0] = key;
		try {
			ContentProviderClient client = resolver.acquireContentProviderClient(this.uri);
			// When no client can be acquired, nothing is removed and no error is reported.
			if (client != null) {				
				try {
					client.delete(this.uri,"",selectionArgs);
				} finally {
					client.release();
				}
			}
				
		} catch (RemoteException ex) {
			CnCLogger.Log.w("Could not remove cookies", ex);
		}
	}
	
	// ------------------------------------------
	/**
	 * Save the cookie to persistence.
	 * @param cookieUri
	 * @param cookie
	 */
	public void saveToPersistence(URI cookieUri, HttpCookie cookie)  
	{
		String uriString = cookieUri.toString();
		String key = uriString + SP_KEY_DELIMITER + cookie.getName();
		String encoded = cookieSerializer.encode(cookie);
		ContentValues values = new ContentValues();
		// The composite key is stored as the row id, so saving the same URI and cookie name again
		// gives the same _id.
		values.put(Columns._ID, key);
		values.put(Columns.COOKIE_VALUE, encoded);
				
		// The row is queued before the insert. If the client is unavailable or the call throws,
		// the row stays pending and is sent again with the next save.
		pendingValues.add(values);
		try {
			ContentProviderClient client = resolver.acquireContentProviderClient(this.uri);
			if (client != null) {
				ContentValues[] valuesArray = new ContentValues[pendingValues.size()];
				for (int i = 0; i < pendingValues.size(); i++) {
					ContentValues cv = pendingValues.get(i);
					valuesArray[i] = cv;
				}
				int cnt;
				try {
					cnt = client.bulkInsert(this.uri, valuesArray);
				} finally {
					client.release();
				}
				// The queue is cleared only when every row is reported inserted. For example, 3
				// pending rows with a count of 2 keeps all 3, and all 3 are sent again next time.
				if (cnt == pendingValues.size()) {
					pendingValues.clear();
				}
			}
		} catch (RemoteException ex) {
			CnCLogger.Log.w("Could not store cookies", ex);
		}
	}
	
	// ------------------------------------------
	/**
	 * Class to observe cookie updates from the database and generate callback to the client
	 */
	public static class CookieContentObserver extends ContentObserver {
		
		public Context context;
		public CookieUpdateObserver updateObserver;
		
		/**
		 * Create a new observer of the cookie store
		 * @param context application context
		 * @param observer callback for change update
		 * @param resolver reference to the associated resolver
		 * @param authority for the provider authority
		 */
		public CookieContentObserver(Context context, CookieUpdateObserver observer, ContentResolver resolver, String authority) {
			// With no Handler, onChange runs on whichever thread delivers the notification, not on
			// the main thread.
			super(null);
			this.context = context;
			this.updateObserver = observer;			
			// notifyForDescendants is true, so changes to any URI below /cookies also trigger the
			// callback.
			resolver.registerContentObserver(buildContentUri(authority), true, this);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			// Notifications flagged as self changes are not passed on to the client callback.
			if (updateObserver != null && !selfChange)
				updateObserver.onChange();
		}	
	}
	
	/**
	 * Set the update callback observer that will be notified when cookies are created
	 * @param observer
	 */
	public void setObserver(CookieUpdateObserver observer) {
		if (updateObserver != null || contentObserver != null) {
			// While an update observer is set, a content observer must also exist. Breaking that
			// pairing throws here.
			if (contentObserver == null) throw new NullPointerException();
			try {
				contentObserver.context.getContentResolver().unregisterContentObserver(contentObserver);
			} catch (Exception ex) {
			}
			contentObserver = null;
		}
		this.updateObserver = observer;
		// A content observer is registered even when the new callback is null. Any earlier
		// registration was removed above.
		this.contentObserver = new CookieContentObserver(context, updateObserver, resolver, authority);
	}
	
	/**
	 * Update the current cookie stored from persistence with impl specific key values
	 * @return map of URIs to their cookies
	 */
	public Map<URI, List<HttpCookie>> updateFromPersistence() {
		Map<URI, List<HttpCookie>> cookieStore = new HashMap<URI, List<HttpCookie>>();
		Cursor cursor = resolver.query(uri, Columns.FULL_PROJECTION(), null, null, null);
		try {
		if (cursor != null && cursor.getCount() > 0) {
			final int idCol = cursor.getColumnIndex(Columns._ID);
			final int cookieIdx = cursor.getColumnIndex(Columns.COOKIE_VALUE);
			String keys[];
			
			// Loop through all saved cookies and add them appropriately
			while (cursor.moveToNext()) {
				String uriStr = cursor.getString(idCol);
				// The limit of 2 splits only at the first pipe, so keys[0] is the text before it.
				// An id with no pipe becomes one element holding the whole id.
				keys = uriStr.split(SP_KEY_DELIMITER_REGEX, 2);
				String encodedCookie = cursor.getString(cookieIdx);
				try {
					// Rows whose id is not a valid URI are logged and skipped, and the rest still
					// load. Cookies are grouped into one list per distinct URI.
					URI uri = new URI(keys[0]);
					HttpCookie cookie = cookieSerializer.decode(encodedCookie);
					List<HttpCookie> l = cookieStore.get(uri);
					
					if (l == null) {
						l = new ArrayList<HttpCookie>();
						cookieStore.put(uri, l);
					}
					l.add(cookie);
				}
				catch (URISyntaxException e) {
					CnCLogger.Log.w("Syntax issue in cookie load: ", e);
				}
			}
		}
		} finally {
			if (cursor != null) cursor.close();
		}
		return cookieStore;
	}
}
