package com.briridor.virtuososdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IFile;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;

/**
 * Manager to perform permission logic on assets
 * 
 */
public class PermissionManager {
	/**
	 * canDownload and canPlay return one of these codes. Neither returns ACCESS_NONE.
	 */
	public static final class Permission
	{
		public static final int ACCESS_NONE = 0;					// no access state
		public static final int ACCESS_ALLOWED = 1;					// access granted
		public static final int ACCESS_DENIED_MOFF = 2;				// access denied because session check failed
		public static final int ACCESS_DENIED_WINDOW = 3;			// access denied because before start window
		public static final int ACCESS_DENIED_EXPIRED = 4;			// access denied because asset expired
		public static final int ACCESS_DENIED_DISABLED = 5;			// access denied because asset disabled
		public static final int ACCESS_DENIED_DEVICE_DISABLED = 6;	// access denied because download disabled for device
		public static final int ACCESS_DENIED_DOES_NOT_EXIST = 7;	// access denied because asset or its content does not exist
		public static final int ACCESS_DENIED_FILE_SIZE = 8;	// access denied because asset file size is incorrect
		
	}
	
	
	/**
	 * Check model for downloads only.
	 * @param context application context
	 * @param authority authority string
	 * @param enabled is enabled or not
	 * @param endDS download expiry date
	 * @return int
	 */
	public int canDownload(Context context, String authority, boolean enabled, long endDS) {
		
		CnCLogger.Log.i("+ canDownload");
		
		//don't download if disabled
		if(!enabled) 
		{
			CnCLogger.Log.i("PermissionManager: DENIED:  download dislabed for item");
			return Permission.ACCESS_DENIED_DISABLED;
		}
		// don't download if device is disabled
		BackplaneSettings settings = BackplaneSettings.getInstance(context, authority);
		if(!settings.getDownloadEnabled()){
			CnCLogger.Log.i("PermissionManager: DENIED:  download disabled for device");
			return Permission.ACCESS_DENIED_DEVICE_DISABLED;
		}
		
		//don't download if expired
		long nowDS = System.currentTimeMillis()/1000;
		
		// Times are in seconds, so endDS must be in seconds too. Reaching endDS exactly already
		// counts as expired.
		if (nowDS >= endDS) {
			CnCLogger.Log.i("PermissionManager: DENIED:  item expired");
			return Permission.ACCESS_DENIED_EXPIRED;
		}
		
		return Permission.ACCESS_ALLOWED;
	}
	
	/***
	 * General check model

	 * @param context application context
	 * @param authority authority string
	 * @param policyId policy id
	 * @return int
	 */
	public int canPlay(Context context, String authority, String policyId) {
		
		Assets assets = new Assets(context, authority);
		// The value from assets.get is cast to IAsset, so a non-null value of another type throws
		// here.
		IAsset asset = (IAsset) assets.get(policyId);
		
		if(asset == null)
		{
			return Permission.ACCESS_DENIED_DOES_NOT_EXIST;
		}
		
		// Unless the download status is 10, the size is -1, and the file checks below are then
		// skipped.
		double diskSize = getFileSize(asset.getDownloadStatus(),asset.getExpectedSize(),asset.getContentLength());
		String path = getPath(asset);
		
		return canPlay(context, authority, asset.getEad(), asset.getEap(), asset.getStartWindow(), asset.getEndWindow(),
						asset.getCompletionTime(), asset.getFirstPlayTime(),
						diskSize,path);
	}
	
	public String getPath(IAsset asset)
	{
		String path = "";
		// Assets that are not IFile get an empty path, which also skips the file checks.
		if (asset instanceof IFile) {
			path = ((IFile)asset).getFilePath();
		}
		return path;
	}
	
