/*
 * Implements the splash model by delegating to helpers: AppgridRefreshFlow for refreshes, an
 * AppgridRestoreTask for cached data, OrderModel for the user order, D2GModel for the download SDK
 * and ConnectivityManager for network changes. Results come back through the single Listener given
 * to setListener, with null checks so results arriving while no listener is set are dropped. The
 * refresh flow and connectivity manager are created lazily. release() stops or cancels the
 * helpers, after which the start methods can be called again.
 */
package tv.accedo.foxsports.hawk.splash;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import tv.accedo.foxsports.hawk.Injector;
import tv.accedo.foxsports.hawk.appgrid.AppgridCacheTask;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridRefreshFlow;
import tv.accedo.foxsports.hawk.appgrid.AppgridRestoreTask;
import tv.accedo.foxsports.hawk.manager.ConnectivityManager;
import tv.accedo.foxsports.hawk.network.OrderModel;
import tv.accedo.foxsports.hawk.offline.D2GModel;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.NetworkUtil;
import tv.accedo.foxsports.hawk.util.SharedPreferencesController;

public class SplashModelImpl implements SplashModel {

    public ConnectivityManager connectivityManager;

    public Listener listener;

    /**
     * Created on the first startAppgridRefresh with the listener set at that moment, then reused;
     * a later setListener does not reach it, so set the listener first.
     */
    public AppgridRefreshFlow refreshFlow;

    /**
     * Kept so a newer restore or release() can cancel it; cancel(false) does not interrupt a
     * background thread already running.
     */
    public AsyncTask restoreTask;

    /**
     * The SDK init listener is added again before each init, since release() clears it. Its
     * results reach the current listener, if one is set.
     */
    public D2GModel d2gModel = Injector.INSTANCE.provideD2GModel();

    /**
     * The null check covers callbacks that arrive while no listener is set.
     */
    public ConnectivityManager.Listener connectivityListener = new ConnectivityManager.Listener() {
        @Override
        public void onConnectionStatusChanged(boolean isConnected) {
            if(listener != null) listener.onConnectionStatusChanged(isConnected);
        }
    };

    public D2GModel.SimpleListener sdkInitListener = new D2GModel.SimpleListener(){
        @Override
        public void onSDKInitResult(boolean success) {
            if(listener != null) listener.onDownloadSDKInitDone(success);
        }
    };

    public OrderModel orderModel;

    public SplashModelImpl(){
        orderModel = new OrderModel();
        // Registered here for the first init; later inits register again as the field comment
        // describes.
        d2gModel.addListener(sdkInitListener);
    }

    @Override
    public boolean hasNetworkConnection() {
        return NetworkUtil.isConnected();
    }

    @Override
    public void initDownloadSDK() {
        d2gModel.addListener(sdkInitListener);
        d2gModel.initSDK();
    }

    @Override
    public boolean isDownloadSDKInitialized(){
        return d2gModel.isSDKInitialized();
    }

    @Override
    public boolean isGooglePlayServicesAvailable() {
        return DeviceUtil.isGooglePlayServicesAvailable();
    }

    @Override
    public void onForceUpdateSkipped() {
        if(refreshFlow != null)
            refreshFlow.onForceUpdateSkipped();
    }

    @Override
    public void startAppgridRefresh() {
        if(refreshFlow == null) {
            refreshFlow = new AppgridRefreshFlow(listener);
        }
        refreshFlow.start();
    }

    @Override
    public void startAppgridRestore(Context context) {
        // A restore already in flight is cancelled first, so only one task is tracked at a time.
        if(restoreTask != null)
            restoreTask.cancel(false);

        restoreTask = new AppgridRestoreTask(context).execute(new AppgridRestoreTask.Callback() {
            @Override
            public void onAppgridRestoreResult(@Nullable AppgridData appgridData) {
                if(listener != null) listener.onAppgridRestoreResult(appgridData);
            }
        });
    }

    @Override
    public void stopAppgridRefresh() {
        if(refreshFlow != null)
            refreshFlow.stop();
    }

    @Override
    public void refreshUserOrder() {
        orderModel.refresh();
    }

    @Override
    public void saveFixtureDetailsUrl(AppgridData appgridData) {
        // The raw map value is cast to String, its API tags are filled by AppgridManager, and the
        // result is stored under prefFixtureDetailsUrl.
        String endpoint = (String) appgridData.getApiEndpointsMap().get("fixtureAndResultsByFixtureId");
        endpoint = AppgridManager.getInstance().replaceAPITags(endpoint);

        SharedPreferencesController.getInstance().saveString("prefFixtureDetailsUrl", endpoint);
    }

    @Override
    public void saveNewAppgridDataToCache(Context context, AppgridData appgridData) {
        // The cache write runs as its own task with no handle kept, so release() cannot cancel it.
        new AppgridCacheTask(context, appgridData).execute();
    }

    @Override
    public void savePlaybackRequestUrl(AppgridData appgridData){
        String vimondPlatformStr = appgridData.getMetaData().getAndroidConfig().getVimondPlatformStr();

        String endpoint = (String) appgridData.getApiEndpointsMap().get("videoPlaybackDetails");

        // fill in the platform and append the fixed query parameters
        String playbackRequestUrl = AppgridManager.getInstance().replaceAPITags(endpoint).replace("{{platform}}", vimondPlatformStr)
                + "?protocol=HLS&app_name=hawk-android-app";

        // store to shared preferences
        SharedPreferencesController.getInstance().saveString("prefPlaybackRequestUrl", playbackRequestUrl);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner){
        // Lets D2GModel follow the screen's lifecycle; the presenter passes the activity here.
        d2gModel.bindLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setListenToConnectionStatusChange(boolean needToListenToConnectionStatusChange) {
        // The manager is created on first need and reused until release() clears it; false only
        // removes the listener and keeps the manager.
        if(needToListenToConnectionStatusChange){
            if(connectivityManager == null){
                connectivityManager = new ConnectivityManager();
            }
            connectivityManager.addListener(connectivityListener);
        }
        else{
            if(connectivityManager != null){
                connectivityManager.removeListener(connectivityListener);
            }
        }
    }

    @Override
    public void setListener(Listener l){
        this.listener = l;
        // Order results go straight to the same listener, so onOrderRefreshDone reaches the
        // presenter without passing through this class.
        orderModel.setListener(l);
    }

    @Override
    public void release() {
        // Every helper is stopped or cancelled, but the listener stays set, so the next start can
        // reuse this instance.
        orderModel.cancel();
        d2gModel.release();

        if(refreshFlow != null)
            refreshFlow.stop();

        if(restoreTask != null)
            restoreTask.cancel(false);

        if(connectivityManager != null){
            // The field is cleared, so a later true call registers a new instance.
            connectivityManager.release();
            connectivityManager = null;
        }
    }
}
