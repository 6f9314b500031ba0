package com.briridor.virtuososdk.client.extensions;

import android.content.Context;

import com.briridor.virtuososdk.client.ServiceException;
import com.briridor.virtuososdk.client.Virtuoso;

/**
 * This Virtuoso class grants access to privileged methods of {@link Virtuoso}.<br/>
 * They must be used with care as incorrect use of these methods can cause undesirable results.
 * 
 *
 */
public final class PrivateVirtuoso extends Virtuoso
{

	/**
	 * A valid value for upper limit of bandwidth in bytes per second. 
	 * Download throttling allows the user to limit the maximum number of bytes per second that should 
	 * be downloaded by the SDK application.  
	 */
	public static final int DOWNLOAD_THROTTLE_SLOW = 75;
	/**
	 * Special value of throttle to indicate that there is no throttle in the way.
	 */
	public static final int DOWNLOAD_THROTTLE_FULL_AHEAD = 1;

	/**
	 * Builds the base Virtuoso from the given context. The throttle methods below go through the
	 * inherited contentBox.
	 */
	public PrivateVirtuoso(Context ctx) {
		super(ctx);
	}

	/**
	 * Returns the maximum number of bytes per second that the SDK application should download.
	 * @see #setDownloadThrottle(int)
	 * @see Common.SettingFlag#SETTING_THROTTLE_DOWNLOAD
     * @throws ServiceException if the remote service could not process the request
	 */
	public int getDownloadThrottle() throws ServiceException {
		// A result of DOWNLOAD_THROTTLE_FULL_AHEAD (1) means no limit is in effect, not a limit of
		// one byte per second.
		return contentBox.getThrottleDownload();
	}
	
	/**
	 * Set the download throttle to a given number of bytes per second.
	 * The SDK will attempt to restrict downloads to this limit, however the SDK performs an 
	 * estimation of when to wait rather than any absolute limiter.  This is not designed to therefore
	 * give strict control on the download limit, just provide a general upper limit to avoid downloading
	 * too quickly.  Over longer periods, downloading should stay close to the limit.  To ensure the most 
	 * effective reducing of download throughput, activities in the SDK should also be throttled as well 
	 * using the {@link Common.SettingFlag#SETTING_THROTTLE_DOWNLOAD} flag.
	 * 
	 * A value of {@link #DOWNLOAD_THROTTLE_FULL_AHEAD} will indicate that there is no limit on the download speed.
	 * 
	 * To remove download throttling cycles, call this method with {@link #DOWNLOAD_THROTTLE_FULL_AHEAD} set as the new
	 * value.
	 * 
	 * @param iMaxBytesPerSecond The new maximum number of bytes per second to throttle the download to or {@link #DOWNLOAD_THROTTLE_FULL_AHEAD}
	 * to remove throttling.
	 * @see Common.SettingFlag#SETTING_THROTTLE_DOWNLOAD
     * @throws ServiceException if the remote service could not process the request
	 */
	public void setDownloadThrottle(int iMaxBytesPerSecond) throws ServiceException {
		// The value is forwarded as given. Because 1 means no limit, any real limit must be above
		// 1, for example DOWNLOAD_THROTTLE_SLOW (75 bytes per second). The call can throw
		// ServiceException.
		contentBox.throttleDownload(iMaxBytesPerSecond);
	}

	
	
	
}
