/*
 * Tracks whether fragment transactions may run for one activity and holds the tasks that arrive
 * while they may not. It starts unlocked; onActivityStateSaved locks it, and onActivityResumed
 * unlocks it, runs the held tasks in arrival order and then empties the list.
 */
package tv.accedo.foxsports.hawk.util.FragmentTransaction;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import tv.accedo.foxsports.hawk.util.CommonUtil;

public class FragTransacState
{
    /* Lock States */
    public static final int FRAGMENT_TRANSACTION_LOCKED = 0;
    public static final int FRAGMENT_TRANSACTION_UNLOCKED = 1;

    /* Current Transactions Activity and Lock True/False */
    public WeakReference<Activity> activityRef;
    public int lockState;

    /* Deferred Transaction Tasks */
    public List<FragTransacTask> deferredTasks;

    public FragTransacState(Activity activity)
    {
        this.activityRef = new WeakReference<>(activity);
        lockState = FRAGMENT_TRANSACTION_UNLOCKED;
    }

    public void deferTask(FragTransacTask task)
    {
        if (deferredTasks == null) deferredTasks = new LinkedList<>();
        deferredTasks.add(task);
    }

    public Activity getActivity()
    {
        // Returns null once the weakly held activity has been collected.
        try { return activityRef.get(); }
        catch (Exception ignored) { }
        return null;
    }

    public boolean isLocked()
    {
        return lockState == FRAGMENT_TRANSACTION_LOCKED;
    }

    public void onActivityResumed()
    {
        // Unlocking before the flush means a task started from inside a deferred task runs
        // straight away instead of joining the list being iterated.
        lockState = FRAGMENT_TRANSACTION_UNLOCKED;
        if (!CommonUtil.isNull(deferredTasks))
        {
            for (FragTransacTask fragTransacTask : deferredTasks)
                fragTransacTask.run();
            deferredTasks.clear();
        }
    }

    public void onActivityStateSaved()
    {
        lockState = FRAGMENT_TRANSACTION_LOCKED;
    }
}
