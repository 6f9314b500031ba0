/*
 * Splash screen that decides how the app starts, acting as the passive view of a presenter/model
 * pair. onCreate builds the layout, records an optional "id" extra, fixes the orientation and
 * creates SplashPresenterImpl with a new SplashModelImpl. onStart and onStop then drive the
 * presenter, which calls back into the SplashView methods here to show dialogs or the loading
 * indicator and finally to start MainActivity, open an update URL or close the app. Dialog button
 * clicks are routed back to the presenter. Lifecycle events are reported to FragTransacManager,
 * and dialogs are shown through FragTransacTask.
 */
package tv.accedo.foxsports.hawk.splash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.common.GoogleApiAvailability;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.fragment.FoxDialogFragment;
import tv.accedo.foxsports.hawk.manager.ErrorManager;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Android;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacManager;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;

public class SplashActivity extends AppCompatActivity implements SplashView {

    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat can
        // load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // the "id" extra of the launching intent, if any;
    // it is forwarded to MainActivity for processing
    public String pendingId = null;
    public View loadingIndicator;
    public SplashPresenter presenter;

    @Override
    public void closeApp() {
        // Finishes this activity and every activity below it with the same affinity, which is how
        // a fatal dialog ends the app.
        finishAffinity();
    }

    @Override
    public void dismissNoConnectionDialog() {
        // Uses the same key as showNoConnectionDialog, so it removes the dialog that method shows.
        ErrorManager.getInstance().dismissError("NO_INTERNET");
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity itself; the presenter hands it
        // to the cache and restore tasks.
        return getApplicationContext();
    }

    @Override
    public void launchMainApp() {
        // MainActivity gets the pending id only when one was present, plus the data URI of the
        // launching intent, which may be null; finishing removes the splash from the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        if(pendingId != null){
            intent.putExtra("id", pendingId);
        }
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    @Override
    public void launchUpdateUrl(String url) {
        // Opens the URL with whatever app handles ACTION_VIEW for it, then finishes the splash.
        Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // a launcher start while the task already exists: just finish
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            // Finishing inside onCreate makes the system skip onStart and onStop, so the
            // still-null presenter and views are never touched.
            finish();
            return;//Don't init the rest of UI
        }

        setContentView(R.layout.activity_splash);
        loadingIndicator = findViewById(R.id.loading_indicator);

        Bundle bundle = getIntent().getExtras();
        // If the "id" value is not a String, getString yields null and pendingId stays null.
        if(bundle != null && bundle.containsKey("id")){
            pendingId = bundle.getString("id");
        }

        // Reported before the presenter is built; post-resume, state-saved and finished events go
        // to the same manager later.
        FragTransacManager.instance().onActivityCreated(this);

        if (DeviceUtil.isTablet()) {
            // Tablets may rotate between the two landscape orientations; phones stay portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The presenter's constructor registers its listener with the model and binds this
        // activity as lifecycle owner; no startup work begins until onStart.
        presenter = new SplashPresenterImpl(this, new SplashModelImpl());
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        FragTransacManager.instance().onActivityPostResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The manager is told before the superclass saves state.
        FragTransacManager.instance().onActivityStateSaved(this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reruns the presenter's startup checks, because onStop releases the model.
        presenter.onViewStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // isFinishing separates leaving for good from going to the background; only when finishing
        // is FragTransacManager also told.
        presenter.onViewStop(isFinishing());

        if(isFinishing()){
            FragTransacManager.instance().onActivityFinished(this);
        }
    }

    @Override
    public void setLoadingIndicatorVisibility(boolean isVisible) {
        // INVISIBLE keeps the indicator's layout space, so surrounding views do not shift when it
        // toggles.
        loadingIndicator.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void showAppgridRefreshError() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Through the presenter, OK closes the app.
                presenter.onAppgridRefreshFailureAccepted();
            }
        };
        String desc = getString(R.string.appgrid_refresh_error);
        // Not cancelable, so OK is the only way out of this dialog.
        FoxDialogFragment.Param param = new FoxDialogFragment.Param()
                .setCancelable(false)
                .setDescription(desc)
                .setPositiveBtn("OK", listener);

        FragTransacTask
                .newTask(0, this)
                .takeFragment(FoxDialogFragment.newInstance(param))
                .start();
    }


    @Override
    public void showForceUpdateDialog(final Android androidMetadata) {
        // With null metadata no dialog appears, so neither listener below can run.
        if(CommonUtil.isNull(androidMetadata))
            return;

        View.OnClickListener upgradeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onUpdateAccepted(androidMetadata.getUpgradeUrl());
            }
        };
        View.OnClickListener skipListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onUpdateSkipped();
            }
        };

        // A forced upgrade is not cancelable and has only the update button, so the user must
        // update or leave; otherwise a "next time" button lets the presenter resume the refresh
        // flow.
        FoxDialogFragment.Param param = new FoxDialogFragment.Param()
                .setCancelable(!androidMetadata.isForceUpgrade())
                .setDescription(androidMetadata.getForceUpgradeMessage())
                .setPositiveBtn(getString(R.string.update_now), upgradeListener);

        if(!androidMetadata.isForceUpgrade()){
            param.setNegativeBtn(getString(R.string.update_next_time), skipListener);
        }

        FragTransacTask
                .newTask(0, this)
                .takeFragment(FoxDialogFragment.newInstance(param))
                .start();
    }

    @Override
    public void showMaintenanceDialog(String msg) {
        // OK closes the app through the presenter; the dialog is not cancelable, so maintenance
        // mode cannot be skipped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onMaintenanceAccepted();
            }
        };
        FoxDialogFragment.Param param = new FoxDialogFragment.Param()
                .setCancelable(false)
                .setDescription(msg)
                .setPositiveBtn("OK", listener);

        FragTransacTask
                .newTask(0, this)
                .takeFragment(FoxDialogFragment.newInstance(param))
                .start();
    }

    @Override
    public void showNoConnectionDialog() {
        ErrorManager.getInstance().showError("NO_INTERNET");
    }

    @Override
    public void showPcdSDKRegistrationError() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the refresh and maintenance errors, accepting this one still starts the
                // main app.
                presenter.onPcdSDKRegistrationFailureAccepted();
            }
        };
        ErrorManager.getInstance().showError("PCD_REGISTRATION_ERROR", listener);
    }

    @Override
    public void showUpdatePlayServicesDialog() {
        // Play services shows its own resolution flow; the presenter hides the loading indicator
        // and halts startup until the next onStart.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
    }
}
