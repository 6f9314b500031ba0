package com.briridor.virtuososdk.client;

import android.content.Context;

import com.briridor.VirtuosoSDK;
import com.briridor.virtuoso.net.security.client.IKeyStore;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.CommonUtil;

import java.net.URL;
import java.security.KeyStoreException;

/**
 * The main entry point into the Virtuoso SDK.  Gives access to the asset manager, backplane,
 * service and settings.
 */
@SuppressWarnings("unused")
public class Virtuoso {

	/**
	 * Set once in the constructor, and every method below delegates to it. The field is public, so
	 * reassigning it changes what every call reaches.
	 */
	public VirtuosoContentBox	contentBox = null;

    /**
     * Initialize the Virtuoso SDK.
     * @param context The Android context.
     */
    @SuppressWarnings("WeakerAccess")
    public Virtuoso(Context context) {
        // A null context is rejected before any SDK state is touched.
        if (context == null)
            throw new IllegalArgumentException("Context is invalid");
        VirtuosoSDK.initVersionInfo(context);
        // The application context is stored rather than the one passed in, so an Activity context
        // is not kept alive. addAssetToFeed later reads it back from CommonUtil.
        CommonUtil.setApplicationContext(context.getApplicationContext());
        // Built after CommonUtil has its context, so that context is already in place while the
        // content box is constructed.
        contentBox = new VirtuosoContentBox(context.getApplicationContext());
    }


    /**
     * Adds an observer.
     * @param engineObserver The observer object.
     */
    @SuppressWarnings("WeakerAccess")
    public void addObserver(Observers.IObserver engineObserver) {
        contentBox.addObserver(engineObserver);
    }

    /**
     * Returns the amount of storage still allowed to be used.
     */
    @SuppressWarnings("WeakerAccess")
    public long getAllowableStorageRemaining() {
        // The explicit cast truncates toward zero if the content box reports a fractional amount,
        // for example 1023.9 becomes 1023.
        return (long) contentBox.allowableStorageRemaining();
    }

    /**
     *	Returns the asset manager.
     *  @see IAssetManager
     */
    @SuppressWarnings("WeakerAccess")
    public IAssetManager getAssetManager() {
        return contentBox.getAssetManager();
    }

    /**
     * Returns the backplane.
     * @see IBackplane
     */
    @SuppressWarnings("WeakerAccess")
    public IBackplane getBackplane() {
        return contentBox.getBackplane();
    }

    /**
     * Returns the current setting for whether or not local client actions can delete assets for this feed.
     * @param feedUuid The Feed Id value (UUID).
     * @return {@code true} if the feed is allowed to delete, {@code false} otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean getFeedCanDelete(String feedUuid) {
        return contentBox.getFeedCanDelete(feedUuid);
    }

    /**
     * Returns the current setting for whether or not assets in this feed must be downloaded sequentially.
     * @param feedUuid The Feed Id value (UUID).
     * @return {@code true} if the feed is set to download assets sequentially, {@code false} otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean getFeedDownloadInSequence(String feedUuid) {
        return contentBox.getFeedDownloadInSequence(feedUuid);
    }

    /**
     * Returns the current setting for the maximum number of assets allowed to be downloaded for this feed.
     * @param feedUuid The Feed Id value (UUID).
     * @return The maximum number of assets allowed for this feed.
     */
    @SuppressWarnings("WeakerAccess")
    public int getFeedMaxAssets(String feedUuid) {
        // "Assets" here and "items" in the content box are the same setting. setFeedMaxAssets
        // writes it through setFeedMaxItems.
        return contentBox.getFeedMaxItems(feedUuid);
    }

    /**
     * Returns the current setting for the maximum bit rate that will be downloaded for this feed.
     * @param feedUuid The Feed Id value (UUID).
     * @return The maximum bit rate that will be downloaded for this feed.
     */
    @SuppressWarnings("WeakerAccess")
    public int getFeedMaxBitRate(String feedUuid) {
        return contentBox.getFeedMaxBitRate(feedUuid);
    }

    /**
     * Returns the SDK instance's internal {@link IKeyStore} implementation.
     *
     * @return the internal {@link IKeyStore} implementation
     * @throws KeyStoreException If the keystore could not be obtained
     */
    @SuppressWarnings("WeakerAccess")
    public IKeyStore getKeyStore() throws KeyStoreException {
        // A KeyStoreException from the content box reaches the caller unchanged.
        return contentBox.keyStore();
    }

    /**
     * Returns the service.
     * @see IService
     */
    @SuppressWarnings("WeakerAccess")
    public IService getService() {
        return contentBox.getService();
    }

    /**
     * Returns the settings.
     * @return The {@link ISettings ISettings} object.
     */
    @SuppressWarnings("WeakerAccess")
    public ISettings getSettings() {
        return contentBox.getSettings();
    }

    /**
     * Returns the amount of storage used.
     */
    @SuppressWarnings("WeakerAccess")
    public long getStorageUsed() {
        // Same truncating cast as getAllowableStorageRemaining.
        return (long) contentBox.storageUsed();
    }

    /**
     * Initiates retrieval of the list of feeds the device is subscribed to.
     */
    @SuppressWarnings("unused")
    public void getSubscriptions() {
        contentBox.subscriptions();
    }

    /**
     * Returns the utilized cellular data quota.
     */
    @SuppressWarnings("WeakerAccess")
    public long getUtilizedCellularDataQuota() {
        // Same truncating cast as getAllowableStorageRemaining.
        return (long) contentBox.utilizedCellularDataQuota();
    }

