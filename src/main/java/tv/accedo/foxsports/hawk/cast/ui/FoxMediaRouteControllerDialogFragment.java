/*
 * Supplies the cast route controller dialog, the one shown once a route is connected, with the
 * same guard as the chooser: content comes from RouteControllerDialog, and show proceeds only for
 * a known top activity whose fragment-transaction state exists and is unlocked.
 */
package tv.accedo.foxsports.hawk.cast.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

import cast.dialogs.RouteControllerDialog;

import java.lang.ref.WeakReference;

import tv.accedo.foxsports.hawk.manager.LifecycleManager;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacManager;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacState;

public class FoxMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {
    @Override 
    public MediaRouteControllerDialog onCreateControllerDialog(Context context,
                                                               Bundle savedInstanceState) {
        return new RouteControllerDialog(context);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The top activity is looked up fresh on each call, so the guard follows whichever
        // activity is in front now, not the owner of the FragmentManager passed in.
        WeakReference<AppCompatActivity> activityRef = LifecycleManager.getInstance().getTopActivityRef();
        if (CommonUtil.isNull(activityRef)) {
            return;
        }
        FragTransacState fragTransacState = FragTransacManager.instance().findTransactionState(activityRef.get());
        // Returning early drops the request without queuing it; a later show call must be made
        // once the state is unlocked.
        if (fragTransacState == null || fragTransacState.isLocked()) {
            return;
        }
        super.show(manager, tag);
    }

}
