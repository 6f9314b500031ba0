/*
 * Keeps the device's backplane registration, license, session and download-limit settings as one
 * row behind a content provider URI. Reads go through the inherited SettingsStore values, and
 * edits are staged in pendingValues. Setters only stage a value and return this so calls can be
 * chained; nothing is written until save() runs. save() first calls computeChangeFlags, which
 * drops staged values that match the current ones and builds a bitmask of limit and license
 * changes. persistWithFlags then writes whatever is left and broadcasts that mask. Getters return
 * fixed fallbacks while the store is not loaded, and hasValidSession derives and saves the
 * authentication status from a license check and the offline window.
 */
package com.briridor.virtuososdk.database.impl.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.db.update.SettingsStore;

import com.briridor.virtuososdk.client.IBackplaneSettings;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.internal.interfaces.IInternalBackplaneSettings;
import com.briridor.virtuososdk.internal.interfaces.IPersistable;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("WeakerAccess")
public class BackplaneSettings extends SettingsStore implements IInternalBackplaneSettings {

	/**
	 * Column names of the settings row; getProjection requests them, and the getters and setters
	 * read and stage values under these keys.
	 */
	public static final class Columns {
		public static final String _ID = "_id";
		public static final String MAX_ACCOUNT_DOWNLOADS = "backplaneMda";
		public static final String MAX_ASSET_COPIES = "backplaneMca";
		public static final String MAX_ASSET_DOWNLOADS = "backplaneMad";
		public static final String MDD = "backplaneMdd";
		public static final String MAX_PERMITTED_DOWNLOADS = "backplaneMpd";
		public static final String MOFF = "backplaneMoff";
		public static final String EAP = "backplaneEap";
		public static final String EAD = "backplaneEad";
		public static final String DEVICE_IS_DOWNLOAD_ENABLED = "download_enabled";
		public static final String USED_DOWNLOAD_ENABLED_DEVICE_QUOTA = "backplaneUsedMdd";
		public static final String DEVICE_ID = "backplaneDevice";
		public static final String DEVICE_ID_EXTERNAL = "backplaneExternalDevice";
		public static final String DEVICE_USER_ID = "backplaneUser";
		public static final String DEVICE_NICKAME = "backplaneNickname";
		public static final String DEVICE_NOTIFICATION_TOKEN = "propertyRegId";
		public static final String AUTHENTICATION_STATUS = "registration_status";
		public static final String LAST_AUTHENTICATION = "last_authentication";
		public static final String PUBLIC_KEY = "publicKey";
		public static final String PRIVATE_KEY = "privateKey";
		public static final String BASE_URL = "backplaneUrl";
		public static final String BACKPLANE_DISABLED = "disabled";
		public static final String APPLICATION_VERSION = "propertyAppVersion";
		public static final String GCM_SENDER_ID = "propertySenderId";
		public static final String STARTUP_TIME = "startup_time";
		public static final String LICENSE_KEY = "licenseKey";
		public static final String LICENSE_SIGNATURE = "licenseSig";
		public static final String REQUIRE_PERMISSION_ON_QUEUED = "requirePermisionOnQueued";
	}

	/**
	 * Bits OR-ed together by computeChangeFlags and sent as the flags extra of the update
	 * broadcast; each value is a distinct power of two, with LICENSE_UPDATED and the three
	 * *_INCREASED bits at bits 23 to 26, well clear of the low per-column bits.
	 */
	public static final class FLAGS {

		public static final int MOFF = 1;
		public static final int MDD = 2;
		public static final int EAP = 4;
		public static final int EAD = 8;
		public static final int MPD = 16;
		public static final int DOWNLOAD_ENABLED = 32;
		public static final int MDA = 64;
		public static final int MAD = 128;
		public static final int MAC = 512;

		public static final int REQUIRE_PERMISSION_ON_QUEUED = 256;

		//permission fields
		public static final int MDA_INCREASED = 16777216;
		public static final int MAD_INCREASED = 33554432;
		public static final int MAC_INCREASED = 67108864;
		public static final int LICENSE_UPDATED = 8388608;
	};

	/**
	 * Get a concrete instance of the settings object. This will be retained as
	 * a soft reference to allow for vm resource optimisation.
	 * @param context The client context. Usage of the application context is advised to prevent leaking.
	 * @param authority The Virtuoso authority, used to retrieve the correct data.
	 * @return A concrete BackplaneSettings object, which should be reinflated should any data not be available.
     */
	public static BackplaneSettings getInstance(Context context, String authority) {
		// A cached object is reused while the soft reference still holds it; context and authority
		// are only used when a new instance is built, so a later call with another authority
		// returns the cached object unchanged.
		BackplaneSettings settings = null;
		if (instance != null)
			settings = instance.get();
		if (settings == null)
		{
			// Built when nothing was cached or the VM cleared the referent; the new object reports
			// getter fallbacks until it is loaded.
			settings = new BackplaneSettings(context, authority);
			instance = new SoftReference<>(settings);
		}
		return settings;
	}
	
