/*
 * Opens the host activity's drawer from the start edge, the left in left-to-right layouts, when
 * the settings fragment is attached. The cast requires the host to be MainActivity; a detached
 * fragment ignores the click.
 */
package ui.clicklisteners;

import android.view.Gravity;
import android.view.View;

import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.fragment.SettingsFragment;

public class SettingsDrawerClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public SettingsDrawerClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActivity() != null) {
            ( (MainActivity) fragment.getActivity() ).getDrawerLayout().openDrawer(Gravity.START);
        }
    }
}
