/*
 * Keeps each subscription feed's download queue within that feed's item limit by running a
 * background scan over all feeds. scan() starts at most one FeedScanThread at a time. That
 * thread's listener clears QueueManager's scanThread reference under the same monitor, which lets
 * the next scan() start a new thread. The thread binds to the app's subscription service, waits
 * for the binding, then walks the feed table oldest first and calls processFeed2 for each feed.
 * processFeed2 trims the deferred, downloaded and queued lists through deleteAsset and hands the
 * surviving deferred items, possibly replaced by the service, to the download queue.
 */
package com.briridor.virtuososdk.queue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.RemoteException;

import app.subscriptions.SubscriptionsServiceConnection;

import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.database.impl.provider.Feed;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.subscriptions.ISubscriptionsService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.List;

/**
 * <p><b>Feature:</b><i>Subscriptions</i></p>
 * <p>
 * Internal queue management class.  This class is responsible for keeping the latest
 * N items of each subscription feed queued for download.
 */
public class QueueManager {
    /**
     * Identifier associated with the Queue background thread.
     */
    public static final String QUEUE_MANAGER_THREAD_NAME = "Queue Manager";

	/**
	 * Shared by every scan thread this manager starts; its callback is what releases scanThread.
	 */
	public ScanListener3 scanListener;
	/**
	 * Non-null while a scan is running; in this class it is read and written only while holding
	 * this QueueManager's monitor.
	 */
	public FeedScanThread scanThread;
	public Context context;
	public String packageName;

    /**
     * Constructor
     * @param context the context
     * @param packageName the package name
     */
	public QueueManager(Context context, String packageName) {
		super();
        // Runs on the scan thread when it finishes; locking QueueManager.this keeps the reset from
        // racing with scan(), which synchronizes on the same object.
        this.scanListener = new ScanListener3() { 
            public void onScanFinished() {
                synchronized (QueueManager.this) {
                    scanThread = null;
                }
            }
        };
		this.context = context;
		this.packageName = packageName;
	}

    /**
     * Scan.
     */
    public synchronized void scan() {	
        // A call made while a scan is running does nothing and is not remembered for later.
        if (scanThread==null) {
            scanThread = new FeedScanThread(context, packageName, scanListener);
            scanThread.start();
        }
	}

	public static class FeedScanThread extends Thread {
		/**
		 * A null projection asks the content provider for all columns of the feed table.
		 */
		public final String[] projection = null;
		public Context context;
		public String packageName;
		/**
		 * settings and assets stay null until run() creates them, so processFeed2 and deleteAsset
		 * need run() to have started first.
		 */
		public Settings settings = null;
		public Assets assets = null;
		public ScanListener3 listener;
		/**
		 * run() hands this thread to SubscriptionsServiceConnection and polls bound; the finally
		 * block in run() clears subscriptionsService and bound after unbinding.
		 */
		public ISubscriptionsService subscriptionsService;
		public ServiceConnection serviceConnection;
		public boolean bound;

        /**
         * construtor
         * @param context the context
         * @param packageName the package name
         * @param listener the listener
         */
		public FeedScanThread(Context context, String packageName, ScanListener3 listener) {
			super();
			this.context = context;
			this.packageName = packageName;
			this.listener = listener;
		}

