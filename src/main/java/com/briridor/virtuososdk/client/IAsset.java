package com.briridor.virtuososdk.client;

/**
 * A downloadable asset: its state, sizes and expiry rules. Times are in seconds.
 */
public interface IAsset extends IIdentifier {

    String getAssetId();

    double getExpectedSize();

    double getCurrentSize();

    double getContentLength();

    int getDownloadStatus();

    long getCompletionTime();

    long getFirstPlayTime();

    long getStartWindow();

    void setStartWindow(long l);

    long getEndWindow();

    void setEndWindow(long l);

    /** expiry after download */
    long getEad();

    void setEad(long ead);

    /** expiry after play */
    long getEap();

    void setEap(long eap);
}
