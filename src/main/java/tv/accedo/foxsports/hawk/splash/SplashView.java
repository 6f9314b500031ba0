/*
 * Operations the presenter drives on the splash screen: dialogs, the loading indicator, launching
 * the main app or an update URL, and closing the app. SplashActivity implements it.
 */
package tv.accedo.foxsports.hawk.splash;

import android.content.Context;

import tv.accedo.foxsports.hawk.model.appgrid.metadata.Android;

public interface SplashView {
    void closeApp();

    void dismissNoConnectionDialog();

    Context getContext();

    void launchMainApp();

    void launchUpdateUrl(String url);

    void setLoadingIndicatorVisibility(boolean isVisible);

    void showAppgridRefreshError();

    void showForceUpdateDialog(Android androidMetadata);

    void showMaintenanceDialog(String message);

    void showNoConnectionDialog();

    void showPcdSDKRegistrationError();

    void showUpdatePlayServicesDialog();
}