	/**
	 * Shared cache for getInstance; the VM may clear the referent under memory pressure.
	 */
	public static SoftReference<BackplaneSettings> instance;
	/**
	 * Read from the manifest once in the constructor; getBackplaneFeatureDisabled returns it, and
	 * computeChangeFlags compares staged BACKPLANE_DISABLED values against it rather than against
	 * the stored column.
	 */
	public boolean backplaneDisabled;

	public BackplaneSettings(Context context, String authority) {
		super(context, authority);
		this.backplaneDisabled = CommonUtil.getBackplaneIsDisabledInManifest(this.context);
	}

    @Override
    public String authority() {
        // The inherited key doubles as the authority for the URI, the clock lookup and the
        // broadcast action prefix.
        return key;
    }

	@Override
	public String[] getProjection() {
		return new String[] {
				Columns._ID,
				Columns.MDD,
				Columns.MOFF,
				Columns.EAP,
				Columns.EAD,
				Columns.DEVICE_IS_DOWNLOAD_ENABLED,
				Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA,
				Columns.DEVICE_ID,
				Columns.DEVICE_ID_EXTERNAL,
				Columns.DEVICE_USER_ID,
				Columns.DEVICE_NICKAME,
				Columns.DEVICE_NOTIFICATION_TOKEN,
				Columns.AUTHENTICATION_STATUS,
				Columns.LAST_AUTHENTICATION,
				Columns.PUBLIC_KEY,
				Columns.PRIVATE_KEY,
				Columns.BASE_URL,
				Columns.BACKPLANE_DISABLED,
				Columns.APPLICATION_VERSION,
				Columns.GCM_SENDER_ID,
				Columns.MAX_PERMITTED_DOWNLOADS,
				Columns.LICENSE_KEY,
				Columns.LICENSE_SIGNATURE,
				Columns.MAX_ACCOUNT_DOWNLOADS,
				Columns.MAX_ASSET_DOWNLOADS,
				Columns.MAX_ASSET_COPIES,
				Columns.STARTUP_TIME,
				Columns.REQUIRE_PERMISSION_ON_QUEUED
		};
	}

	@Override
	public Uri getUri(String key) {
		StringBuilder uri = new StringBuilder("content://");
		uri.append(key);
		uri.append("/backplane");
		return Uri.parse(uri.toString());
	}

	@Override
	public synchronized boolean checkDownloadPermission() {
		// Limits stored as Long.MAX_VALUE mean unlimited, so this is true when any of the three
		// limits is finite; while unloaded all three getters return Long.MAX_VALUE and the result
		// is false.
		return (getMDA() < Long.MAX_VALUE) || (getMAD() < Long.MAX_VALUE) || (getMAC() < Long.MAX_VALUE);
	}

	@Override
	public Context context() {
		return context;
	}

	@Override
	public void loadFromProvider()
	{
		// Goes through refresh(), which calls load().
		refresh();
	}

	@Override
	public synchronized void setDefaults() {
		// Only stages values; they reach storage on the next save(), where computeChangeFlags
		// first drops any that already match.
		pendingValues.put(Columns.MDD, -1);
		pendingValues.put(Columns.MOFF, -1L);
		pendingValues.put(Columns.EAP, Long.MAX_VALUE);
		pendingValues.put(Columns.EAD, Long.MAX_VALUE);

		pendingValues.put(Columns.DEVICE_IS_DOWNLOAD_ENABLED, CommonUtil.getBackplaneIsDisabledInManifest(context) ? 1 : 0);
		pendingValues.put(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA, -1);

		// The same device id also becomes the default nickname.
		String id = CommonUtil.DeviceUidUtils.getOrSetUid(context);
		pendingValues.put(Columns.DEVICE_ID, id);
		pendingValues.putNull(Columns.DEVICE_USER_ID);
		pendingValues.put(Columns.DEVICE_NICKAME, id);
		pendingValues.putNull(Columns.DEVICE_ID_EXTERNAL);
		pendingValues.putNull(Columns.DEVICE_NOTIFICATION_TOKEN);
		
		pendingValues.put(Columns.AUTHENTICATION_STATUS, 0);
		pendingValues.put(Columns.LAST_AUTHENTICATION, -1L);
		pendingValues.putNull(Columns.PUBLIC_KEY);
		pendingValues.putNull(Columns.PRIVATE_KEY);
		pendingValues.putNull(Columns.BASE_URL);
		
		pendingValues.put(Columns.BACKPLANE_DISABLED, 0);
		
		pendingValues.put(Columns.APPLICATION_VERSION, -1);
		pendingValues.putNull(Columns.GCM_SENDER_ID);
		pendingValues.put(Columns.MAX_PERMITTED_DOWNLOADS, 100);
		// Account, asset and copy limits default to Long.MAX_VALUE, the stored form of unlimited
		// that the public getters report as -1.
		pendingValues.put(Columns.MAX_ACCOUNT_DOWNLOADS, Long.MAX_VALUE);
		pendingValues.put(Columns.MAX_ASSET_DOWNLOADS, Long.MAX_VALUE);
		pendingValues.put(Columns.MAX_ASSET_COPIES, Long.MAX_VALUE);
		pendingValues.put(Columns.STARTUP_TIME, 0);
		pendingValues.putNull(Columns.LICENSE_KEY);
		pendingValues.putNull(Columns.LICENSE_SIGNATURE);

		pendingValues.put(Columns.REQUIRE_PERMISSION_ON_QUEUED, 0);
	}

