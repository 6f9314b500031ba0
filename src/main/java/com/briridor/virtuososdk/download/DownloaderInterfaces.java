/*
 * Groups the contracts the download engine is built on as nested interfaces with no behaviour of
 * their own. IDownloader is the control surface and, through its two supertypes, also receives
 * battery and connectivity callbacks. DownloadProvider and DownloaderObserver take the IDownloader
 * they act for as an argument. cleanup receives an IDownloaderCleanupObserver, whose
 * cleanupComplete is its callback, and IThroughput wraps the single rate returned by the three
 * throughput queries.
 */
package com.briridor.virtuososdk.download;

import android.os.Bundle;
import android.os.Parcelable;

import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoDownloadEngineStatus;
import com.briridor.virtuososdk.monitor.BatteryMonitor;
import com.briridor.virtuososdk.monitor.ConnectivityMonitor;

public final class DownloaderInterfaces {
    /**
     * Interface to interact with and direct the downloader
     */
    public interface IDownloader extends BatteryMonitor.IBatteryObserver, ConnectivityMonitor.IOnConnectivityChangeObserver {

        void setClientConfiguration(Bundle config, int maxSegErr, int maxAttempts);
        void verifyState();
        void InitiliazationComplete();
        void broadcastStatus();
        int state(); // Current downloader state
        /**
         * There are three separate readings, and each yields an IThroughput whose mbs() returns
         * the rate as a double.
         */
        IThroughput currentThroughput();
        IThroughput overallThroughput();
        IThroughput windowedThroughput();
        void registerExternalSegmentDownload(ISegmentedAsset asset, int segmentNumber);
        void setTestSettings(Bundle testSettings);
        void clearTestSettings();
        void cleanup(IDownloaderCleanupObserver observer);
        IVirtuosoDownloadEngineStatus status();
        String authority();

        boolean powerStatusOK();
        void NewItem();
        void ItemRemoved(boolean validUrl);
        void Pause();
        void Resume();
        void FlushBegin();
        void FlushEnd();
        void SettingChange(int type);
        void RetryOnStorageChange();
        void BatterySettingChanged();

        void deletionComplete(int assetToken);
    }

    public interface DownloadProvider
    {
        double getAllowedCellQuota(IDownloader downloader);
        double getAllowedStorageQuota(IDownloader downloader);
        int getMaxSegmentErrors();
        Bundle getItemBundle(IDownloader downloader);
        Bundle getProgressUpdateConfiguration(IDownloader downloader);
        void SetExpired();
    }

    public interface IDownloaderCleanupObserver {
        void cleanupComplete();
    }

    /**
     * An observer on the downloader, used to update status and other notifications.
     */
    public interface DownloaderObserver {
        /**
         * Data arrives either as an int key plus a Parcelable or as a Bundle. hlsProgressUpdate
         * and saveFileState also take an immediate flag.
         */
        void downloadUpdate(IDownloader downloader, int updateKey, Parcelable update);
        void hlsProgressUpdate(IDownloader downloader, Bundle extra, boolean immediate);
        void segmentsComplete(IDownloader downloader, Bundle extra);
        void quotaUpdate(IDownloader downloader, Bundle extra);
        void saveFileState(IDownloader downloader, Bundle extra, boolean immediate);
    }

    public interface IThroughput {
        double mbs();
    }
}
