/*
 * Callbacks the splash view forwards to its presenter: dialog button choices and the view's start
 * and stop.
 */
package tv.accedo.foxsports.hawk.splash;

public interface SplashPresenter {
    void onAppgridRefreshFailureAccepted();

    void onMaintenanceAccepted();

    void onPcdSDKRegistrationFailureAccepted();

    void onUpdateAccepted(String url);

    void onUpdateSkipped();

    void onViewStart();

    void onViewStop(boolean isFinishing);
}