    /**
     * Indicates whether the cellular data quota is OK.
     * @return {@code true} if the quota is OK, {@code false} otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isCellularDataQuotaOK() {
        return contentBox.cellularDataQuotaOK();
    }

    /**
     * Whether the disk status is OK.
     * @return {@code true} if the disk status is OK, {@code false} otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isDiskStatusOK() {
        return contentBox.diskStatusOK();
    }

    /**
     * Whether the download limit status is OK.
     * @return {@code true} if the download limit status is OK, {@code false} otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isDownloadLimitOK() {
        return contentBox.downloadLimitOK();
    }

    /**
     * Whether the network status is OK.
     * @return {@code true} if the network status is OK, {@code false} otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isNetworkStatusOK() {
        return contentBox.networkStatusOK();
    }

    /**
     * Whether device power status is OK.
     * @return {@code true} if the power status is OK, {@code false} otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isPowerStatusOK() {
        return contentBox.powerStatusOK();
    }

    /**
     * To be called when the application is paused.
     */
    @SuppressWarnings("WeakerAccess")
    public void onPause() {
        // Pair each call with onResume from the host application's lifecycle callbacks.
        contentBox.onPause();
    }


    /**
     * To be called when the application resumes.
     */
    @SuppressWarnings("WeakerAccess")
    public void onResume() {
        // Counterpart of onPause.
        contentBox.onResume();
    }

    /**
     * Removes an observer.
     */
    @SuppressWarnings("WeakerAccess")
    public void removeObserver(Observers.IObserver engineObserver) {
        // Pass the same instance given to addObserver.
        contentBox.removeObserver(engineObserver);
    }

    /**
     * Sets whether or not local client actions can delete assets for this feed.
     * @param feedUuid The Feed Id value (UUID).
     * @param canDelete
     *            Whether or not the feed can delete.
     */
    @SuppressWarnings("unused")
    public void setFeedCanDelete(String feedUuid, boolean canDelete) {
        contentBox.setFeedCanDelete(feedUuid, canDelete);
    }

    /**
     * Sets whether or not all assets for this feed must be downloaded sequentially.
     * @param feedUuid The Feed Id value (UUID).
     * @param inSequence
     *            Set whether or not assets must be downloaded sequentially.
     */
    @SuppressWarnings("unused")
    public void setFeedDownloadInSequence(String feedUuid, boolean inSequence) {
        contentBox.setFeedDownloadInSequence(feedUuid, inSequence);
    }

    /**
     * Sets the maximum number of assets that will be downloaded for this feed.
     * @param feedUuid The Feed Id value (UUID).
     * @param maxItems
     * 			the maximum number of assets that will be downloaded for this feed.
     *
     */
    @SuppressWarnings("unused")
    public void setFeedMaxAssets(String feedUuid, int maxItems) {
        contentBox.setFeedMaxItems(feedUuid, maxItems);
    }

    /**
     * Sets the maximum bit rate that will be downloaded for this feed.
     * @param feedUuid The Feed Id value (UUID).
     * @param kbitsPerSecond
     *            The bit rate.
     */
    @SuppressWarnings("unused")
    public void setFeedMaxBitRate(String feedUuid, int kbitsPerSecond) {
        // The value is passed through as given, in kilobits per second.
        contentBox.setFeedMaxBitRate(feedUuid, kbitsPerSecond);
    }

    /**
     * Starts up the SDK with the backplane.
     * @param serverUrl the url of the server
     * @param registrationId the registration id
     * @param senderID the senderid
     */
    @SuppressWarnings("unused")
    public void startup(URL serverUrl, String backplaneKey, String backplaneSecret, String registrationId, String senderID, IPushRegistrationObserver observer) {
        // All the credentials are positional Strings. Swapping backplaneKey and backplaneSecret
        // still compiles, so keep this order exactly.
        contentBox.startupWithBackplane(serverUrl, backplaneKey, backplaneSecret, registrationId, senderID, observer);
    }

    /**
     * Subscribes the account to a feed
     * @param channelName the feed name
     */
    @SuppressWarnings("unused")
    public void subscribe(String channelName) {
    	// Same as the five-argument form with maxAssets = Integer.MAX_VALUE, canDelete = true,
    	// maxBitrate = -1 and downloadInSequence = true.
    	contentBox.subscribe(channelName, Integer.MAX_VALUE,true,-1,true, "unknown");
    }

    /**
     * Unsubscribes from a feed.
     * @param channelName the feed name
     */
    @SuppressWarnings("unused")
    public void unsubscribe(String channelName) {	contentBox.unsubscribe(channelName);	}

    /**
     * Subscribe to the feed, with full configuration
     * @param channelName	the feed name
     * @param maxAssets		max assets to download
     * @param canDelete		can be deleted when downloaded
     * @param maxBitrate	max downloadable bitrate
     * @param downloadInSequence	must download assets in sequence
     */
    @SuppressWarnings("unused")
    public void subscribe(String channelName, int maxAssets, boolean canDelete,
                          int maxBitrate, boolean downloadInSequence) {
    	// Passes the same fixed "unknown" final argument as the one-argument subscribe.
    	contentBox.subscribe(channelName, maxAssets,canDelete,maxBitrate,downloadInSequence, "unknown");
    }

    /**
     * Registers the asset with the given id to the given feed.
     */
    @SuppressWarnings("unused")
    public void addAssetToFeed(int assetId, String feedId)
    {
        // This relies on the constructor having stored the application context, so a Virtuoso must
        // exist before this is called.
        final Context app = CommonUtil.getApplicationContext();
        String authority = CommonUtil.getAuthority(app);
        // registerItem takes (authority, feedId, assetId), which differs from this method's
        // (assetId, feedId) order.
        contentBox.registerItem(authority, feedId, assetId);
    }
}
