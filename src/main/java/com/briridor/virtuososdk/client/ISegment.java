/*
 * A segment links its remote path to a local file and to its parent asset by uuid.
 */
package com.briridor.virtuososdk.client;

/**
 * One segment of a segmented asset.
 */
public interface ISegment {

    int getId();

    String getParentUuid();

    String getRemotePath();

    String getFilePath();

    double getContentLength();

    double getCurrentSize();

    int getDownloadStatus();

    boolean isPending();

    boolean isEncryptionSegment();
}
