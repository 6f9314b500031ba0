/*
 * Checks a downloaded asset and repairs what it can. Plain files (type 1) are compared by on-disk
 * length against the expected content length, and segmented assets (type 4) are checked segment by
 * segment by status and size. validateContentLengths reports whether content is sane.
 * handleInvalidContent spends one of three retries and calls removeBadContent, which sets
 * resultCode for handleInvalidContent to return. Segment repairs go through deleteFragment and
 * recoverFragment and are persisted with DownloaderImpl.updateFragment, while asset-level changes
 * go to the engine's download queue. The segment list is read once at construction and reused by
 * every later call.
 */
package com.briridor.virtuososdk.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import util.text.MessageFormatter;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.util.List;

/**
 * Designed to test for errors in download, sanity check content, and recover it where necessary
 */
public class SanityChecker {
    /**
     * segments is loaded only for type 4 and stays null otherwise, so only the type-4 branches
     * read it. accumulatedSize is filled by validateContentLengths, and resultCode is set by
     * removeBadContent.
     */
    public IEngVAsset  asset;
    public List<ISegment> segments;
    public double accumulatedSize;
    public int resultCode;
    public DownloaderImpl.DownloadState downloadState;

    public SanityChecker(IEngVAsset a, DownloaderImpl.DownloadState state) {
        asset = a;
        accumulatedSize = 0;
        downloadState = state;
        // type 4: segmented asset
        if (a.getType() == 4) {
            // Fetched once here, so the later methods iterate this list rather than querying
            // again.
            segments = ((IEngVSegmentedFile)a).getSegments(CommonUtil.getApplicationContext());
        }
    }

    /** Validates the size of the downloaded asset and checks to see that all segments for segmented assets
     *  are completed.
     * @return   true if content validates, else false
     */
    public boolean validateContentLengths(int errorCount) {
        boolean result = true;
        //Check the length of the content
        if (this.asset.getType() == 1) {
            CnCLogger.Log.dev("validateContentLengths for file");
            // The check passes only if the file on disk has exactly getContentLength bytes after
            // truncation to long, and per java.io.File a missing file has length 0.
            // accumulatedSize takes the on-disk length even when the check fails.
            IEngVFile a = (IEngVFile)asset;
            String filePath = a.internalFilePath();
            File f = new File(filePath);
            long contentLength = (long) a.getContentLength();
            long fileLength = f.length();

            if (fileLength != contentLength) {
                //Signal that the file is invalid so the assetStatus can be checked
                result = false;
            }
            accumulatedSize = fileLength;

        } else if (this.asset.getType() == 4) {
            CnCLogger.Log.dev("validateContentLengths for segmented");
            // A segment not at status 10, the status recoverFragment sets when it marks a segment
            // complete, counts as an error. It fails the check at once if it is an encryption
            // segment; otherwise it fails only once the count passes errorCount. Example with
            // errorCount 2: two incomplete media segments are tolerated and the third sets result
            // to false. A complete segment whose size differs from its content length also fails.
            // Only complete, matching segments add to accumulatedSize.
            int accumulatedErrorCount = 0;
            for (ISegment f : segments) {
                IEngVirtuosoFileSegment fragment = (IEngVirtuosoFileSegment) f;
                double fragmentContentLength = fragment.getContentLength();
                double currentFragmentSize = fragment.getCurrentSize();
                int status = fragment.getDownloadStatus();
                if (status != 10) {
                    accumulatedErrorCount++;
                    CnCLogger.Log.w("validateContentLengths for segmented failure - fragment not complete " +
                            "errorCount:" + accumulatedErrorCount + " acceptable:" + errorCount  +
                            " segment id = " + fragment.getId() + " status = " + Common.AssetStatus.AssetStatusToString(status) +
                            " [ contentLength: " + fragmentContentLength + ", currentSize: " + currentFragmentSize + " ] equal = " +
                            CommonUtil.DoubleCompare.equals (currentFragmentSize, fragmentContentLength));
                    if (fragment.isEncryptionSegment() || accumulatedErrorCount > errorCount) {
                        //Signal that the file is invalid so the status can be checked
                        result = false;
                    }
                    continue;
                } else if (!CommonUtil.DoubleCompare.equals(currentFragmentSize, fragmentContentLength)) {
                    result = false;
                    CnCLogger.Log.w("Current size does not match content length: current size: " + currentFragmentSize + ", content length: " + fragmentContentLength);
                    continue;
                }
                accumulatedSize += currentFragmentSize;
            }
        }

        return result;
    }