		/*
		 * Process a feed
		 */
        public final void processFeed2(String feedUuid, int maxItems, boolean autoDelete, boolean deleteItemsBeforeDownload, boolean isSequential) {
            CnCLogger.Log.i("processFeed(" + feedUuid + ")- maxItems:" + maxItems + ", autoDelete: " + autoDelete + ", deleteItemsBeforeDownload: " + deleteItemsBeforeDownload + ", isSequential: " + isSequential);
            IIdentifier itemToBeDeleted = null;
            // Deferred items are the candidates for queueing; this list object is trimmed below,
            // and whatever it holds at the end is added to the queue.
            List<IIdentifier>deferredListing = assets.getDeferredFeedFiles().getList(feedUuid);
            int deferredCount = deferredListing.size();
            CnCLogger.Log.i("For feedUuuid: " + feedUuid + ", deferredCount = " + deferredCount);
            int position = 0;
            //trim the deferred list to maxItems
            if (deferredCount > maxItems) {
            	CnCLogger.Log.i("Received a larger number of new assets than max for the feed.");
            	// Non-sequential feeds drop items from the front and delete the asset; sequential
            	// feeds drop them from the back and keep the asset. Example: with maxItems 3 and 5
            	// deferred on a non-sequential feed, the entry at index 0 is removed and deleted
            	// twice, leaving the last 3.
            	while(deferredListing.size() > maxItems) {
            		position = 0;
            		if (isSequential) {
            			position = deferredListing.size() -1;
            		}
            		IAsset assetToBeDeleted = (IAsset) deferredListing.remove(position);
            		CnCLogger.Log.i("removed from deferred listing item: " + assetToBeDeleted.getAssetId());
            		if (isSequential == false) {
            			CnCLogger.Log.i("Not a sequntial feed. deleting old item: " + assetToBeDeleted.getAssetId());
            			deleteAsset(assetToBeDeleted);
            		}
            	}
            }

            List<IIdentifier>downloadedListing = assets.getManagedFeedFiles().getDownloadedList(feedUuid);
            // With auto delete on, downloaded items beyond maxItems are deleted from the front of
            // the list. For example, maxItems 2 with 4 downloaded deletes the first 2.
            if (autoDelete == true) {
            	CnCLogger.Log.i("For feedUuuid" + feedUuid + " deleteItemsAfterDownload: can delete downloaded size = " + downloadedListing.size());
            	while (downloadedListing.size() > maxItems) {
            		itemToBeDeleted = downloadedListing.remove(0);
            		deleteAsset(itemToBeDeleted);
            	}
            }
            else {
            	CnCLogger.Log.i("For feedUuuid" + feedUuid + " deleteItemsAfterDownload: cannot auto delete");
            }
            //Now, reaquire the listings since we may have deleted some.
            List<IIdentifier>queuedListing = assets.getManagedFeedFiles().getQueuedList(feedUuid);
            downloadedListing = assets.getManagedFeedFiles().getDownloadedList(feedUuid);
            position = 0;
            int numberOfAssetsPreviouslyQueuedOrDownloaded = 0;
            int totalMax = 0;
            int numberOfExistingItemsToKeep = 0;

            int deferredAssetProcessCount = deferredListing.size();
            int currentNumberQueued = queuedListing.size();
            int currentNumberDownloaded = downloadedListing.size();

            // With maxItems 0, the first trim empties the deferred list, so the block below is
            // skipped and nothing is queued.
            numberOfAssetsPreviouslyQueuedOrDownloaded = deferredAssetProcessCount + currentNumberQueued + currentNumberDownloaded;
            totalMax = maxItems;

            // Without deferred items nothing can be queued, so the limit rules only apply when
            // there is something to add.
            if (deferredAssetProcessCount > 0) {	//We have items that are in the deferred list that might be queued. Let's see if we can keep them.
                // This branch frees room by deleting existing items; the else branch only removes
                // deferred items.
                if (autoDelete == true && (numberOfAssetsPreviouslyQueuedOrDownloaded > maxItems)) {
                    //Now, process DL, then queued.
                    if (deleteItemsBeforeDownload == true) {
                        currentNumberQueued = queuedListing.size();
                        while(downloadedListing.size() > 0 && numberOfAssetsPreviouslyQueuedOrDownloaded > totalMax) {
                            itemToBeDeleted = downloadedListing.remove(0);
                            CnCLogger.Log.i("For feedUuuid" + feedUuid + " pre deleting downloaded asset: " + ((IAsset) itemToBeDeleted).getAssetId());
                            deleteAsset(itemToBeDeleted);
                            currentNumberDownloaded = downloadedListing.size();
                            numberOfAssetsPreviouslyQueuedOrDownloaded = currentNumberQueued + currentNumberDownloaded + deferredAssetProcessCount;
                        }
                        currentNumberDownloaded = downloadedListing.size();
                        //Now check queued.
                        while (!isSequential && queuedListing.size() > 0 && numberOfAssetsPreviouslyQueuedOrDownloaded > totalMax) {
                            itemToBeDeleted = queuedListing.remove(0);
                            CnCLogger.Log.i("For feedUuuid" + feedUuid + " pre deleting queued asset: " + ((IAsset) itemToBeDeleted).getAssetId());
                            deleteAsset(itemToBeDeleted);
                            currentNumberQueued = queuedListing.size();
                            numberOfAssetsPreviouslyQueuedOrDownloaded = currentNumberQueued + currentNumberDownloaded + deferredAssetProcessCount;
                        }
                        currentNumberQueued = queuedListing.size();
                        // The total can still be over after both loops, for instance on a
                        // sequential feed whose queued items are not removed. Then nothing is
                        // queued, and numberOfExistingItemsToKeep equals the total, which is above
                        // totalMax, so the error below is logged.
                        if (numberOfAssetsPreviouslyQueuedOrDownloaded > totalMax) {
                            //We are still above the current size and need to basically just clear out the deferred list
                            CnCLogger.Log.i("For feedUuuid" + feedUuid + " pre deleted what we can. can not add more yet");
                            deferredListing.clear();
                            numberOfExistingItemsToKeep = numberOfAssetsPreviouslyQueuedOrDownloaded;
                        }
                    }//end deleteItemsBeforeDownload
                    else {
                        //Downloaded items are not pre-deleted here, only queued ones; then the deferred list is trimmed.
                        currentNumberDownloaded = downloadedListing.size();
                        while (!isSequential && queuedListing.size() > 0 && numberOfAssetsPreviouslyQueuedOrDownloaded > totalMax) {
                            itemToBeDeleted = queuedListing.remove(0);
                            CnCLogger.Log.i("For feedUuuid" + feedUuid + " pre deleting queued asset: " + ((IAsset) itemToBeDeleted).getAssetId());
                            deleteAsset(itemToBeDeleted);
                            currentNumberQueued = queuedListing.size();
                            numberOfAssetsPreviouslyQueuedOrDownloaded = currentNumberQueued + currentNumberDownloaded + deferredAssetProcessCount;
                        }
                        currentNumberQueued = queuedListing.size();
                        if (numberOfAssetsPreviouslyQueuedOrDownloaded > totalMax) {
                            //We are still above the current size: trim the deferred list down to the number of downloaded items
                        	while (deferredListing.size() > currentNumberDownloaded) {
                        		position = (isSequential) ? (deferredListing.size() - 1) : 0;
                        		itemToBeDeleted = deferredListing.remove(position);
                        		if (isSequential == false) {
                        			CnCLogger.Log.i("Not a sequntial feed. 2 deleting older item : " + ((IAsset) itemToBeDeleted).getAssetId());
                        			deleteAsset(itemToBeDeleted);                                    	
                        		}
                        	}

                            itemToBeDeleted = null;
                            currentNumberQueued = queuedListing.size();
                            deferredAssetProcessCount = deferredListing.size();
                            //If we still have deferred items in the deferred list, then 
                            //remove any deferred items over maxiems.
                            while(deferredListing.size() > 0 && (queuedListing.size() + deferredListing.size()) > maxItems) {
                            	position = (isSequential) ? (deferredListing.size() - 1) : 0;
                            	itemToBeDeleted = deferredListing.remove(position);
                            	if (isSequential == false) {
                            		CnCLogger.Log.i("Not a sequntial feed. 3 deleting older item : " + ((IAsset) itemToBeDeleted).getAssetId());
                            		deleteAsset(itemToBeDeleted);                                    	
                            	}
                            }
                            numberOfExistingItemsToKeep = currentNumberQueued + currentNumberDownloaded;
                            numberOfExistingItemsToKeep += deferredListing.size();	//may be 0 if we didn't need to add any new ones.
                        }
                    }
                }
                else {
                	//Either auto delete is off or the total is within maxItems.
                	if (numberOfAssetsPreviouslyQueuedOrDownloaded > maxItems) {
                		//see if there is room for some of the deferred items.
                		currentNumberQueued = queuedListing.size();
                		// Being over the limit here means auto delete is off, so existing items
                		// are never deleted to make room; the deferred list is cut to the space
                		// left by downloaded and queued items. Example: maxItems 5 with 2
                		// downloaded, 1 queued and 4 deferred gives 7. numberNeeded is 2, so two
                		// deferred items are removed and numberOfExistingItemsToKeep becomes 5.
                		if ((currentNumberDownloaded + currentNumberQueued) < maxItems) {
                			//keep only as many deferred items as still fit
                    		currentNumberQueued = queuedListing.size();
                    		int numberNeeded = maxItems - (currentNumberDownloaded + currentNumberQueued);
                			while (deferredListing.size() > numberNeeded) {
                				position = (isSequential) ? (deferredListing.size() - 1) : 0;
                				itemToBeDeleted = deferredListing.remove(position);
                        		if (isSequential == false) {
                        			CnCLogger.Log.i("Not a sequntial feed. 4 deleting older item : " + ((IAsset) itemToBeDeleted).getAssetId());
                            		deleteAsset(itemToBeDeleted);                                    	
                        		}
                			}
                            currentNumberDownloaded = downloadedListing.size();
                            currentNumberQueued = queuedListing.size();
                            numberOfExistingItemsToKeep = currentNumberQueued + currentNumberDownloaded;
                            numberOfExistingItemsToKeep += deferredListing.size();	//may be 0 if we didn't need to add any new ones.
                		}
                		else {
                    		CnCLogger.Log.i("CANNOT KEEP ANY ITEMS");
                			// Downloaded and queued items already fill maxItems, so every deferred
                			// item is dropped from the list without deleting its asset, and
                			// nothing is queued this pass.
                			deferredListing.clear();
                			currentNumberDownloaded = downloadedListing.size();
                            currentNumberQueued = queuedListing.size();
                            numberOfExistingItemsToKeep = currentNumberQueued + currentNumberDownloaded;
                		}
                	}
                	else {
                		//We have already processed the list and this is less than max.
                		CnCLogger.Log.i("Keeping all items in deferred list");
                        currentNumberDownloaded = downloadedListing.size();
                        currentNumberQueued = queuedListing.size();
                        numberOfExistingItemsToKeep = currentNumberDownloaded + currentNumberQueued;
                        numberOfExistingItemsToKeep += deferredListing.size();	//may be 0 if we didn't need to add any new ones.
                	}
                }

                // Only logs; nothing is undone when the count exceeds the limit.
                if (numberOfExistingItemsToKeep > totalMax) {
                    CnCLogger.Log.e("Feed " + feedUuid + " has more items than max! - " + numberOfExistingItemsToKeep);
                }
            }

            //Now, add the remaining deferred items to the queue.
            CnCLogger.Log.i("Attempting to add items to queue for Feed " + feedUuid + " downloaded: " + downloadedListing.size() + " queued: " + queuedListing.size() + " deferred: " + deferredListing.size());
            // Each remaining deferred item is offered to the subscription service, which may
            // return a different identifier; if the call throws, the original is queued. Every
            // identifier is cast to IAsset, so an entry of any other type would throw
            // ClassCastException.
            for (IIdentifier assetId : deferredListing) {
            	CnCLogger.Log.i("For feedUuuid: " + feedUuid + ", adding item:" + ((IAsset) assetId).getAssetId());
                IIdentifier queuedIdentifier = assetId;
                try {
                    queuedIdentifier = subscriptionsService.willQueueIdentifier(assetId);
                } catch (RemoteException e) {
                    CnCLogger.Log.e("Could not call into subscriptionsService", e);
                } catch (Exception e) {
                    CnCLogger.Log.e("Caught an exception calling into subscription service", e);
                }
                assets.getQueue().add((IAsset) queuedIdentifier);
            }
        }

