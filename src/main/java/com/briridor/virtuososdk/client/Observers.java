package com.briridor.virtuososdk.client;

/**
 * Observer interfaces notified of events in the Virtuoso SDK.
 */
public final class  Observers {

	/**
	 * Queue observers will be notified of any state changes as items in the downloads queue are downloaded.
	 */
	public interface IQueueObserver extends IObserver {
		/**
		 * Called when the engine has updated the queue.
		 */
		void engineUpdatedQueue();

		/**
		 * Called when the engine has started downloading the asset specified by the IIdentifier object
		 * @param assetId	the IIdentifier object for the asset that has started to download.
		 */
		void engineStartedDownloadingAsset(IIdentifier assetId);

		/**
		 * Called when the engine has performed a progress update when downloading the asset specified by the IIdentifier object
		 * @param assetId	The IIdentifier object for the asset that has performed a progress update
		 */
		void enginePerformedProgressUpdateDuringDownload(IIdentifier assetId);

		/**
		 * Called when the engine has completed downloading the asset specified by the IIdentifier object
		 * @param assetId	The IIdentifier object for the asset that has completed downloading.
		 */
		void engineCompletedDownloadingAsset(IIdentifier assetId);

		/**
		 * Called when the engine encountered an error downloading an asset.
		 * @param assetId 	The IIdentifier object for the asset that reported the error
		 */
		void engineEncounteredErrorDownloadingAsset(IIdentifier assetId);

		/**
		 * Called when the engine encountered an error parsing an asset.
		 * @param feedId 	The feed for the asset
		 */
		void engineEncounteredErrorParsingAsset(String feedId);

		/**
		 * Called when the engine has completed downloading a segment.
		 * @param assetId 	The IIdentifier object for the segment that was completed.
		 */
		void engineCompletedDownloadingSegment(IIdentifier assetId);
	}

	/**
	 * Engine observers will be notified of general engine state changes
	 */
	public interface IEngineObserver extends IObserver {
		/**
		 * Called when the engine has changed state; the most recent value is passed as the argument
		 * of this callback.
		 * @param state 	the current engine state in numerical form
		 */
		void engineStatusChanged(int state);

		/**
		 * Called when the engine will not start downloading.
		 * @param reason 	the reason the engine is not permitted to start
		 */
		void engineDidNotStart(String reason);

		/**
		 * Called when the engine detects that an asset has expired.
		 * @param assetId 	the IIdentifier object identifing the asset that has expired.
		 */
		void assetExpired(IIdentifier assetId);


		/**
		 * Called when an asset has been deleted.
		 * @param assetId 	the asset id that has been deleted
		 *
		 * @param feedId 	the feed id on which the asset has been deleted
		 */
		void assetDeleted(String assetId, String feedId);


		/**
		 * Called when a setting has changed.
		 * @param updated
		 * 			the integer representation of the setting that was changed
		 */
		void settingChanged(int updated);

		/**
		 * Called when a backplane setting has changed.
		 * @param updated
		 * 			the integer representation of the setting that was changed
		 */
		void backplaneSettingChanged(int updated);
	}
	/**
	 * Backplane observers will get notified when a backplane request has completed.
	 */
	public interface IBackplaneObserver extends IObserver {

		/**
		 * Called when a request to the backplane has completed.
		 * @param op 		operation id
		 * @param responseCode 	the response code of the request
		 */
		void requestComplete(int op,int responseCode);

	}

	/**
	 * Subscription observers will be notified of subscribe and unsubscribe calls.
	 */
	public interface ISubscriptionObserver extends IObserver {

		/**
		 * Handles the response to a subscription request.
		 * @param responseCode		the response code.
		 * @param channel			the channel this pertains to.
		 */
		void onSubscribe(int responseCode, String channel);

		/**
		 * Handles the response to a fetch of subscriptions.
		 * @param responseCode		the response code.
		 * @param channels			the subscribed channels.
		 */
		void onSubscriptions(int responseCode, String[] channels);

		/**
		 * Handles the response to an unsubscribe request.
		 * @param responseCode		the response code.
		 * @param channel			the channel this pertains to.
		 */
		void onUnsubscribe(int responseCode, String channel);
	}
	

		/**
	 * Base type of all observers that can be passed to addObserver.
	 * It does not define any methods.
	 */

	public interface IObserver {

	}
}