    /** Action performed when output is not sane
     * @param d downloader used to update the removed fragments
     * @return resulting error code
     */
    public int handleInvalidContent(DownloaderImpl d) {
        // Starts from 514 while retries remain, spending one, or 10 once they are exhausted, then
        // always calls removeBadContent. Only on the retry path, and only if something was
        // removed, is the asset marked pending and resultCode returned instead. Example:
        // retryCount 1 on a file larger than expected gives retryCount 2, deletes the file, marks
        // the asset pending and returns 10.
        int newErr = 0;
        if (canRetry()) {
            CnCLogger.Log.w("Not sane but more attempts remain: EDownloadSanityCheckedFailed");
            newErr = 514;
            recordRetry();
        } else {
            newErr = 10;
            CnCLogger.Log.w("Manifest not sane -- attempts exhausted: EDownloadBlockedErrorFileExpectedSize");
        }
        CnCLogger.Log.w("Removing bad fragments");
        if (removeBadContent(d) && (newErr == 514)) {
            asset.setPending(true);
            newErr = resultCode;
        }
        return newErr;
    }

    /**
     * Assert whether there is capacity for a retry.
     * @return whether we can retry or not.
     */
    public boolean canRetry() {
        // Allows a retry while the stored count is 0, 1 or 2, and recordRetry is what advances it.
        return asset.retryCount() < 3;
    }

