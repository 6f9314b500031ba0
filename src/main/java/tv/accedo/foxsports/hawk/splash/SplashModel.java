/*
 * Contract for the splash screen's model: network and Play services checks, starting and stopping
 * the appgrid refresh, restoring cached appgrid data, saving derived URLs, refreshing the user
 * order and initialising the download SDK.
 */
package tv.accedo.foxsports.hawk.splash;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridRefreshFlow;
import tv.accedo.foxsports.hawk.network.OrderModel;

public interface SplashModel {

    /**
     * One listener receives every asynchronous result: refresh flow and order callbacks through
     * the inherited interfaces, plus cache restore, SDK init and connectivity changes.
     */
    interface Listener extends AppgridRefreshFlow.Listener, OrderModel.Listener{
        /**
         * Receives null when nothing could be restored from the cache.
         */
        void onAppgridRestoreResult(@Nullable AppgridData appgridData);

        void onDownloadSDKInitDone(boolean success);

        void onConnectionStatusChanged(boolean isConnected);
    }

    /**
     * @return mark if an active network connection is available
     */
    boolean hasNetworkConnection();

    void initDownloadSDK();

    boolean isDownloadSDKInitialized();

    boolean isGooglePlayServicesAvailable();

    void onForceUpdateSkipped();

    /**
     * Start/Re-start refreshing the Appgrid
     */
    void startAppgridRefresh();

    /**
     * Start to get the cached AppgridData
     * @param context the context
     */
    void startAppgridRestore(Context context);

    /**
     * Stop refreshing the AppGrid
     */
    void stopAppgridRefresh();

    void refreshUserOrder();

    void saveFixtureDetailsUrl(AppgridData appgridData);

    void saveNewAppgridDataToCache(Context context, AppgridData appgridData);

    void savePlaybackRequestUrl(AppgridData appgridData);

    void setLifecycleOwner(LifecycleOwner lifecycleOwner);

    /**
     * True starts delivering onConnectionStatusChanged to the listener; false stops it.
     */
    void setListenToConnectionStatusChange(boolean needToListenToConnectionStatusChange);

    void setListener(Listener listener);

    /**
     * Release resources
     */
    void release();
}
