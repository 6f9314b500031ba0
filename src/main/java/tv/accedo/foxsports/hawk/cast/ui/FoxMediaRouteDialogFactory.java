/*
 * When set as a mediarouter button's dialog factory, it hands out the guarded chooser and
 * controller subclasses, so both cast dialogs go through the top-activity lock check before
 * showing.
 */
package tv.accedo.foxsports.hawk.cast.ui;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

public class FoxMediaRouteDialogFactory extends MediaRouteDialogFactory {
    @NonNull
    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new FoxMediaRouteChooserDialogFragment();
    }

    @NonNull
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new FoxMediaRouteControllerDialogFragment();
    }
}
