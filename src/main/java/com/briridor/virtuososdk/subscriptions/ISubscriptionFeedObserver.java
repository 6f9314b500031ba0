package com.briridor.virtuososdk.subscriptions;

import org.json.JSONObject;

/**
 * Lets the app change a subscription feed's settings before they are applied.
 */
public interface ISubscriptionFeedObserver {

    /**
     * @param type the feed's uuid
     * @param data the feed settings
     * @param onStorageCard true if downloads go to a storage card
     * @return the settings to apply
     */
    JSONObject processingFeed(String type, JSONObject data, boolean onStorageCard);
}