    /**
     * Checks the completed segment count against the total, allowing for the permitted number of errors.
     */
    public boolean checkCount(int permittedErrors) {
        if (asset.getType() == 4) {
            ISegmentedAsset segmentedAsset = (IEngVSegmentedFile) asset;
            int totalSegments = segmentedAsset.getTotalSegments();
            int completedSegments = segmentedAsset.getTotalSegmentsComplete();
            if (totalSegments != completedSegments) {
                // When the cached completed count exceeds the total, it is replaced by the number
                // of segment rows under this asset whose errorType is 10. That number is also
                // written back to the asset.
                if (completedSegments > totalSegments) {
                    // The completed count is out of range, so take it from the database
                    ContentResolver resolver = downloadState.context.getContentResolver();
                    Cursor cursor = null;
                    try {
                        // The query targets the segment table's /parent/<uuid> path under the
                        // engine's authority and fetches only _id. The finally block closes the
                        // cursor even if reading throws.
                        cursor = resolver.query(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(downloadState.authority)
                                + "/parent/" + asset.getUuid()), new String[]{"_id"}, "errorType=10", null, null);
                        if (cursor != null) {
                            int count = cursor.getCount();
                            CnCLogger.Log.v("setting completed to value from db. old =  " + completedSegments
                                    + " dbcompleted = " + count);
                            ((IEngVSegmentedFile) asset).setCompletedCount(count);
                            completedSegments = count;
                        }
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
                int segmentErrorCount = ((IEngVSegmentedFile) asset).getSegmentErrorCount();
                CnCLogger.Log.d("checkCount total = " + totalSegments + " completed = " + completedSegments
                        + " errored = " + segmentErrorCount + "permitted errs = " + permittedErrors);
                // Example with total 100, permitted 5 and 2 errored: 97 completed gives 99 and
                // returns false, while 98 completed gives 100 and returns true.
                if (permittedErrors >= segmentErrorCount && completedSegments + segmentErrorCount != totalSegments) {
                    return false;
                }
            }
            return true;
        }
        // Non-segmented assets pass only when they are plain files of type 1, and any other type
        // returns false.
        return asset.getType() == 1;
    }

    public boolean removeBadContent(DownloaderImpl d) {
        CnCLogger.Log.w("removeBadContent");
        if (this.asset.getType() == 4) {
            // Segmented assets set resultCode to 514 and report true only if removeBadFragments
            // counted at least one bad segment.
            resultCode = 514;
            return (removeBadFragments(d) > 0);
        } else if (this.asset.getType() == 1) {
            IEngVFile a = (IEngVFile)asset;
            String filePath = a.internalFilePath();
            File f = new File(filePath);
            long contentLength = (long) a.getContentLength();
            long fileLength = f.length();

            if (fileLength != contentLength) {
                CnCLogger.Log.w(MessageFormatter.builder("Content size for file: ").append(a.getAssetId())
                        .append(" is invalid [reported: ").append(contentLength)
                        .append(", actual:").append(fileLength).append("]")
                        .toString());
                // A file larger than expected is deleted, its size is zeroed and resultCode
                // becomes 10. A shorter file is kept, set to status 1 and pending, and pushed to
                // the download queue with resultCode 514. Either mismatch returns true, while
                // matching lengths return false and leave resultCode unchanged.
                if (fileLength > contentLength) {
                    CnCLogger.Log.i(MessageFormatter.concat("Deleting file: ", filePath));
                    boolean deleteResult = f.delete();
                    CnCLogger.Log.i(MessageFormatter.builder("Delete successful? ").append(deleteResult  ? "true" : "false").toString());
                    a.setCurrentSize(0);
                    resultCode = 10;
                } else { //Don't panic yet--the file was not too big so it could still be ok
                    resultCode = 514;
                    a.setDownloadStatus(1);
                    a.setPending(true);
                    downloadState.engine.getDownloadQueue().updateFromDownloader(asset,true);
                }
                return true;
            }
        }
        return false;
    }

    public int removeBadFragments(DownloaderImpl downloader) {
        // bad counts segments that had to be discarded, and badVideo counts those of type 2.
        // Segments that are recovered or only reset to pending are not counted. The branches
        // handle three cases: complete but the wrong size, status 2, and status 1 but not pending.
        int bad = 0;
        int badVideo = 0;

        for (ISegment f : segments) {
            // A segment marked complete whose size disagrees with its content length is deleted
            // outright, with no recovery attempt.
            if (f.getDownloadStatus() == 10) {
                double fragmentContentLength = f.getContentLength();
                double currentFragmentSize = f.getCurrentSize();
                if (CommonUtil.DoubleCompare.equals(currentFragmentSize, fragmentContentLength)) {
                    continue;
                }
                IEngVirtuosoFileSegment fragment = (IEngVirtuosoFileSegment)f;
                String filePath = fragment.internalFilePath();
                File fragmentFile = null;
                if (!TextUtils.isEmpty(filePath)) {
                    fragmentFile = new File(filePath);
                    CnCLogger.Log.w(MessageFormatter.builder("bad fragment: id = ").append(f.getId())
                            .append(", parent UUID =  ").append(f.getParentUuid())
                            .append(", url = ").append(f.getRemotePath())
                            .append(", contentLength = ").append(fragmentContentLength)
                            .append(", currentSize: ").append(currentFragmentSize)
                            .append(", fileLength ").append(fragmentFile.length()).toString());
                } else {
                    CnCLogger.Log.e(MessageFormatter.builder("bad fragment: id = ").append(f.getId())
                            .append(", parent UUID =  ").append(f.getParentUuid())
                            .append(", url = ").append(f.getRemotePath())
                            .append(", contentLength = ").append(fragmentContentLength)
                            .append(", currentSize: ").append(currentFragmentSize)
                            .append("- INVALID FILE PATH").toString());
                }
                deleteFragment(fragment, downloader);
                //We have deleted it so fall through to the incrementing of count.
                if (fragment.getType() == 2) {
                    badVideo++;
                }
                bad++;
            } else if (f.getDownloadStatus() == 2) {
                double fragmentContentLength = f.getContentLength();
                double currentFragmentSize = f.getCurrentSize();
                IEngVirtuosoFileSegment fragment = (IEngVirtuosoFileSegment)f;
                //If the current size is the same as the content length, the fragment is downloaded and can be
                //recovered. If not, the downloaded part is treated as corrupt and reset to pending.
                if (CommonUtil.DoubleCompare.equals(currentFragmentSize, fragmentContentLength)) {
                    // On failure recoverFragment has already deleted and reset the segment, so
                    // only the counters are updated here.
                    if (recoverFragment(downloader, fragment, fragmentContentLength, currentFragmentSize)) {
                        continue;
                    } else if (fragment.getType() == 2) { //Corrupt
                        badVideo++;
                    }
                } else { //It is not complete, so set it to pending
                    CnCLogger.Log.w(MessageFormatter.builder("bad fragment: id = ").append(f.getId())
                            .append(", parent UUID =  ").append(f.getParentUuid())
                            .append(", url = ").append(f.getRemotePath())
                            .append(", contentLength = ").append(fragmentContentLength)
                            .append(", currentSize: ").append(currentFragmentSize)
                            .append(", status: DOWNLOADING").toString());
                    deleteFragment(fragment, downloader);
                    if (fragment.getType() == 2) {
                        badVideo++;
                    }
                }
                bad++;
            }
            else if (f.getDownloadStatus() == 1 && !f.isPending()) {
                IEngVirtuosoFileSegment fragment = (IEngVirtuosoFileSegment)f;

                double fragmentContentLength = f.getContentLength();
                double currentFragmentSize = f.getCurrentSize();

                // The negated comparisons also catch NaN. If either size is not positive, or the
                // two differ, the segment keeps its file, is only reset to pending and persisted,
                // and is not counted as bad. When both sizes agree, the on-disk length decides
                // through recoverFragment.
                if (!(currentFragmentSize > 0) || !(fragmentContentLength > 0) || !CommonUtil.DoubleCompare.equals(currentFragmentSize, fragmentContentLength)) {
                    CnCLogger.Log.d(MessageFormatter.builder("Reseting fragment to pending: ").append(fragment.getId())
                            .append(", parent = ").append(fragment.getParentUuid())
                            .append(", contentLength = ").append(fragmentContentLength)
                            .append(", currentSize: ").append(currentFragmentSize).toString());
                    fragment.setDownloadStatus(1);
                    fragment.setPending(true);
                    downloader.updateFragment ((IEngVSegmentedFile) asset, fragment);
                    continue;
                } else if (recoverFragment(downloader, fragment, fragmentContentLength, currentFragmentSize)) {
                    continue;
                } else if (fragment.getType() == 2) {
                    badVideo++;
                }
                bad++;
            }
        }
        ((IEngVSegmentedFile)asset).setCompletedCount(segments.size() - bad);
        ((IEngVSegmentedFile)asset).setVideoCompletedCount(((IEngVSegmentedFile)asset).getVideoCompletedCount() - badVideo);

        // By now the completed count is the list size minus bad, and the video count has dropped
        // by badVideo. Example: 50 segments with 3 bad, 2 of them type 2, give a completed count
        // of 47 and a video count 2 lower.
        CnCLogger.Log.i("removeBadFragments: removed " + bad + " bad fragments and " + badVideo + "bad video fragments");
        return bad;
    }

    /**
     * Deletes and resets every segment not at status 10 and returns how many there were. Unlike
     * removeBadFragments, it leaves the asset's completed counts untouched.
     */
    public int removeIncompleteFragments(DownloaderImpl downloader) {
        int bad = 0;

        for (ISegment f : segments) {
            if (f.getDownloadStatus() != 10) {
                deleteFragment((IEngVirtuosoFileSegment)f, downloader);
                bad++;
            }
        }
        return bad;
    }

    /**
     * Returns the value accumulated by validateContentLengths, which is 0 before any call.
     */
    public double finalSize() {
        return accumulatedSize;
    }

    public void recordRetry() {
        // Increments the retry count on the asset, which canRetry reads directly. It then passes
        // the asset to the download queue through updateFromDownloader.
        asset.setRetryCount(asset.retryCount() + 1);
        downloadState.engine.getDownloadQueue().updateFromDownloader(asset,true);
    }

    public final boolean recoverFragment(DownloaderImpl downloader, IEngVirtuosoFileSegment fragment,
                                    double fragmentContentLength, double currentFragmentSize) {
        // Callers reach this only after finding currentFragmentSize equal to the content length.
        // The on-disk length, widened to double, must match it too for the segment to be set to
        // status 10, not pending, and persisted. An empty path or a different length deletes and
        // resets the segment and returns false.
        boolean recovered = true;
        String filePath = fragment.internalFilePath();
        if (TextUtils.isEmpty(filePath)) {
            CnCLogger.Log.e(MessageFormatter.builder("bad fragment: id = ").append(fragment.getId())
                    .append(", parent UUID =  ").append(fragment.getParentUuid())
                    .append(", url = ").append(fragment.getRemotePath())
                    .append(", contentLength = ").append(fragmentContentLength)
                    .append(", currentSize: ").append(currentFragmentSize)
                    .append("- INVALID FILE PATH").toString());
            deleteFragment(fragment, downloader);
            recovered = false;
        } else {
            //If the file length matches, mark the fragment as complete.
            File fragmentFile = new File(filePath);
            if (fragmentFile.length() == currentFragmentSize) {
                fragment.setDownloadStatus(10);
                fragment.setPending(false);
                downloader.updateFragment ((IEngVSegmentedFile) asset, fragment);
                CnCLogger.Log.d(MessageFormatter.builder("Recovering fragment: id = ").append(fragment.getId())
                        .append(", parent UUID = ").append(fragment.getParentUuid())
                        .append(", contentLength = ").append(fragmentContentLength)
                        .append(", currentSize: ").append(currentFragmentSize).toString());
            } else {
                deleteFragment(fragment, downloader);
                recovered = false;
            }
        }
        return recovered;
    }

    public final void deleteFragment(IEngVirtuosoFileSegment fragment, DownloaderImpl downloader) {
        // A failed File.delete is only logged. The record is reset either way: size and content
        // length to 0, status 1 and pending. It is then written back through updateFragment.
        String filePath = fragment.internalFilePath();
        File fragmentFile = null;
        if (!TextUtils.isEmpty(filePath)) {
            fragmentFile = new File(filePath);
            CnCLogger.Log.i(MessageFormatter.concat("Deleting fragment: ", filePath));
            boolean deleteResult = fragmentFile.delete();
            CnCLogger.Log.i(MessageFormatter.builder("Delete successful? ").append(deleteResult ? "true" : "false").toString());
        } else {
            CnCLogger.Log.e("Invalid File Path cannot delete file");
        }
        fragment.setCurrentSize(0);
        CnCLogger.Log.i("Set size of deleted fragment to 0");
        fragment.setDownloadStatus(1);
        fragment.setPending(true);
        CnCLogger.Log.i("Set status back to AssetStatus.DOWNLOAD_PENDING");
        fragment.setContentLength(0);
        CnCLogger.Log.i("Set  deleted fragment to 0");
        downloader.updateFragment ((IEngVSegmentedFile) asset, fragment);
        CnCLogger.Log.i("Called update() on fragment");
    }
}
