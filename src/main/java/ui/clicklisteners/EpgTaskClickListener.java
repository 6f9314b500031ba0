/*
 * Each click starts a FragTransacTask with code 2 for the EPG fragment's activity.
 */
package ui.clicklisteners;

import android.view.View;

import tv.accedo.foxsports.hawk.fragment.EPGFragment;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;

public class EpgTaskClickListener implements View.OnClickListener {
    public final EPGFragment fragment;

    public EpgTaskClickListener(EPGFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FragTransacTask.newTask(2, fragment.getActivity()).start();
    }
}
