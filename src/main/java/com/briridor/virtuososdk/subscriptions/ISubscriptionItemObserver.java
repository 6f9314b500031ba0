package com.briridor.virtuososdk.subscriptions;

import com.briridor.virtuososdk.client.IIdentifier;

import org.json.JSONObject;

/**
 * Lets the app change a feed item before its asset is created, and tells it of the asset.
 */
public interface ISubscriptionItemObserver {

    /**
     * @param type the item's asset uuid
     * @param data the item
     * @param onStorageCard true if the item is valid
     * @return the item to create the asset from
     */
    JSONObject processingItem(String type, JSONObject data, boolean onStorageCard);

    void didProcessItem(IIdentifier newAsset);
}