	@Override
	public synchronized int getApplicationVersion() {
		// Stays 0 while unloaded.
		int ver = 0;
		if (isLoaded())
			ver = values.getAsInteger(Columns.APPLICATION_VERSION);
		return ver;
	}

	@Override
	public synchronized int getAuthenticationStatus() {
		// Clamps negative stored statuses to 0, so callers only ever see 0 or above.
		int ret = getBackplaneAuthenticationStatus();
		if (ret < 0)
			ret = 0;
		return ret;
	}

	@Override
	public synchronized int getBackplaneAuthenticationStatus() {
		int ret = 0;
		if (isLoaded())
			ret = values.getAsInteger(Columns.AUTHENTICATION_STATUS);
		//if we previously failed with invalid license (3) - ensure we have a login timestamp - otherwise we should revert
		//to status 0.
		if (ret == 3 && getLastAuthentication() <= 0)
			ret = 0;
		return ret;
	}

	@Override
	public synchronized boolean getBackplaneFeatureDisabled() {
		// Returns the manifest value captured at construction, not the stored BACKPLANE_DISABLED
		// column.
		return this.backplaneDisabled;
	}

	@Override
	public synchronized String getDeviceId() {
		return isLoaded() ? values.getAsString(Columns.DEVICE_ID) : null;
	}

	@Override
	public synchronized String getDeviceNickname() {
		return isLoaded() ? values.getAsString(Columns.DEVICE_NICKAME) : null;
	}

	@Override
	public synchronized String getDevicePushToken() {
		return isLoaded() ? values.getAsString(Columns.DEVICE_NOTIFICATION_TOKEN) : null;
	}

	@Override
	public synchronized boolean getDownloadEnabled() {
        if (isLoaded()) {
            // Any stored integer other than 1 reads as false.
            return  values.getAsInteger(Columns.DEVICE_IS_DOWNLOAD_ENABLED) == 1;
        }
        else {
            // Before loading, falls back to the same manifest check that setDefaults stages for
            // this column.
            return CommonUtil.getBackplaneIsDisabledInManifest(context);
        }
	}

	@Override
	public synchronized long getExpiryAfterDownload() {
		// Both expiry getters fall back to Long.MAX_VALUE while unloaded.
		return isLoaded() ? values.getAsLong(Columns.EAD) : Long.MAX_VALUE;
	}

	@Override
	public synchronized long getExpiryAfterPlay() {
		return isLoaded() ? values.getAsLong(Columns.EAP) : Long.MAX_VALUE;
	}

	@Override
	public synchronized String getExternalDeviceId() {
		return isLoaded() ? values.getAsString(Columns.DEVICE_ID_EXTERNAL) : null;
	}

	@Override
	public synchronized long getLastAuthentication() {
		// Falls back to -1; getBackplaneAuthenticationStatus treats 0 or less as no recorded
		// authentication.
		return isLoaded() ? values.getAsLong(Columns.LAST_AUTHENTICATION) : -1L;
	}

	@Override
	public synchronized String getLicenseKey() {
		return isLoaded() ? values.getAsString(Columns.LICENSE_KEY) : null;
	}

	@Override
	public synchronized String getLicenseSignature() {
		return isLoaded() ? values.getAsString(Columns.LICENSE_SIGNATURE) : null;
	}

	@Override
	public synchronized long getMAC() {
		// Raw stored limit; Long.MAX_VALUE means no limit and is also the unloaded fallback, as
		// for getMAD and getMDA.
		return isLoaded() ? values.getAsLong(Columns.MAX_ASSET_COPIES) : Long.MAX_VALUE;
	}

	@Override
	public synchronized long getMAD() {
		return isLoaded() ? values.getAsLong(Columns.MAX_ASSET_DOWNLOADS) : Long.MAX_VALUE;
	}

	@Override
	public synchronized long getMDA() {
		return isLoaded() ? values.getAsLong(Columns.MAX_ACCOUNT_DOWNLOADS) : Long.MAX_VALUE;
	}

	@Override
	public synchronized long getMaxCopiesPerAsset() {
		// Maps the stored unlimited marker to -1 for callers: stored Long.MAX_VALUE returns -1,
		// stored 3 returns 3. The matching setter maps negatives back.
		long max =  getMAC();
		if (max == Long.MAX_VALUE) {
			max = -1;
		}
		return max;
	}

	@Override
	public synchronized long getMaxDevicesAllowedForDownload() {
		return isLoaded() ? values.getAsLong(Columns.MDD) : -1L;
	}