        /**
         * Every exception from the delete is logged and caught. Failure shows to callers only as a false return, and
         * the callers above ignore it.
         */
        public final boolean deleteAsset(IIdentifier asset) {
        	boolean remove = false;
            try {
            	assets.internalDelete(asset.getId());
            	remove = true;
            } catch (Exception e) {
                CnCLogger.Log.e("Could not delete asset " + asset.getId(), e);
            }
            return remove;
        }

        /**
         * Scans the individual subscription feeds looking to add items to the queue based on subscription rules.
         */
		@Override
		public void run() {
			// Stays false when the app has no subscription service class or bindService returns
			// false; either case ends the scan without touching any feed.
			boolean properService = false;
			// created here, on the scanning thread
			if (settings == null || assets == null) {
				settings = Settings.getInstance(context, packageName);
				assets = new Assets(context, packageName);

				// setup the subscription service connection
                this.serviceConnection = new SubscriptionsServiceConnection(this);
                Class<?> cls = CommonUtil.appsSubscriptionServiceClass(context);
                if (cls != null){
                	Intent intent = new Intent(context, cls);
                	intent.setAction(packageName + ".MANAGE_SUBSCRIPTIONS");
                	// bindService's result reports whether the bind was requested, not whether the
                	// connection is up: the connection sets bound once it is.
                	properService = context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                } else {
                	CnCLogger.Log.i("No Subscriptions Service - exiting");
                }
			}

			if (properService == false) {
				// no subscription processing will be done so just don't process the queue
				CnCLogger.Log.d("No subscription service found, not processing queue");
				// The listener is still notified here, so QueueManager clears scanThread and a
				// later scan() can start again.
				if (listener!=null) {
					listener.onScanFinished();
				}
			}
			else {
		        // Polls every 100 ms with no time limit. An interrupt is caught and ignored, so
		        // the loop keeps waiting. Until bound turns true, the listener is not called and
		        // QueueManager's scanThread stays set.
		        while(!bound) {
		        	try {
		                CnCLogger.Log.i("Waiting on Subscription Service binding");
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {}
				}
				CnCLogger.Log.i("Scanning unqueued root list");
			    ContentResolver cr = context.getContentResolver();
			    Cursor cursor = null;
			    try {
					// Feeds are visited oldest first by creationTime.
					cursor = cr.query(Feed.FeedColumns.CONTENT_URI(this.packageName), projection, null, null, "creationTime ASC");
					// A null or empty cursor skips the loop; the finally block still unbinds and
					// notifies.
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							String feedUuid = cursor.getString(cursor.getColumnIndex("feedUuid"));
							int maxItems = cursor.getInt(cursor.getColumnIndex("maxItems"));
							// A stored -1 is replaced by the subscription-wide maximum from
							// Settings.
							if (maxItems == -1) 
								maxItems = settings.getMaxAssetsForSubscriptions();
							CnCLogger.Log.i("Max items set to: " + maxItems);
							int deleteItems = cursor.getInt(cursor.getColumnIndex("deleteItems"));
							boolean canAutoDelete = settings.getCanAutoDeleteForSubscriptions();
							// deleteItems 0 or 1 overrides the Settings default; any other value
							// leaves the default in place.
							if (deleteItems == 0)
								canAutoDelete = false;
							else if (deleteItems == 1)
								canAutoDelete = true;
							int deleteItemsAfter = cursor.getInt(cursor.getColumnIndex("deleteItemsAfter"));
							int isSequential = cursor.getInt(cursor.getColumnIndex("downloadSequentially"));
							CnCLogger.Log.i("Delete items set to: " + deleteItems + ", sequential: " + isSequential + ", canDelete: " + canAutoDelete + ", predelete: " + deleteItemsAfter);
							
							// deleteItemsAfter 0 turns on pre-delete (deleteItemsBeforeDownload
							// true), and any non-zero value turns it off. downloadSequentially
							// counts as sequential only when it is exactly 1.
							processFeed2(feedUuid, maxItems, canAutoDelete, (deleteItemsAfter == 0), (isSequential == 1));
	
                            CnCLogger.Log.i("processed pending items in feed ID: " + feedUuid);
                            // mark whether the feed still has pending items in the deferred list
                            List<IIdentifier> queued = this.assets.getDeferredFeedFiles().getList(feedUuid);
                            // The feed is flagged as having pending items when its deferred list,
                            // read again after processFeed2, is not empty.
                            Feed.Transaction.markPendingItems(context, packageName, feedUuid, !queued.isEmpty());
						}while (cursor.moveToNext());
					}
			    } finally {
			        if (cursor != null) 
			            cursor.close();
	                // The finally block also runs after an exception from the query or from
	                // processFeed2. So once the thread gets this far, the service is unbound and
	                // the listener is told.
	                if (serviceConnection!=null) { 
	                    context.unbindService(serviceConnection);   
	                    subscriptionsService=null;
	                    bound=false;
	                } 
			        if (listener!=null) {
                        listener.onScanFinished();
                    }
				    CnCLogger.Log.i("Finished scanning unqueued root list");
			    }
			}
		}
	}

    /**
     * Callback run on the scan thread when a FeedScanThread ends, by either path in run().
     */
    public interface ScanListener3 {
        void onScanFinished();

    }
}
