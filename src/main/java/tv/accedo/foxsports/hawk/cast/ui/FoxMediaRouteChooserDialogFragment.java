/*
 * Supplies the cast route chooser dialog and guards when it may appear: the chooser content is
 * built by RouteChooserDialog, and show only goes ahead when the top activity is known and its
 * fragment-transaction state exists and is unlocked.
 */
package tv.accedo.foxsports.hawk.cast.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import cast.dialogs.RouteChooserDialog;

import java.lang.ref.WeakReference;

import tv.accedo.foxsports.hawk.manager.LifecycleManager;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacManager;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacState;

public class FoxMediaRouteChooserDialogFragment extends MediaRouteChooserDialogFragment {
    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle bundle) {
        return new RouteChooserDialog(context);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The activity is taken from the lifecycle manager rather than from the FragmentManager
        // argument, so the check always concerns whichever activity is currently on top.
        WeakReference<AppCompatActivity> activityRef = LifecycleManager.getInstance().getTopActivityRef();
        if (CommonUtil.isNull(activityRef)) {
            return;
        }
        FragTransacState fragTransacState = FragTransacManager.instance().findTransactionState(activityRef.get());
        // DialogFragment.show commits a fragment transaction, so it is skipped while no
        // transaction state is found or that state is locked; the caller gets no sign that nothing
        // was shown.
        if (fragTransacState == null || fragTransacState.isLocked()) {
            return;
        }
        super.show(manager, tag);
    }
}