	@Override
	public synchronized long getMaxDownloadsPerAccount() {
		long max = getMDA();
		if (max == Long.MAX_VALUE) {
			max = -1;
		}
		return max;
	}

	@Override
	public synchronized long getMaxDownloadsPerAsset() {
		long max = getMAD();
		if (max == Long.MAX_VALUE) {
			max = -1;
		}
		return max;
	}

	@Override
	public synchronized long getMaxOffline() {
		return isLoaded() ? values.getAsLong(Columns.MOFF) : -1L;
	}

	@Override
	public synchronized long getMaxPermittedDownloads() {
		// Falls back to 100, the same default that setDefaults stages.
		return isLoaded() ? values.getAsLong(Columns.MAX_PERMITTED_DOWNLOADS) : 100L;
	}

	@Override
	public synchronized String getPrivateKey() {
		return isLoaded() ? values.getAsString(Columns.PRIVATE_KEY) : null;
	}

	@Override
	public synchronized String getPublicKey() {
		return isLoaded() ? values.getAsString(Columns.PUBLIC_KEY) : null;
	}

	@Override
	public boolean getRequirePermissionWhenQueued() {
		// True only when loaded and the stored value is exactly 1.
		return isLoaded() && values.getAsInteger(Columns.REQUIRE_PERMISSION_ON_QUEUED) == 1;
	}

	@Override
	public long getStartupTime() {
		// Falls back to 0; setLastAuthentication treats 0 or less as not yet set.
		return isLoaded() ? values.getAsLong(Columns.STARTUP_TIME) : 0;
	}

	@Override
	public synchronized URL getURL() {
		// Returns null when unloaded, when the stored path is null or empty, or when it fails to
		// parse; the parse error is only logged at debug level.
		if (!isLoaded())
			return null;
		String path = values.getAsString(Columns.BASE_URL);
		if (!TextUtils.isEmpty(path)){
			URL baseURL = null;
			try {
				baseURL = new URL(path);
			} catch (MalformedURLException e) {
				CnCLogger.Log.d("This exception has been gracefully handled.  Logging here for tracking purposes.", e);
			}
			return baseURL;
		}
		else
			return null;

	}

	@Override
	public synchronized int getUsedDownloadQuota() {
		return isLoaded() ? values.getAsInteger(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA) : -1;
	}

	@Override
	public synchronized String getUserId() {
		return isLoaded() ? values.getAsString(Columns.DEVICE_USER_ID) : null;
	}
	
	  /**
	   * Does nothing when nothing is staged, so a save after computeChangeFlags has pruned every
	   * unchanged value writes nothing and sends no broadcast.
	   */
	  public final synchronized void persistWithFlags(int flags){
	        if (pendingValues.size() > 0) {
	        	try {
	        		// The same key names the client package in the extras and prefixes the action;
	        		// key "com.example.app" gives
	        		// com.example.app.virtuoso.intent.action.BACKPLANE_UPDATED.
	        		final String key = this.key;
		        	saveChanges(context);
		        	Bundle bundle = new Bundle();
		        	bundle.putString("com.briridor.virtuososdk.client.pckg", key);
		        	bundle.putInt("flags", flags);
		            // Sent only after saveChanges returns; if it throws, the catch below logs the
		            // error and nothing is broadcast.
		            CommonUtil.Broadcasts.sendBroadcast(key + ".virtuoso.intent.action.BACKPLANE_UPDATED", bundle, VirtuosoContentBox.ClientMessageReceiver.class,
                            VirtuosoService.ServiceMessageReceiver.class);
	        	} catch (Exception e) {
	        		// Failures are logged and swallowed, so callers of save() never see an
	        		// exception from here.
	        		CnCLogger.Log.e("persist exception: ",e);
	        	}
	        }	
	}
	  
	// status 1: session valid, 2: offline period expired, 3: invalid license
	@Override
	public synchronized boolean hasValidSession() {
		// A status below 1 fails at once, before any license check; statuses 2 and 3 fall through,
		// so a session can return to 1 once the license and the offline window allow it.
		if (getAuthenticationStatus() < 1)
			return false;
		long lastAuth = getLastAuthentication();
		long offlineAuth = getMaxOffline();
		// Seconds since the epoch, compared below with lastAuth plus offlineAuth.
		long now = System.currentTimeMillis()/1000L;
		CommonUtil.LicenseVerifier verifier = new CommonUtil.LicenseVerifier(this, new RegistryInstance(context.getContentResolver(), key));
		// A license error takes priority over the offline check; the status is saved only when it
		// differs, which avoids a needless write and broadcast.
		if (verifier.verify().getLicenseState().getError() != 0)
		{
			if (3 != getAuthenticationStatus())
				setAuthenticationStatus(3).save();
			return false;
		}
		
		// A MOFF of 0 or less disables the offline limit. With lastAuth 1000, MOFF 3600 and now
		// 5000, the check 5000 > 4600 holds, so status 2 is saved and false is returned.
		if (offlineAuth > 0 && now > (lastAuth + offlineAuth)) {
			if (2 != getAuthenticationStatus())
				setAuthenticationStatus(2).save();
			return false;
		}
		else {
			if (1 != getAuthenticationStatus())
				setAuthenticationStatus(1).save();
			return true;
		}
	}
	