	/**
	 * access criteria -
	 * 1) if now < startDS deny
	 * 2) if now > endDS deny
	 * 3) if eDS is set and downloadedDS != 0 and now >= downloadedDS + eDS deny
	 * 4) if eDP is set and firstPlayedDS != 0 and now >= firstPlayedDS + eDP deny
	 * 5) if the session is invalid and the authentication status is 2 deny
	 * 6) if the file is missing or its size does not match deny
	 */ 
	public int canPlay(Context context, String authority, 
			long eDS, long eDP, long startDS, long endDS, long downloadedDS, long firstPlayedDS, double filesize, String filePath) {
		
		//don't play if starting time not yet reached
		long nowDS = System.currentTimeMillis()/1000;
		
		if (nowDS < startDS) {
			CnCLogger.Log.i("PermissionManager: DENIED: before start window");
			return Permission.ACCESS_DENIED_WINDOW;
		}
		
		//don't play if after end time
		nowDS = System.currentTimeMillis()/1000;
		
		// Unlike canDownload, being exactly at endDS is still allowed, because only a later time
		// is denied.
		if (nowDS < startDS || nowDS > endDS) {
			CnCLogger.Log.i("PermissionManager: DENIED:  expiry after end window");
			return Permission.ACCESS_DENIED_EXPIRED;
		}
	
		// check end download date
		boolean expiredDS = (eDS != -1L && eDS != Long.MAX_VALUE && downloadedDS != 0L && System.currentTimeMillis()/1000 >= (downloadedDS + eDS));
		
		// -1 and Long.MAX_VALUE mean no limit, and a download time of 0 means never downloaded.
		// Example: downloaded at 1000 with eDS 3600 is denied from 4600 on.
		if (expiredDS) {
			CnCLogger.Log.i("PermissionManager: DENIED:  expiry after download");
			return Permission.ACCESS_DENIED_EXPIRED;

		}
	
		// check end play date
		boolean expiredDP = (eDP != -1L && eDP != Long.MAX_VALUE && firstPlayedDS != 0L && System.currentTimeMillis()/1000 >= (firstPlayedDS + eDP));
		
		// Same rule for first play. Example: first played at 2000 with eDP 600 is denied from 2600
		// on.
		if (expiredDP) {
			CnCLogger.Log.i("PermissionManager: DENIED:  expiry after play");
			return Permission.ACCESS_DENIED_EXPIRED;

		}
		
		BackplaneSettings settings = BackplaneSettings.getInstance(context, authority);
		//check session if we're meant to
		boolean isSessionKOd = !settings.hasValidSession();
		// An invalid session denies access only when the authentication status is 2. Any other
		// status lets it through to the file checks.
		if (isSessionKOd && settings.getAuthenticationStatus() == 2) {
			CnCLogger.Log.i("PermissionManager: DENIED: Session invalid");
			return Permission.ACCESS_DENIED_MOFF;
		}
		else
		{
			if(filesize > 0 && !TextUtils.isEmpty(filePath))
			{
				File f = new File(filePath);
				if(!f.exists())
				{
					return Permission.ACCESS_DENIED_DOES_NOT_EXIST;
				}
                double length = (double)f.length();
                // A directory passes whatever its length. A plain file must match the expected
                // size as judged by CommonUtil.DoubleCompare.
                if(!f.isDirectory() && !CommonUtil.DoubleCompare.equals(length, filesize))
				{
					return Permission.ACCESS_DENIED_FILE_SIZE;
				}
			}
		}
		CnCLogger.Log.i("PermissionManager: OKAY");
		
		return Permission.ACCESS_ALLOWED;
	}

	/**
	 * Compute the effective expiry date
	 * @param ead end after download
	 * @param eap end after play
	 * @param edp end downloads permanently
	 * @param downloadDate date downloaded
	 * @param firstPlayDate date of first play
	 * @return expiry date
	 */
	public static long effectiveExpiry(long ead, long eap, long edp, long downloadDate, long firstPlayDate) {

		//determine expiration
		long adjustedDownloadExprDate =  Long.MAX_VALUE;
		// Each limit applies only if it is positive, not Long.MAX_VALUE, and its base date is
		// non-zero. The result is the earliest limit, or Long.MAX_VALUE if none apply. Example:
		// download 1000 + ead 500 = 1500, first play 1200 + eap 100 = 1300, edp 2000 gives 1300.
		if (ead > 0 && ead != Long.MAX_VALUE && downloadDate != 0L) {
			adjustedDownloadExprDate = (downloadDate + ead);
		}
		long adjustedPlayExprDate =  Long.MAX_VALUE;
		if (eap > 0 && eap != Long.MAX_VALUE && firstPlayDate != 0L) {
			adjustedPlayExprDate = (firstPlayDate + eap);
		}
		long exprDate = Long.MAX_VALUE;
		
		exprDate = (exprDate > adjustedDownloadExprDate) ? adjustedDownloadExprDate : exprDate;
		exprDate = (exprDate > adjustedPlayExprDate) ? adjustedPlayExprDate : exprDate;
		exprDate = (edp > 0 && exprDate > edp) ? edp : exprDate;
		
		return exprDate;
	}
	/**
	 * Get the expected download size of an asset
	 * @param status
	 * @param expected
	 * @param downloaded
	 * @return
	 */
	public double getFileSize(int status, double expected, double downloaded)
	{
		double fileSize = -1d;
		 // Only status 10 yields a size. A positive expected size wins over the downloaded length,
		 // and any other status gives -1.
		 if (status == 10) {
		     if(expected > 0) {
		    	 fileSize =  expected;
		     }
		     else {
		    	 //if we don't know the file size then return what was downloaded
		    	 fileSize =  downloaded;
		     }
		 }
		 return fileSize;
	}
	
}
