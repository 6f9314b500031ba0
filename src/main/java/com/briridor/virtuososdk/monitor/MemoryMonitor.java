package com.briridor.virtuososdk.monitor;

import android.app.ActivityManager;
import android.content.Context;

import util.text.MessageFormatter;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Class to allow memory statistics to be taken from the two available sources. The class Runtime
 * reports the current heap sizes while the class ActivityManager reports the system memory
 * figures and the large memory class of the process.
 */
public final class MemoryMonitor
{

    /**
     * Units differ: mTotalProcess holds megabytes from getLargeMemoryClass, while mProcessTotal
     * and mProcessFree hold kilobytes. All three stay 0 until updateTotals succeeds.
     */
    public int mTotalProcess;
    public long mProcessTotal;
    public long mProcessFree;

    /**
     * Constructor
     *
     * @param context Context.
     */
    public MemoryMonitor(Context context)
    {
        super();
        //initial call to runtime to get it initialized
        Runtime.getRuntime();
        mTotalProcess = 0; // memory indicator value
        mProcessTotal = 0; //the total available memory
        mProcessFree = 0; // current free

        // If the activity manager call fails here, the object is still built, with all process
        // figures left at 0.
        updateTotals(context);
    }

    /**
     * Retrieve the free memory in Kb as last reported by the activity manager.
     *
     * @return the free memory in Kb.
     */
    public long getProcessFreeKb()
    {
        return mProcessFree;
    }
    /**
     * Retrieve the total memory in Kb as last reported by the activity manager.
     *
     * @return the total memory in Kb.
     */
    public long getProcessTotal()
    {
        return mProcessTotal;
    }
    /**
     * Retrieve the used memory.
     *
     * @return the used memory (total - free).
     */
    public long getProcessUsedKb()
    {
        // Uses the figures stored by the last updateTotals, not a fresh query, so this is 0 if
        // none has succeeded.
        return getProcessTotal()-getProcessFreeKb();
    }

    /**
     * Retrieve the current heap available memory.
     *
     * @return The maximum heap memory, or the current total heap memory when no maximum is set.
     */
    public long getRuntimeCurrentAvailableKb()
    {

        Runtime runTime = Runtime.getRuntime();
        long value = runTime.maxMemory();
        // Runtime.maxMemory reports Long.MAX_VALUE when the heap has no limit, so the currently
        // allocated heap size is reported instead.
        if (value == Long.MAX_VALUE) value = runTime.totalMemory();

        // Integer division truncates, e.g. 268435456 bytes becomes 262144 Kb.
        return value / 1024L;
    }

    /**
     * Retrieve the total free heap memory.
     *
     * @return the actual free heap memory.
     */
    public long getRuntimeFreeKb()
    {
        return Runtime.getRuntime().freeMemory() / 1024L;
    }

    /**
     * Retrieve the heap allocation limit.
     *
     * @return maximum heap value.
     */
    public long getRuntimeMaxAvailableKb()
    {
        return Runtime.getRuntime().maxMemory() / 1024L;
    }

    /**
     * Retrieve the heap allocated value.
     *
     * @return the actual heap value.
     */
    public long getRuntimeTotalAvailableKb()
    {
        return Runtime.getRuntime().totalMemory() / 1024L;
    }

    /**
     * Retrieve the heap actual used memory.
     *
     * @return The difference totalavailable memory- freememory.
     */
    public long getRuntimeUsedKb()
    {
        return getRuntimeTotalAvailableKb()-getRuntimeFreeKb();
    }

    /**
     * Memory allocation indicator per process.
     *
     * @return the large memory class (in Mb) reported for this process.
     */
    public int getTotalProcessIndicatorMb() {
        return mTotalProcess;

    }
    @Override
    public final String toString() {
        // Runtime figures are read fresh on every call, while the process figures are those stored
        // by the last updateTotals.
        StringBuilder strBld = MessageFormatter.builder("{ \"runtimeFreeKb\": ");
        strBld.append(getRuntimeFreeKb());

        strBld.append(", \"runtimeAvailableKb\": ");
        strBld.append(getRuntimeTotalAvailableKb());

        strBld.append(", \"runtimeMaxKb\": ");
        strBld.append(getRuntimeMaxAvailableKb());

        strBld.append(", \"totalMem\": ");
        strBld.append(getProcessTotal());

        strBld.append(", \"freeMem\": ");
        strBld.append(getProcessFreeKb());

        strBld.append(", \"used\": ");
        strBld.append(getProcessUsedKb());

        strBld.append(", \"process maxMb\": ");
        strBld.append(getTotalProcessIndicatorMb());

        strBld.append(", }");
        return strBld.toString();

    }

    /**
     * Update the total memory values available to this process calling the android system activity
     * manager.
     *
     * @param context Context in order to get the activity manager from system services.
     */
    public void updateTotals(Context context)
    {
        // update the max values from android activity
        try
        {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            manager.getMemoryInfo(info); // object that will be filled
            mTotalProcess = manager.getLargeMemoryClass();
            // MemoryInfo reports bytes, so dividing by 1024 stores Kb and getProcessTotal also
            // returns Kb.
            mProcessTotal = info.totalMem/1024L;

            mProcessFree= info.availMem / 1024L;
        }
        catch (Exception e)
        {
            // Any failure, such as a null context, is only logged and the fields keep their
            // previous values.
            CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
        }

    }

}
