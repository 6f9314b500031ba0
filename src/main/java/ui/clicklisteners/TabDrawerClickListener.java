/*
 * Opens the host activity's drawer from the start edge, the left in left-to-right layouts, when
 * the tabbed page fragment is attached. The cast requires the host to be MainActivity; a detached
 * fragment ignores the click.
 */
package ui.clicklisteners;

import android.view.Gravity;
import android.view.View;

import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.fragment.TabbedPageFragment;

public class TabDrawerClickListener implements View.OnClickListener {
    public final TabbedPageFragment fragment;

    public TabDrawerClickListener(TabbedPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActivity() != null) {
            ((MainActivity) fragment.getActivity()).getDrawerLayout().openDrawer(Gravity.START);
        }
    }
}