	/**
	 * Runs before the write in save(), while the getters still return the stored values to compare
	 * against; it removes staged entries equal to them and returns the flag bits for the rest.
	 * Several columns are pruned without adding a bit.
	 */
	public final synchronized int computeChangeFlags() {
		
		int retVal = 0;
		
		if (pendingValues.containsKey(Columns.MDD))
		{
			// Assigned rather than OR-ed because this is the first check and retVal is still 0.
			if (pendingValues.getAsLong(Columns.MDD) != getMaxDevicesAllowedForDownload())
				retVal = FLAGS.MDD;
			else
				pendingValues.remove(Columns.MDD);
		}
		if (pendingValues.containsKey(Columns.MOFF))
		{
			if (pendingValues.getAsLong(Columns.MOFF) != getMaxOffline())
				retVal |= FLAGS.MOFF;
			else
				pendingValues.remove(Columns.MOFF);
		}
		if (pendingValues.containsKey(Columns.MAX_ACCOUNT_DOWNLOADS))
		{
			// With stored 5 and staged 10 the result is MDA plus MDA_INCREASED (64 | 16777216);
			// staged 3 gives only MDA. Because Long.MAX_VALUE means unlimited, moving to unlimited
			// counts as an increase, and against the unloaded fallback any finite staged value
			// counts as a decrease.
			long currentVal = getMDA();
			long newVal = pendingValues.getAsLong(Columns.MAX_ACCOUNT_DOWNLOADS);
			if (newVal != currentVal)
			{
				if (newVal > currentVal)
					retVal |= FLAGS.MDA_INCREASED;
				retVal |= FLAGS.MDA;
			}
			else
				pendingValues.remove(Columns.MAX_ACCOUNT_DOWNLOADS);
		}
		if (pendingValues.containsKey(Columns.MAX_ASSET_DOWNLOADS))
		{
			// Same rule as the account limit, using MAD and MAD_INCREASED.
			long currentVal = getMAD();
			long newVal = pendingValues.getAsLong(Columns.MAX_ASSET_DOWNLOADS);
			if (newVal != currentVal)
			{
				if (newVal > currentVal)
					retVal |= FLAGS.MAD_INCREASED;
				retVal |= FLAGS.MAD;
			}
			else
				pendingValues.remove(Columns.MAX_ASSET_DOWNLOADS);
		}
		if (pendingValues.containsKey(Columns.MAX_ASSET_COPIES))
		{
			// Same rule again, using MAC and MAC_INCREASED.
			long currentVal = getMAC();
			long newVal = pendingValues.getAsLong(Columns.MAX_ASSET_COPIES);
			if (newVal != currentVal)
			{
				if (newVal > currentVal)
					retVal |= FLAGS.MAC_INCREASED;
				retVal |= FLAGS.MAC;
			}
			else
				pendingValues.remove(Columns.MAX_ASSET_COPIES);
		}
		if (pendingValues.containsKey(Columns.EAD))
		{
			if (pendingValues.getAsLong(Columns.EAD) != getExpiryAfterDownload())
				retVal |= FLAGS.EAD;
			else
				pendingValues.remove(Columns.EAD);
		}
		if (pendingValues.containsKey(Columns.EAP))
		{
			if (pendingValues.getAsLong(Columns.EAP) != getExpiryAfterPlay())
				retVal |= FLAGS.EAP;
			else
				pendingValues.remove(Columns.EAP);
		}
		if (pendingValues.containsKey(Columns.MAX_PERMITTED_DOWNLOADS))
		{
			if (pendingValues.getAsLong(Columns.MAX_PERMITTED_DOWNLOADS) != getMaxPermittedDownloads())
				retVal |= FLAGS.MPD;
			else
				pendingValues.remove(Columns.MAX_PERMITTED_DOWNLOADS);
		}

		// Startup time never sets a bit; it is only dropped when unchanged.
		if (pendingValues.containsKey(Columns.STARTUP_TIME))
		{
			if (pendingValues.getAsLong(Columns.STARTUP_TIME) == getStartupTime())
				pendingValues.remove(Columns.STARTUP_TIME);
		}
		
		if (pendingValues.containsKey(Columns.DEVICE_IS_DOWNLOAD_ENABLED))
		{
			// Compared as 1 or 0 against the getter, which uses the manifest fallback while
			// unloaded.
			boolean isDownloadEnabled = getDownloadEnabled() ? true : false;
			if (pendingValues.getAsInteger(Columns.DEVICE_IS_DOWNLOAD_ENABLED) != (isDownloadEnabled ? 1 : 0))
				retVal |= FLAGS.DOWNLOAD_ENABLED;
			else
				pendingValues.remove(Columns.DEVICE_IS_DOWNLOAD_ENABLED);
		}
		if (pendingValues.containsKey(Columns.LICENSE_SIGNATURE)) {
			String newVal = pendingValues.getAsString(Columns.LICENSE_SIGNATURE);
			String val = getLicenseSignature();
			// Null against non-null counts as a change and two nulls as equal, so clearing a
			// stored signature also raises LICENSE_UPDATED.
			boolean retain = (newVal == null && val != null);
			retain = retain || (newVal != null && val == null);
			retain = retain || (newVal != null && val != null && newVal.equals(val) == false);
			if (retain) {
				retVal |= FLAGS.LICENSE_UPDATED;
			} else
				pendingValues.remove(Columns.LICENSE_SIGNATURE);
		}
		if (pendingValues.containsKey(Columns.LICENSE_KEY)) {
			// Uses the same null-aware comparison as the signature, and both share the
			// LICENSE_UPDATED bit.
			String newVal = pendingValues.getAsString(Columns.LICENSE_KEY);
			String val = getLicenseKey();
			boolean retain = (newVal == null && val != null);
			retain = retain || (newVal != null && val == null);
			retain = retain || (newVal != null && val != null && newVal.equals(val) == false);
			if (retain)
				retVal |= FLAGS.LICENSE_UPDATED;
			else
				pendingValues.remove(Columns.LICENSE_KEY);
		}
		
		//other persisted values not triggering up calls
		// AUTHENTICATION_STATUS, BASE_URL, BACKPLANE_DISABLED, DEVICE_ID,
		//USED_DOWNLOAD_ENABLED_DEVICE_QUOTA, DEVICE_ID_EXTERNAL, DEVICE_USER_ID,
		//DEVICE_NICKAME, DEVICE_NOTIFICATION_TOKEN,
		//LAST_AUTHENTICATION, PUBLIC_KEY, PRIVATE_KEY, APPLICATION_VERSION
		
		if (pendingValues.containsKey(Columns.AUTHENTICATION_STATUS))
		{
			// Compared with the clamped status. A stored negative status, or a stored 3 without a
			// positive last authentication, therefore matches a staged 0 and is dropped.
			if (pendingValues.getAsInteger(Columns.AUTHENTICATION_STATUS) == getAuthenticationStatus())
				pendingValues.remove(Columns.AUTHENTICATION_STATUS);
		}
		if (pendingValues.containsKey(Columns.BACKPLANE_DISABLED))
		{
			// Compared against the manifest-derived field, not the stored column.
			if (pendingValues.getAsInteger(Columns.BACKPLANE_DISABLED) == (getBackplaneFeatureDisabled() ? 1 : 0))
				pendingValues.remove(Columns.BACKPLANE_DISABLED);
		}
		if (pendingValues.containsKey(Columns.BASE_URL))
		{
			// Pruned only when the stored URL parses and its string matches, so a staged value is
			// kept whenever the stored URL is missing or unparseable.
			if (getURL() != null && TextUtils.equals(pendingValues.getAsString(Columns.BASE_URL), getURL().toString()))
				pendingValues.remove(Columns.BASE_URL);
		}
		if (pendingValues.containsKey(Columns.DEVICE_ID))
		{
			if (TextUtils.equals(pendingValues.getAsString(Columns.DEVICE_ID), getDeviceId()))
				pendingValues.remove(Columns.DEVICE_ID);
		}
		if (pendingValues.containsKey(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA))
		{
			if (pendingValues.getAsInteger(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA) == getUsedDownloadQuota())
				pendingValues.remove(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA);
		}
		if (pendingValues.containsKey(Columns.DEVICE_ID_EXTERNAL))
		{
			if (TextUtils.equals(pendingValues.getAsString(Columns.DEVICE_ID_EXTERNAL), getExternalDeviceId()))
				pendingValues.remove(Columns.DEVICE_ID_EXTERNAL);
		}
		if (pendingValues.containsKey(Columns.DEVICE_USER_ID))
		{
			if (pendingValues.getAsString(Columns.DEVICE_USER_ID) == getUserId())
				pendingValues.remove(Columns.DEVICE_USER_ID);
		}

		// Drops the staged user id when it and the stored id are both null, or are equal strings.
		if (pendingValues.containsKey(Columns.DEVICE_USER_ID)) {
			String oldVal = pendingValues.getAsString(Columns.DEVICE_USER_ID);
			String val = getUserId();
			if ( (oldVal != null || val == null) && (oldVal == null || val != null) && (oldVal == null || val == null || oldVal.equals(val)) )
			{
				pendingValues.remove(Columns.DEVICE_USER_ID);
			}
		}
		
		if (pendingValues.containsKey(Columns.DEVICE_NICKAME))
		{
			if (TextUtils.equals(pendingValues.getAsString(Columns.DEVICE_NICKAME), getDeviceNickname()))
				pendingValues.remove(Columns.DEVICE_NICKAME);
		}
		if (pendingValues.containsKey(Columns.DEVICE_NOTIFICATION_TOKEN))
		{
			if (TextUtils.equals(pendingValues.getAsString(Columns.DEVICE_NOTIFICATION_TOKEN), getDevicePushToken()))
				pendingValues.remove(Columns.DEVICE_NOTIFICATION_TOKEN);
		}
		if (pendingValues.containsKey(Columns.LAST_AUTHENTICATION))
		{
			if (pendingValues.getAsLong(Columns.LAST_AUTHENTICATION) == getLastAuthentication())
				pendingValues.remove(Columns.LAST_AUTHENTICATION);
		}
		if (pendingValues.containsKey(Columns.PUBLIC_KEY))
		{
			if (TextUtils.equals(pendingValues.getAsString(Columns.PUBLIC_KEY), getPublicKey()))
				pendingValues.remove(Columns.PUBLIC_KEY);
		}
		if (pendingValues.containsKey(Columns.PRIVATE_KEY))
		{
			if (TextUtils.equals(pendingValues.getAsString(Columns.PRIVATE_KEY), getPrivateKey()))
				pendingValues.remove(Columns.PRIVATE_KEY);
		}
		if (pendingValues.containsKey(Columns.APPLICATION_VERSION))
		{
			if (pendingValues.getAsInteger(Columns.APPLICATION_VERSION) == getApplicationVersion())
				pendingValues.remove(Columns.APPLICATION_VERSION);
		}

		if (pendingValues.containsKey(Columns.REQUIRE_PERMISSION_ON_QUEUED)) {
			// A staged value counts as required only when it is exactly 1, matching the getter.
			boolean val = pendingValues.getAsInteger(Columns.REQUIRE_PERMISSION_ON_QUEUED) == 1;
			if (val != getRequirePermissionWhenQueued())
				retVal |= FLAGS.REQUIRE_PERMISSION_ON_QUEUED;
			else
				pendingValues.remove(Columns.REQUIRE_PERMISSION_ON_QUEUED);
		}

		return retVal;
	}

