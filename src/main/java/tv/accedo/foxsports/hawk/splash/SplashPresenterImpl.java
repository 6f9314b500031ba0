/*
 * Drives the splash startup sequence between SplashView and SplashModel. On start it checks Google
 * Play services, then refreshes the appgrid when online or restores cached appgrid data when
 * offline. A successful refresh publishes the data, caches it, saves derived URLs and refreshes
 * the user order; the main app then launches, after SDK init if the user is logged in and the
 * download SDK is not yet initialised. A cache hit launches directly, while a miss shows the
 * no-connection dialog and waits for connectivity to start a refresh.
 */
package tv.accedo.foxsports.hawk.splash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Android;

public class SplashPresenterImpl implements SplashPresenter {
    public SplashView view;
    public SplashModel model;

    /**
     * Model results arrive here and decide the next dialog or step.
     */
    public SplashModel.Listener modelListener =  new SplashModel.Listener() {
        @Override
        public void onAppGridForceUpdate(Android androidMetadata) {
            // The indicator is hidden so it does not keep spinning behind the dialog.
            view.setLoadingIndicatorVisibility(false);
            view.showForceUpdateDialog(androidMetadata);
        }

        @Override
        public void onAppGridMaintenanceMode(String message) {
            view.setLoadingIndicatorVisibility(false);
            view.showMaintenanceDialog(message);
        }

        @Override
        public void onAppGridRefreshDone(boolean success, AppgridData appgridData) {
            // stop listening connection status changes of appgrid refreshing
            model.setListenToConnectionStatusChange(false);

            if(success){
                // mark that this is a refreshed data, not restored from cache
                appgridData.isRestoredFromCache = false;

                AppgridManager.getInstance().onNewAppgridDataAvailable(appgridData);
                model.saveNewAppgridDataToCache(view.getContext(), appgridData);
                model.savePlaybackRequestUrl(appgridData);
                model.saveFixtureDetailsUrl(appgridData);

                // Launch waits for the order refresh; onOrderRefreshDone makes the final decision.
                model.refreshUserOrder();
            }
            else{
                view.setLoadingIndicatorVisibility(false);
                view.showAppgridRefreshError();
            }
        }

        @Override
        public void onAppgridRestoreResult(@Nullable AppgridData appgridData) {
            if(appgridData != null){
                // mark that this is a restored data
                appgridData.isRestoredFromCache = true;

                AppgridManager.getInstance().onNewAppgridDataAvailable(appgridData);
                view.launchMainApp();
            }
            else{
                view.showNoConnectionDialog();
                view.setLoadingIndicatorVisibility(false);

                // still no connection, listen to any connection status change
                model.setListenToConnectionStatusChange(true);
            }
        }

        @Override
        public void onOrderRefreshDone() {
            // Logged-in users get the download SDK initialised before launch; logged-out users, or
            // an SDK already initialised, launch right away.
            if(UserManager.getInstance().isLoggedIn() && !model.isDownloadSDKInitialized()){
                model.initDownloadSDK();
            }
            else{
                view.launchMainApp();
            }
        }

        @Override
        public void onDownloadSDKInitDone(boolean success) {
            // Launches whether or not init succeeded, so an SDK failure never blocks startup.
            view.launchMainApp();
        }

        @Override
        public void onConnectionStatusChanged(boolean isConnected) {
            // Disconnect events are ignored; the no-connection dialog stays until a connection
            // returns.
            if(isConnected){
                // a connection is now available
                view.dismissNoConnectionDialog();
                view.setLoadingIndicatorVisibility(true);
                // The done callback of this refresh turns connectivity listening back off.
                model.startAppgridRefresh();
            }
        }
    };

    /**
     * SplashActivity is an AppCompatActivity and therefore a LifecycleOwner, so the bind below
     * happens for it.
     */
    public SplashPresenterImpl(@NonNull SplashView view, @NonNull SplashModel model){

        this.view = view;
        this.model = model;

        // set listener to handle async flows' results
        this.model.setListener(modelListener);

        // notify model the lifecycle owner (the view for this case)
        if(this.view instanceof LifecycleOwner){
            this.model.setLifecycleOwner((LifecycleOwner)this.view);
        }
    }

    @Override
    public void onAppgridRefreshFailureAccepted() {
        // A refresh failure, like maintenance mode, ends the app.
        view.closeApp();
    }

    @Override
    public void onMaintenanceAccepted() {
        view.closeApp();
    }

    @Override
    public void onPcdSDKRegistrationFailureAccepted() {
        view.launchMainApp();
    }

    @Override
    public void onUpdateAccepted(String url) {
        view.launchUpdateUrl(url);
    }

    @Override
    public void onUpdateSkipped() {
        // Shows the indicator again because the force-update callback hid it; the refresh flow
        // then continues.
        view.setLoadingIndicatorVisibility(true);
        model.onForceUpdateSkipped();
    }

    @Override
    public void onViewStart() {
        // Without Play services, startup stops here; the next onViewStart checks again.
        if (!model.isGooglePlayServicesAvailable()) {
            view.showUpdatePlayServicesDialog();
            view.setLoadingIndicatorVisibility(false);
            return;
        }

        if(model.hasNetworkConnection()){
            view.dismissNoConnectionDialog();
            view.setLoadingIndicatorVisibility(true);
            model.startAppgridRefresh();
        }
        else{
            // Offline start tries the cache; the result arrives in onAppgridRestoreResult.
            model.startAppgridRestore(view.getContext());
            view.setLoadingIndicatorVisibility(true);
        }
    }

    @Override
    public void onViewStop(boolean isFinishing){
        // Released on every stop, background or finish, so the next onViewStart restarts the whole
        // sequence.
        model.release();
    }
}
