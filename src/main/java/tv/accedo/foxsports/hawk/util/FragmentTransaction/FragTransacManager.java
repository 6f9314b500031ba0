/*
 * Keeps one lock record per activity and routes each fragment task through it: a task runs at once
 * while its activity is unlocked and waits on that record while locked. The host must forward
 * lifecycle events in order: onActivityCreated registers the activity, onActivityStateSaved locks
 * it, onActivityPostResume unlocks it and flushes the waiting tasks, and onActivityFinished drops
 * the record. The one shared instance holds the list, which is created on the first registration.
 */
package tv.accedo.foxsports.hawk.util.FragmentTransaction;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

import tv.accedo.foxsports.hawk.util.CommonUtil;

public class FragTransacManager
{
    /* Instance */
    public static FragTransacManager instance;
    public static synchronized FragTransacManager instance()
    {
        if (instance == null)
            instance = new FragTransacManager();
        return instance;
    }

    /* List of tasks and related activities */
    public List<FragTransacState> transactionStates;

    /**
     * Linear search by equals; a record whose activity has been collected never matches, and a
     * list not yet created yields null.
     */
    public FragTransacState findTransactionState(Activity activity)
    {
        if (CommonUtil.isNull(transactionStates)) return null;

        for (FragTransacState transactionState : transactionStates)
            if (transactionState.getActivity() != null && transactionState.getActivity().equals(activity))
                return transactionState;

        return null;
    }

    public void handleTransaction(FragTransacTask task)
    {
        if (task == null) return;
        FragTransacState transactionState = findTransactionState(task.getActivity());
        // A task for an activity that was never registered, or has already finished, is dropped
        // here without running.
        if (transactionState == null) return;
        if (transactionState.isLocked())
            transactionState.deferTask(task);
        else
            task.run();
    }

    /* Activity Lifecycle Management Events */
    public void onActivityCreated(Activity activity)
    {
        if (transactionStates == null) transactionStates = new LinkedList<>();
        // Registering the same activity twice keeps the first record and its current lock state.
        if (findTransactionState(activity) == null) transactionStates.add(new FragTransacState(activity));
    }

    public void onActivityFinished(Activity activity)
    {
        FragTransacState fragmentTransactionState = findTransactionState(activity);
        if (fragmentTransactionState != null) transactionStates.remove(fragmentTransactionState);
    }

    public void onActivityPostResume(Activity activity)
    {
        FragTransacState fragmentTransactionState = findTransactionState(activity);
        if (fragmentTransactionState != null) fragmentTransactionState.onActivityResumed();
    }

    public void onActivityStateSaved(Activity activity)
    {
        FragTransacState fragmentTransactionState = findTransactionState(activity);
        if (fragmentTransactionState != null) fragmentTransactionState.onActivityStateSaved();
    }
}
