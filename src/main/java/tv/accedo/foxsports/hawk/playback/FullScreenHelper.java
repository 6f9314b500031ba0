/*
 * Switches a player screen in and out of full screen. On entry it hides registered views, locks
 * the drawer closed, lets the player lay itself out full screen, hides the system bars whenever
 * the player controls hide, and asks for landscape. The requested orientation, the system UI flags
 * and each view's visibility are saved, then put back on exit or release. While in full screen it
 * listens to drawer insets, control visibility and system UI changes, and toggleFullScreen
 * attaches and detaches these listeners together. After forcing an orientation, an
 * OrientationEventListener waits for the device to match it, then hands rotation back to the user.
 */
package tv.accedo.foxsports.hawk.playback;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.OrientationEventListener;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.view.DownloadStatusBar;
import tv.accedo.foxsports.hawk.view.WindowInsetsAwareDrawerLayout;

/**
 * Holds only weak references to the activity, player container, drawer and views, so it does not
 * keep a closed screen alive. toggleFullScreen and several callbacks check these references before
 * use.
 */
public class FullScreenHelper
        implements WindowInsetsAwareDrawerLayout.WindowInsetsChangedListener,
        PlayerControls.VisibilityListener,
        View.OnSystemUiVisibilityChangeListener {

    //region variables-----------------------------------------------------------------------------

    public WeakReference<Activity> activityRef;
    /**
     * The player whose layout, controls and subview padding change with full screen.
     */
    public WeakReference<PlayerContainer> playerContainerRef;
    /**
     * Stays null when the activity has no drawer_layout view.
     */
    public WeakReference<WindowInsetsAwareDrawerLayout> drawerLayoutRef;

    public Listener fullScreenListener;
    /**
     * The requested orientation read at construction. restoreScreenOrientation puts it back during
     * release.
     */
    public int savedOrientation;
    /**
     * The system UI flags read at construction. They are restored on exit from full screen and on
     * release.
     */
    public int savedUiVisibility;
    public OrientationEventListener orientationListener;

    /**
     * The helper's own record of the mode. Both toggleFullScreen and forceFullScreen set it before
     * their side effects, and the orientation listener reads it to choose which angles end a
     * forced orientation.
     */
    public boolean fullScreen;
    /**
     * One entry per view passed in. A null view gives an entry with no reference, which the hide
     * and restore loops skip.
     */
    public List<ViewVisibilityState> viewStates;


    //endregion------------------------------------------------------------------------------------

    //region constructor & initiator---------------------------------------------------------------

    /**
     * FullScreenHelper
     * to help handle the full screen logic
     * with the playback part
     */
    public FullScreenHelper(Activity activity, PlayerContainer playerContainer, View... views) {
        // The helper assumes the screen is not in full screen when it is built.
        fullScreen = false;

        viewStates = new LinkedList<>();
        activityRef = new WeakReference<>(activity);

        // activityRef.get() is read right after being set from the parameter, so the activity
        // passed in must not be null.
        WindowInsetsAwareDrawerLayout drawerLayout = activityRef.get().findViewById(R.id.drawer_layout);
        if (drawerLayout != null)
            drawerLayoutRef = new WeakReference<>(drawerLayout);

        playerContainerRef = new WeakReference<>(playerContainer);

        // Captured once here, so what release restores is the state before the helper changed
        // anything, provided the helper is built before full screen is entered.
        savedOrientation = activityRef.get().getRequestedOrientation();
        savedUiVisibility = activityRef.get().getWindow().getDecorView().getSystemUiVisibility();

        if (!CommonUtil.isNull(views)) {
            for (View view : views) {
                viewStates.add(new ViewVisibilityState(view));
            }
        }

        // The listener is only created here. It is enabled only when toggleFullScreen forces an
        // orientation.
        initOrientationListener();
    }

    /**
     * initiator of the orientation listener
     * which hands the orientation back to the user
     * once the device is rotated to the requested orientation
     */
    private void initOrientationListener() {

        // Fires only while enabled, which is between a forced orientation change and the device
        // reaching that orientation.
        orientationListener = new OrientationEventListener(activityRef.get()) {
            @Override
            public void onOrientationChanged(int orientation) {

                // auto rotate disabled, do not manually listen to the orientation sensor
                if (DeviceUtil.isOrientationLocked())
                    return;

                // Angles are degrees from OrientationEventListener. In full screen the window is
                // forced to landscape, so the hand-back waits until the device is near 90 or 270:
                // 265 passes, 240 does not. Outside full screen it waits for portrait, near 0 or
                // 180. The unknown-angle value -1 matches neither.
                boolean reverseOrientation = (fullScreen) ?
                        (orientation > 250 && orientation < 290) || (orientation > 70 && orientation < 110) :
                        (orientation > 340) || (orientation >= 0 && orientation < 20) || (orientation > 160 && orientation < 200);

                // Until the device is held in the forced orientation, the window stays locked to
                // it.
                if (!reverseOrientation)
                    return;

                if (CommonUtil.isNull(activityRef))
                    return;

                // USER returns rotation to the user's own setting. Disabling the listener right
                // after makes each forced change hand back control once.
                activityRef.get().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_USER
                );
                orientationListener.disable();
            }
        };
    }

    //endregion------------------------------------------------------------------------------------

    //region view visibility states management-----------------------------------------------------

    /**
     * hide registered views
     */
    public final void hideRegisteredViews() {
        if (CommonUtil.isNull(viewStates))
            return;

        for (ViewVisibilityState state : viewStates) {
            if (CommonUtil.isNull(state.viewRef))
                continue;

            // Visibility is read again here rather than kept from the constructor, so restore puts
            // back what each view showed just before entering full screen.
            state.savedVisibility = state.viewRef.get().getVisibility();
            state.viewRef.get().setVisibility(View.GONE);

            // force the download status bar to stay hidden
            if (state.viewRef.get() instanceof DownloadStatusBar) {
                ((DownloadStatusBar) state.viewRef.get()).forceHidden(true);
            }
        }
    }

    /**
     * restore the visibility of registered
     * views to the status prior full screen
     */
    public final void restoreRegisteredViews() {
        if (CommonUtil.isNull(viewStates))
            return;

        for (ViewVisibilityState state : viewStates) {
            if (CommonUtil.isNull(state.viewRef))
                continue;

            // Puts back the value saved by the last hide, or the constructor's value if the views
            // were never hidden.
            state.viewRef.get().setVisibility(state.savedVisibility);

            // release the forced hidden state of the download status bar
            if (state.viewRef.get() instanceof DownloadStatusBar) {
                ((DownloadStatusBar) state.viewRef.get()).forceHidden(false);
            }
        }
    }

    /**
     * View visibility state inner class
     * to save the state of the visibility prior
     * to full screen
     */
    public class ViewVisibilityState {
        /**
         * Weak so a registered view that goes away is not kept in memory by the helper.
         */
        public WeakReference<View> viewRef;
        public int savedVisibility;

        public ViewVisibilityState(View view) {
            // A null view leaves both fields unset.
            if (view == null) return;
            viewRef = new WeakReference<>(view);
            savedVisibility = view.getVisibility();
        }
    }

    //endregion------------------------------------------------------------------------------------

    //region listener management & public callable methods-----------------------------------------

    /**
     * set the full screen listener
     */
    public void setListener(Listener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * force the full screen mode
     * used by external class
     */
    public void forceFullScreen() {
        // Unlike toggleFullScreen, this skips analytics, the full screen button update and the
        // listener callback, and checks the state only before hiding the registered views. It also
        // keeps landscape with the orientation listener off instead of handing rotation back.
        boolean wasFullScreen = fullScreen;
        // The flag is set before hiding, so a second forced call sees wasFullScreen true.
        fullScreen = true;

        drawerLayoutRef.get().setDrawerLockMode(WindowInsetsAwareDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayoutRef.get().setWindowInsetsChangedListener(this);
        drawerLayoutRef.get().setConsumeWindowInsets(true);

        // Views are hidden only on the first entry. Otherwise a second call would save GONE as
        // their visibility, and restore would leave them hidden.
        if (!wasFullScreen)
            hideRegisteredViews();

        playerContainerRef.get().setUpLayoutParams(true);

        playerContainerRef.get().getPlayerControls().addVisibilityListener(this);
        playerContainerRef.get().getPlayerControls().toggleCastBtnVisibility(true);

        activityRef.get().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

        // When the controls are showing, hiding them is left to report through onVisibilityChange,
        // registered just above, which then sets the full-screen flags. When they are already
        // hidden, the flags are set here directly.
        if (playerContainerRef.get().getPlayerControls().isVisible()) {
            playerContainerRef.get().getPlayerControls().hide();
        } else {
            activityRef.get().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }

        activityRef.get().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        );
        orientationListener.disable();
    }

    /**
     * check the status
     *
     * @return true if it's now in full screen
     */
    public boolean isInFullScreen() {
        return this.fullScreen;
    }

    /**
     * Returns true when the back press was used to leave full screen, so the caller should skip
     * its own back handling. Returns false otherwise.
     */
    public boolean onBackPressed() {
        if (fullScreen) {
            toggleFullScreen(false);
            return true;
        }
        return false;
    }

    /**
     * handle the full screen change based on what
     * the full screen btn click
     */
    public void onFullScreenBtnClick() {
        // The button always flips the current mode.
        toggleFullScreen(!fullScreen);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Works only while the player container is still referenced.
        if (CommonUtil.isNull(playerContainerRef))
            return;

        // When the navigation bar comes back (HIDE_NAVIGATION cleared, as happens on a touch) and
        // the controls are hidden, the controls are shown. Their visibility then drives the flags
        // through onVisibilityChange.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 &&
                !playerContainerRef.get().getPlayerControls().isVisible()
                ) {
            playerContainerRef.get().getPlayerControls().show();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Controls visible: only the layout flags are kept, so the bars show over the content.
        // Controls hidden: HIDE_NAVIGATION and FULLSCREEN are added. Both sets keep the LAYOUT
        // flags, so the content keeps its full-screen size as the bars come and go.
        boolean controlsVisible = visibility == View.VISIBLE;
        // Outside full screen the controls do not touch the system UI flags.
        if (fullScreen) {

            if (CommonUtil.isNull(activityRef)) return;
            int currentFlags = activityRef.get().getWindow().getDecorView().getSystemUiVisibility();
            int targetFlags = controlsVisible ?
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) :
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

            if (currentFlags != targetFlags) {
                activityRef.get().getWindow().getDecorView().setSystemUiVisibility(targetFlags);
            }
        }
    }

    @Override
    public void onWindowInsetsChanged(Rect insets) {
        if (CommonUtil.isNull(playerContainerRef))
            return;

        // Insets arrive from the drawer layout, which consumes them while in full screen. They pad
        // the player's subview container to keep it clear of the system bars; exit and release
        // reset the padding to zero.
        playerContainerRef.get().getSubviewContainer().setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * release the full screen helper
     */
    public void release() {
        // Puts everything back whether or not full screen is on, then drops the activity reference
        // and the orientation listener.
        restoreRegisteredViews();

        if (!CommonUtil.isNull(activityRef)) {
            restoreScreenOrientation();
            activityRef.get().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            activityRef.get().getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
        }

        if (!CommonUtil.isNull(drawerLayoutRef)) {
            drawerLayoutRef.get().setDrawerLockMode(WindowInsetsAwareDrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayoutRef.get().setWindowInsetsChangedListener(null);
            drawerLayoutRef.get().setConsumeWindowInsets(false);
        }

        if (!CommonUtil.isNull(playerContainerRef)) {
            playerContainerRef.get().getPlayerControls().removeVisibilityListener(this);
            playerContainerRef.get().getSubviewContainer().setPadding(0, 0, 0, 0);
            playerContainerRef.get().setUpLayoutParams(false);
        }

        // Cleared only after the restore steps above, which still need it. Calls that check
        // activityRef, such as restoreScreenOrientation, do nothing after this.
        activityRef = null;

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        // Reports false even when the helper was not in full screen.
        if (fullScreenListener != null)
            fullScreenListener.onFullScreenStateChanged(false);
    }

    /**
     * restore the saved screen orientation
     */
    public void restoreScreenOrientation() {
        if (!CommonUtil.isNull(activityRef))
            activityRef.get().setRequestedOrientation(savedOrientation);
    }

    /**
     * toggle full screen
     * only handle the action if necessary references are still not released
     * used by external class
     */
    public void toggleFullScreen(boolean enabled) {

        // A call with the current state is ignored, so analytics and the listener fire only on
        // real changes.
        if (fullScreen == enabled)
            return;

        // Does nothing once any of the three references is gone, for example after release.
        if (CommonUtil.isNullFound(activityRef, playerContainerRef, drawerLayoutRef))
            return;

        AnalyticsManager.getInstance().onFullScreenStateChanged(enabled);

        // Set before the steps below, so callbacks they trigger, such as onVisibilityChange when
        // the controls hide, already see the new mode.
        fullScreen = enabled;
        playerContainerRef.get().getPlayerControls().updateFullScreenBtn(fullScreen);
        playerContainerRef.get().getPlayerControls().toggleCastBtnVisibility(fullScreen);


        if (fullScreen) {
            // Hidden first, which saves each view's current visibility for restore.
            hideRegisteredViews();

            // The drawer is locked closed and made to consume insets, which it passes to
            // onWindowInsetsChanged, while full screen lasts. The else branch undoes each of these
            // three calls.
            drawerLayoutRef.get().setDrawerLockMode(WindowInsetsAwareDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayoutRef.get().setWindowInsetsChangedListener(this);
            drawerLayoutRef.get().setConsumeWindowInsets(true);

            playerContainerRef.get().setUpLayoutParams(true);

            playerContainerRef.get().getPlayerControls().addVisibilityListener(this);

            activityRef.get().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

            if (playerContainerRef.get().getPlayerControls().isVisible())
                playerContainerRef.get().getPlayerControls().hide();
            else
                activityRef.get().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                );

            // Landscape is forced only from portrait, read from the application context's
            // configuration. Starting in landscape leaves the requested orientation and the
            // listener untouched. After forcing, the listener gives rotation back once the device
            // is held near 90 or 270 degrees.
            if (FoxApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activityRef.get().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                );
                orientationListener.enable();
            }


        } else {
            // Restores the visibility saved when entering full screen.
            restoreRegisteredViews();

            drawerLayoutRef.get().setDrawerLockMode(WindowInsetsAwareDrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayoutRef.get().setWindowInsetsChangedListener(null);
            drawerLayoutRef.get().setConsumeWindowInsets(false);

            activityRef.get().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);

            playerContainerRef.get().getPlayerControls().removeVisibilityListener(this);
            playerContainerRef.get().getSubviewContainer().setPadding(0, 0, 0, 0);
            playerContainerRef.get().setUpLayoutParams(false);

            // Restores the flags saved at construction rather than clearing them, so a screen that
            // started with some system UI flags gets them back.
            activityRef.get().getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);

            // Only when isPhone is true and isPortrait is false is portrait forced, with the
            // listener again waiting for the device to reach portrait before releasing rotation.
            // Otherwise the requested orientation is left as it is.
            if (DeviceUtil.isPhone() && !DeviceUtil.isPortrait()) {
                activityRef.get().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                );
                orientationListener.enable();
            }


        }

        // Called after every real change, with the new state.
        if (fullScreenListener != null)
            fullScreenListener.onFullScreenStateChanged(fullScreen);
    }

    //endregion------------------------------------------------------------------------------------

    //region inner interface

    public interface Listener {
        /**
         * triggered when the device is changed to full screen
         * or exit full screen
         */
        void onFullScreenStateChanged(boolean enabled);
    }

    //endregion
}
