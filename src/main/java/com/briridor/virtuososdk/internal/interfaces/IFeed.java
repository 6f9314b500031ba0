/*
 * Declares a feed's identity, timestamps and download rules: auto-delete, in-sequence download,
 * pending items, feed type, maximum bit rate and maximum item count. Each rule has a getter and a
 * setter, while the two timestamps and isNew have only getters.
 */
package com.briridor.virtuososdk.internal.interfaces;

import com.briridor.virtuososdk.client.IIdentifier;

/**
 * A subscription feed and its download rules.
 */
public interface IFeed extends IIdentifier {

    boolean getAutoDelete();

    void setAutoDelete(boolean doDelete);

    boolean getDownloadInSequence();

    void setDownloadInSequence(boolean downloadInSequence);

    long getCreationTime();

    long getUpdateTime();

    String getFeedType();

    void setFeedType(String type);

    boolean getHasPendingItems();

    void setHasPendingItems(boolean hasPending);

    int getMaxBitRate();

    void setMaxBitRate(int bitRate);

    int getMaxItems();

    void setMaxItems(int max);

    boolean isNew();
}
