/*
 * Declares the engine's contract for a segmented asset. It is filled from an HLS or HSS manifest,
 * holds its segments, hands them out one at a time for download, and keeps completion and error
 * counts and content protection licences.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.exceptions.AssetCreationFailedException;
import com.briridor.virtuososdk.internal.interfaces.hss.IHssManifest;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsManifest;

import java.util.List;
import java.util.Set;

/**
 * A segmented asset as the engine handles it: filled from its manifest, then downloaded segment
 * by segment.
 */
public interface IEngVSegmentedFile extends IEngVAsset, ISegmentedAsset {

    void populate(IHlsManifest aManifest, int aBitRate, String aCodecs) throws AssetCreationFailedException;

    /**
     * The HLS overload takes one bit rate, while this HSS overload takes separate minimum video
     * and audio bandwidths. Both may throw AssetCreationFailedException.
     */
    void populate(IHssManifest aManifest, int minimumHssVideoBandwidth, int minimumHssAudioBandwidth, String aCodecs) throws AssetCreationFailedException;

    int addSegments(List<String> aFragmentUrls);

    int addSegments(Context c, List<String> aFragmentUrls);

    void removeSegments(ContentResolver cr);

    void setLocalBaseDir(String dir);

    void regenerateFilePath(ContentResolver cr, String path, Context context);

    /**
     * pendingFragments and getNextDownloadSegment return the engine segment type, while the
     * getSegments family returns lists of the client ISegment type.
     */
    List<IEngVirtuosoFileSegment> pendingFragments(Context c);

    void updateSegment(Context c, ISegment fragment);

    List<ISegment> getSegments();

    List<ISegment> getSegments(Context context);

    List<ISegment> getAllSegments(Context context);

    /**
     * The two overloads select segments by type and subtype. One takes the type as an int and the
     * other as a String, and the subtype is a String in both.
     */
    List<ISegment> getSegmentsForTypes(Context context, int aType, String aSubType);

    List<ISegment> getSegmentsForTypes(Context context, String type, String subtype);

    double percentWeighting();

    int getHeight();

    int getWidth();

    long getBitRate();

    long getAudioBitRate();

    long getTargetDuration();

    String version();

    String codecs();

    int getVideoCompletedCount();

    void setVideoCompletedCount(int p);

    /**
     * Unlike getVideoCompletedCount, this getter needs a Context, while its setter does not.
     */
    int getCompletedCount(Context context);

    void setCompletedCount(int p);

    ContentValues getContentValues();

    boolean isContentProtected();

    String playlistType();

    boolean downloadEncryptionKeys();

    String getPlaybackManifest();

    void setValidatedFinalSize(double d);

    int getSegmentErrorCount();

    /**
     * Returns the count after incrementing it and sits between getSegmentErrorCount and
     * resetSegmentErrorCount, which act on the same count.
     */
    int incrementAndGetSegmentErrorCount();

    void resetSegmentErrorCount();

    /** 6 HLS, 7 HSS, 8 DASH */
    int segmentedFileType();

    /**
     * initDownloadSegmentProvider and finalizeDownloadSegmentProvider take no arguments and return
     * nothing, so any state they prepare is held by the implementing object.
     */
    void initDownloadSegmentProvider();

    void finalizeDownloadSegmentProvider();

    /**
     * This overload takes an integer set named downloadingKeysets alongside the Context, while the
     * one below takes only the Context.
     */
    IEngVirtuosoFileSegment getNextDownloadSegment(Context context, Set<Integer> downloadingKeysets);

    IEngVirtuosoFileSegment getNextDownloadSegment(Context context);

    boolean downloaderUpdateSegment(Context context, IEngVirtuosoFileSegment seg);

    boolean contentProtectionTypeIsSupported();

    String contentProtectionUuid();

    boolean fetchLicenses(Context context);

    boolean hasLicenses(Context context);
}
