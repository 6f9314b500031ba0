/*
 * Carries one fragment operation as settings filled in through chained calls after newTask;
 * start() then hands it to the manager. run() picks its action from type: show adds or replaces a
 * fragment, remove dismisses a dialog or removes a fragment, pop undoes one back-stack entry, and
 * clean pops every entry. Each action reaches the fragment manager through the weakly held
 * activity. Failures inside a transaction are swallowed, so a late or stale task simply does
 * nothing.
 */
package tv.accedo.foxsports.hawk.util.FragmentTransaction;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import tv.accedo.foxsports.hawk.util.CommonUtil;

/**
 * Builder for one fragment operation. start() passes it to FragTransacManager, which runs it now
 * or after the activity resumes. Fragment and activity are held weakly, so a queued task does not
 * keep them alive, except that a fragment to be shown is also held strongly until it is shown.
 */
public class FragTransacTask implements Runnable
{
    /* Transaction Type */
    public static final int TYPE_SHOW_FRAGMENT    = 0;
    public static final int TYPE_REMOVE_FRAGMENT  = 1;
    public static final int TYPE_POP_BACKSTACK    = 2;
    public static final int TYPE_CLEAN_BACKSTACK  = 3;
    /**
     * One of the four TYPE_ constants; it is set only by newTask and read by run() and
     * takeFragment.
     */
    public int type;

    /**
     * Flags read only by the show branch of run(); all default to false, which gives a plain add
     * without a back-stack entry.
     */
    public boolean replaceExisting     = false;
    public boolean backStack           = false;
    public boolean singleInstanceMode  = false;
    public boolean cleanBackStack      = false;

    /* Arguments */
    public Bundle arguments = null;
    public int containerId = 0;

    /* Animations */
    public int enterAnim = 0;
    public int exitAnim = 0;

    /* Fragment and Activity to use */
    public WeakReference<Fragment>         fragmentRef;
    public WeakReference<FragmentActivity> activityRef;
    /* Keeps a fragment to be shown alive while the task waits */
    private Fragment pendingFragment;

    public static FragTransacTask newTask(int type, FragmentActivity activity)
    {
        FragTransacTask fragmentTransactionTask = new FragTransacTask();
        fragmentTransactionTask.type = type;
        fragmentTransactionTask.activityRef = new WeakReference<>(activity);
        return fragmentTransactionTask;
    }

    public FragTransacTask addArgument(Bundle arguments)
    {
        this.arguments = arguments;
        return this;
    }

    public FragTransacTask addToBackStack(boolean backStack)
    {
        this.backStack = backStack;
        return this;
    }

    public FragTransacTask attachTo(int containerId)
    {
        this.containerId = containerId;
        return this;
    }

    public FragTransacTask cleanBackStackBeforeShowing(boolean cleanBackStack)
    {
        this.cleanBackStack = cleanBackStack;
        return this;
    }

    /**
     * Pops synchronously until the count reaches zero; if the activity has been collected, the
     * exception ends the loop and the method returns quietly.
     */
    public final void clearBackStack()
    {
        try
        {
            while (activityRef.get().getSupportFragmentManager().getBackStackEntryCount() > 0)
                activityRef.get().getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception ignored) { }
    }

    public Activity getActivity()
    {
        try { return activityRef.get(); }
        catch (Exception ignored) { }
        return null;
    }

    public FragTransacTask replace(boolean replaceExisting)
    {
        this.replaceExisting = replaceExisting;
        return this;
    }

    @Override
    public void run()
    {
        if (CommonUtil.isNull(activityRef)) return;
        switch (type)
        {
            case TYPE_SHOW_FRAGMENT:
            {
                if (CommonUtil.isNullFound(fragmentRef, activityRef)) return;

                // The tag is the fragment's simple class name, so singleInstance treats any
                // fragment of the same class as the existing instance, and the back-stack entry
                // gets the same name.
                String tag = fragmentRef.get().getClass().getSimpleName();
                FragmentManager mgr = activityRef.get().getSupportFragmentManager();

                /* if we are in singleInstance mode and same instance exists, skip */
                if (singleInstanceMode && mgr.findFragmentByTag(tag) != null) return;

                /* clear backstack if needed */
                if (cleanBackStack) clearBackStack();

                FragmentTransaction trans;
                try
                {
                    trans = mgr.beginTransaction();

                    /* Set Arguments */
                    if (arguments != null) fragmentRef.get().setArguments(arguments);

                    /* Set Animations */
                    if (enterAnim != 0 && exitAnim != 0)
                        trans.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);

                    /* Fragment {Add | Replace} */
                    if (replaceExisting)
                        trans.replace(containerId, fragmentRef.get(), tag);
                    else if (containerId != 0)
                        trans.add(containerId, fragmentRef.get(), tag);
                    else trans.add(fragmentRef.get(), tag);

                    if (backStack) trans.addToBackStack(tag);
                    trans.commit();
                }
                catch (Exception ignored) { }
            }
            break;

            case TYPE_REMOVE_FRAGMENT:
            {
                if (CommonUtil.isNull(fragmentRef)) return;
                try
                {
                    // A dialog fragment is closed through dismiss, which removes it; any other
                    // fragment gets a remove transaction.
                    if (fragmentRef.get() instanceof DialogFragment)
                        ((DialogFragment) fragmentRef.get()).dismiss();
                    else
                    {
                        FragmentTransaction trans = activityRef.get().getSupportFragmentManager().beginTransaction();
                        trans.remove(fragmentRef.get());
                        trans.commit();
                    }
                } catch (Exception ignored) { }
            }
            break;

            case TYPE_POP_BACKSTACK:
            {
                try { activityRef.get().getSupportFragmentManager().popBackStackImmediate(); } catch (Exception ignored) { }
            }
            break;

            case TYPE_CLEAN_BACKSTACK:
                clearBackStack();
            break;
        }
    }

    public FragTransacTask singleInstance(boolean singleInstanceMode)
    {
        this.singleInstanceMode = singleInstanceMode;
        return this;
    }

    /**
     * Goes through the shared manager, so the task runs only if its activity was registered there.
     */
    public void start()
    {
        FragTransacManager.instance().handleTransaction(this);
    }

    public FragTransacTask takeFragment(Fragment fragment)
    {
        this.fragmentRef = new WeakReference<>(fragment);
        // Only a show task keeps the strong reference, so newTask must fix the type before
        // takeFragment is called; on any other type the fragment is held only weakly.
        if (type == TYPE_SHOW_FRAGMENT) this.pendingFragment = fragment;
        return this;
    }

    public FragTransacTask withAnimations(int enterAnim, int exitAnim)
    {
        this.enterAnim = enterAnim;
        this.exitAnim  = exitAnim;
        return this;
    }
}
