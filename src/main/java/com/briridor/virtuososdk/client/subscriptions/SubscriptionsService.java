package com.briridor.virtuososdk.client.subscriptions;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.subscriptions.ISubscriptionFeedObserver;
import com.briridor.virtuososdk.subscriptions.ISubscriptionItemObserver;
import com.briridor.virtuososdk.subscriptions.ISubscriptionsService;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.subscriptions.SubscriptionsManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import org.json.JSONObject;

/**
 * Base class for handling asset queueing as defined through the backend subscription service.
 * <p>
 * Extend this class to handle identifier (asset) queuing from subscriptions and push notifications.<br/>
 * Binding to this service with an action that ends in ".MANAGE_SUBSCRIPTIONS" returns the
 * subscriptions service binder.
 * </p>
 * <p>
 * In the case of push notifications, the sdk will start the app sdk Subscription service and pass it an intent with
 * the action ".CATALOG_UPDATE". When such an intent came from a push service, the wakeful intent is
 * completed once processing has finished.
 * </p>
 * <p>
 * Subscription entries are processed by a SubscriptionsManager which calls into this service to
 * determine how to process each entry on device. Subscription entries are
 * returned in the form of JSON dictionary objects and include metadata describing an item.
 * </p>
 * <p>
 * In the event that the app may wish to modify an entry before it is processed, the app
 * should override {@link #processingAssetWithData} and perform any additional operations at that point.</br>
 * The app may also override {@link #willAddAssetToQueue} and make any
 * necessary alterations to the identifier before it is queued.
 * </p>
 * <p>
 * Create a service in the application's manifest
 *
 * <pre class="prettyprint">
 * {@code
 * <service android:name="YOURPKGNAME.SubscriptionService" android:exported="false">
 *      <intent-filter>
 *          <action android:name="YOURPKGNAME.MANAGE_SUBSCRIPTIONS" />
 *          <action android:name="YOURPKGNAME.CATALOG_UPDATE"/>
 *      </intent-filter>
 *      <intent-filter>
 *          <action android:name="com.briridor.virtuososdk.test_gcm" />
 *      </intent-filter>
 * </service>
 * }
 * </pre>
 *<p>
 * Any processing needed for queued assets or on processed feeds should be handled by overriding
 * {@link #processedAsset} and {@link #processingFeedWithData}.
 * </p>
 */
public abstract class SubscriptionsService extends IntentService {
    /**
     * Default constructor.
     *
     * @param name the name to give the {@link SubscriptionsService} instance
     */
    public SubscriptionsService(String name) {
        // IntentService uses this name for its worker thread.
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent.getExtras() != null) {
            CnCLogger.Log.i("has extras");
        }

        String action = intent.getAction();
        // Only a bind whose action ends in ".MANAGE_SUBSCRIPTIONS" gets the binder. A null, empty
        // or other action gets null, so that bind provides no interface.
        return !TextUtils.isEmpty(action) && (action.endsWith(".MANAGE_SUBSCRIPTIONS")) ? binder : null;
    }


    @Override
    public void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // pkg is the authority, not the package name. mypkg below is the package name and is used
        // only to build the CATALOG_UPDATE action.
        String pkg = CommonUtil.getAuthority(getApplicationContext());

        if (action != null) {
            String mypkg = getApplicationContext().getPackageName();
            CnCLogger.Log.i("Got Action: "+action+" \nAuthority: "+pkg+" \nPkg: "+mypkg);
            // These observers route SubscriptionsManager callbacks to the overridable methods
            // below. A subclass changes feed and item handling by overriding those methods, not by
            // touching the manager.
            ISubscriptionFeedObserver feedObserver = new ISubscriptionFeedObserver() {
                @Override
                public JSONObject processingFeed(String type, JSONObject data, boolean onStorageCard) {
                    return processingFeedWithData(type, data, onStorageCard);
                }
            };
            ISubscriptionItemObserver itemObserver = new ISubscriptionItemObserver() {
                @Override
                public JSONObject processingItem(String type, JSONObject data, boolean onStorageCard) {
                    return processingAssetWithData(type, data, onStorageCard);
                }

                @Override
                public void didProcessItem(IIdentifier newAsset) {
                    processedAsset(newAsset);
                }
            };
            SubscriptionsManager manager =
                    new SubscriptionsManager(getApplicationContext(), pkg,
                                              feedObserver, itemObserver);

            // The test action triggers processing whatever the extras are.
            if ("com.briridor.virtuososdk.test_gcm".equals(action)) {
                manager.process(pkg);
            } else if (extras != null && !extras.isEmpty() && (mypkg + ".CATALOG_UPDATE").equals(action)) {
                if (extras.containsKey("subscription_sync")) {
                    CnCLogger.Log.i("Got EXTRA_SUBSCRIPTION_SYNC");
                    manager.process(pkg);
                }
                // This is checked separately from subscription_sync, so a push-started intent is
                // completed even when no processing happened.
                if (extras.containsKey("push_service_type")) {
                    // intent came from a push service; complete the wakeful intent
                    PushTokenManager.completeWakefulIntent(intent);
                }
            }
        }
    }


    /**
     * Process an item that has been queued through subscriptions.
     *
     * The default implementation returns the identifier unchanged so that it is queued as is.
     * You can either return a new identifier or modify the passed in identifier and return that.
     * @param newAsset  the identifier that will be queued
     *
     * @return the identifier that should be queued
     */
    public IIdentifier willAddAssetToQueue(IIdentifier newAsset) {
        return newAsset;
    }

    /**
     * Override this method to receive the feed data from the subscription service.
     * The default implementation returns the data unchanged.
     * @param type feed type
     * @param data feed json data
     * @param onStorageCard true if we should use the external storage card
     * @return new json data.  This method gives the User the ability to modify the json data for the given feed any way they need
     */
    public JSONObject processingFeedWithData(String type, JSONObject data, boolean onStorageCard) {
        return data;
    }

    /**
     * Override this method to receive the asset data from the subscription service.
     * The default implementation returns the data unchanged.
     * @param type feed type
     * @param data asset json data
     * @param onStorageCard true if we should use the external storage card
     * @return new json data.  This method gives the User the ability to modify the json data for the given asset any way they need
     */
    public JSONObject processingAssetWithData(String type, JSONObject data, boolean onStorageCard) {
        return data;
    }

    /**
     * Notification event indicating that the given asset has been processed.
     *
     * @param newAsset new asset created
     */
    public void processedAsset(IIdentifier newAsset) {
    }

    /**
     * Binder returned for ".MANAGE_SUBSCRIPTIONS" binds; forwards queue checks to {@link #willAddAssetToQueue}.
     */
    public final ISubscriptionsService.Stub binder = new ISubscriptionsService.Stub() {
        @Override
        public IIdentifier willQueueIdentifier(IIdentifier newAsset) throws RemoteException {
            // Callers through this stub get back whatever willAddAssetToQueue returns, and that
            // identifier is the one queued.
            return willAddAssetToQueue(newAsset);
        }
    };
}