	@Override
	public void persist() {
		// Delegates to save(), so it also computes flags and broadcasts.
		save();
	}

	@Override
	public IBackplaneSettings refresh() {
		// Returns this so a reload can be chained with reads.
		load();
		return this;
	}

	@Override
	public synchronized IPersistable reset() {
		// Only stages the defaults; they are written on the next save().
		setDefaults();
		return this;
	}

	public synchronized void resetDevicePushToken() {
		// Saves at once, so the cleared token is written without a separate save().
		setDevicePushToken(null).save();
	}

	@Override
	public IInternalBackplaneSettings resetStartupTime() {
		// Staged as 0 without saving; setLastAuthentication checks the stored startup time, not
		// this staged value.
		pendingValues.put(Columns.STARTUP_TIME, 0);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings save() {
		// Pruning must come first: it decides the flags and can empty pendingValues so
		// persistWithFlags skips the write.
		int flags = computeChangeFlags();
		persistWithFlags(flags);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setApplicationVersion(int appVersion) {
		pendingValues.put(Columns.APPLICATION_VERSION, appVersion);
		return this;
	}

	public synchronized void setAuthenticated() {
		// The timestamp and status 1 are staged together and written by one save, so a single
		// broadcast carries both; setLastAuthentication may also stage a startup time first.
		setLastAuthentication(VirtuosoClock.getInstance(context,key).reloadIfNeeded().timeInSeconds()).setAuthenticationStatus(1).save();
	}

	public synchronized void setAuthenticatedWithInvalidLicense() {
		// Same as setAuthenticated but with status 3; the fresh positive timestamp keeps status 3
		// from being read back as 0.
		setLastAuthentication(VirtuosoClock.getInstance(context,key).reloadIfNeeded().timeInSeconds()).setAuthenticationStatus(3).save();
	}

	@Override
	public synchronized IInternalBackplaneSettings setAuthenticationStatus(int authStatus) {
		pendingValues.put(Columns.AUTHENTICATION_STATUS, authStatus);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setDeviceId(String deviceId) {
		// Rejects both null and empty ids.
		if (TextUtils.isEmpty(deviceId))
			throw new IllegalArgumentException("device id cannot be empty.");

		pendingValues.put(Columns.DEVICE_ID, deviceId);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setDeviceNickname(String nickname) {
		// An empty nickname falls back to the stored device id, which is null while unloaded.
		if (!TextUtils.isEmpty(nickname))
			pendingValues.put(Columns.DEVICE_NICKAME, nickname);
		else
			pendingValues.put(Columns.DEVICE_NICKAME, getDeviceId());
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setDevicePushToken(String notificationToken) {
		// An empty token is stored as null, so empty and null compare equal in computeChangeFlags.
		if (TextUtils.isEmpty(notificationToken)){
			pendingValues.putNull(Columns.DEVICE_NOTIFICATION_TOKEN);
		}
		else
			pendingValues.put(Columns.DEVICE_NOTIFICATION_TOKEN, notificationToken);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setDownloadEnabled(boolean enable) {
		pendingValues.put(Columns.DEVICE_IS_DOWNLOAD_ENABLED, enable ? 1 : 0);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setEAD(long EAD) {
		pendingValues.put(Columns.EAD, EAD);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setEAP(long EAP) {
		pendingValues.put(Columns.EAP, EAP);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setExternalDeviceId(String externalId) {
		if (!TextUtils.isEmpty(externalId))
			pendingValues.put(Columns.DEVICE_ID_EXTERNAL, externalId);
		else
			pendingValues.putNull(Columns.DEVICE_ID_EXTERNAL);
		return this;
	}

	public synchronized IInternalBackplaneSettings setInvalidLicense() {
		// Stages status 3 and saves without touching the last authentication time, so it reads
		// back as 0 unless a positive time is already stored.
		return setAuthenticationStatus(3).save();
	}

	@Override
	public synchronized IInternalBackplaneSettings setLastAuthentication(long lastAuth) {

		// ensure startup times are set before setting last authentication
		if (getStartupTime() <= 0)
			setStartupTime();

		pendingValues.put(Columns.LAST_AUTHENTICATION, lastAuth);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setLicenseKey(String key) {
		// An empty key is stored as null, matching the null-aware comparison in
		// computeChangeFlags.
		if (TextUtils.isEmpty(key))
			pendingValues.putNull(Columns.LICENSE_KEY);
		else
			pendingValues.put(Columns.LICENSE_KEY, key);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setLicenseSignature(String signature) {
		if (TextUtils.isEmpty(signature))
			pendingValues.putNull(Columns.LICENSE_SIGNATURE);
		else
			pendingValues.put(Columns.LICENSE_SIGNATURE, signature);
		return this;
	}
	@Override
	public synchronized IInternalBackplaneSettings setMDD(long MDD) {
		pendingValues.put(Columns.MDD, MDD);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMOFF(long MOFF) {
		pendingValues.put(Columns.MOFF, MOFF);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMPD(long MPD) {
		pendingValues.put(Columns.MAX_PERMITTED_DOWNLOADS, MPD);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMaxCopiesPerAsset(long max) {
		// Negative input means unlimited and is stored as Long.MAX_VALUE; -1 stores Long.MAX_VALUE
		// and getMaxCopiesPerAsset returns -1 again. The other two limit setters follow the same
		// rule.
		if (max < 0)
			max = Long.MAX_VALUE;
		pendingValues.put(Columns.MAX_ASSET_COPIES, max);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMaxDownloadsPerAccount(long max) {
		if (max < 0)
			max = Long.MAX_VALUE;
		pendingValues.put(Columns.MAX_ACCOUNT_DOWNLOADS, max);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setMaxDownloadsPerAsset(long max) {
		if (max < 0)
			max = Long.MAX_VALUE;
		pendingValues.put(Columns.MAX_ASSET_DOWNLOADS, max);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setPrivateKey(String privateKey) {
		if (!TextUtils.isEmpty(privateKey))
			pendingValues.put(Columns.PRIVATE_KEY, privateKey);
		else
			pendingValues.putNull(Columns.PRIVATE_KEY);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setPublicKey(String publicKey) {
		if (!TextUtils.isEmpty(publicKey))
			pendingValues.put(Columns.PUBLIC_KEY, publicKey);
		else
			pendingValues.putNull(Columns.PUBLIC_KEY);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setRequirePermissionWhenQueued(boolean isRequired) {
		pendingValues.put(Columns.REQUIRE_PERMISSION_ON_QUEUED, isRequired ? 1 : 0);
		return this;
	}

	@Override
	public IInternalBackplaneSettings setStartupTime() {
		// Stages the clock's current time in seconds; it is not saved here.
		VirtuosoClock clock = VirtuosoClock.getInstance(context, key).reloadIfNeeded();
		pendingValues.put(Columns.STARTUP_TIME, clock.timeInSeconds());
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setURL(URL baseURL) {
		String path = null;
		// A null URL, or one whose string form is empty, clears the column.
		if (baseURL != null) {
			path = baseURL.toString();
			if (TextUtils.isEmpty(path))
				path = null;
		}
		if (path != null)
			pendingValues.put(Columns.BASE_URL, path);
		else
			pendingValues.putNull(Columns.BASE_URL);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setUsedDownloadQouta(long usedQuota) {
		// Staged as a long, while getUsedDownloadQuota reads the column back as an int.
		pendingValues.put(Columns.USED_DOWNLOAD_ENABLED_DEVICE_QUOTA, usedQuota);
		return this;
	}

	@Override
	public synchronized IInternalBackplaneSettings setUserId(String userId) {
		// An empty user id is stored as null, which the user id pruning in computeChangeFlags
		// treats as equal to a stored null.
		if (!TextUtils.isEmpty(userId))
			pendingValues.put(Columns.DEVICE_USER_ID, userId);
		else
			pendingValues.putNull(Columns.DEVICE_USER_ID);
		return this;
	}

}
