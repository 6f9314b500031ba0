package com.briridor.virtuososdk.monitor;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Utility class holding classes targeted to application monitoring.
 */
public final class MonitorUtil
{

    /**
     * Utility class for retrieval and calculation of cpu usage. The usage is obtained from two
     * reads of /proc/stat (system usage) and /proc/&lt;pid&gt;/stat (process usage) taken
     * some time apart.
     */
    public static final class StatUtil
    {

        /**
         * Calculates the CPU % use of the process under test (param).
         *
         * @param firstProcessStat  string that is the contents of the /proc/pid/stat file, first
         *                          read
         * @param secondProcessStat string that is the contents of the /proc/pid/stat file, second
         *                          read
         * @param totalDelta        The delta calculated between the system.totalTime.
         * @return the percentage of the cpu usage, negative if values not available.
         */
        public float calcProcessCpuUsage(final String firstProcessStat,
                                  final String secondProcessStat,
                                  final long totalDelta)
        {

            // split the white space separated strings into tokens.
            String[] firstProcessStats = firstProcessStat.split(" ");
            // Parse failures are not caught here: a null argument throws on split, and a short or
            // non-numeric line throws from getProcessUptime.
            final long ffirstProcessTime = getProcessUptime(firstProcessStats);

            String[] secondProcessStats = secondProcessStat.split(" ");
            final long fsecondProcessTime = getProcessUptime(secondProcessStats);

            float result = -1f;
            // if the first time value is negative then just return -1 for such a value is invalid
            // or if the second is smaller than the first
            if (ffirstProcessTime < 0
                    || fsecondProcessTime < ffirstProcessTime)
            {
                return result;
            }
            // calculate process time delta
            long deltaprocessTime = fsecondProcessTime - ffirstProcessTime;
            // if the delta of total times is not positive then return -1
            if (totalDelta <= 0)
            {
                return result;
            }

            // Worked example: 50 process ticks over a totalDelta of 400 gives 100 * 50 / 400 =
            // 12.5.
            result = 100.0f * (deltaprocessTime) / totalDelta;
            return result;
        }

        /**
         * Calculates the CPU % use related to a straight forward substraction of both reads data.
         * The does not account for % usage of multiple processors and multi core usage in one
         * single value.
         *
         * @param firstSystemStat  string that is the contents of the /proc/stat file, first read
         * @param secondSystemStat string that is the contents of the /proc/stat file, second read
         * @return the percentage of the cpu usage, negative if values not available.
         */
        public float calcSystemCpuUsage(final String firstSystemStat, final String secondSystemStat)
        {

            // -1 is the value returned on every invalid path, so callers must treat any negative
            // result as not available.
            float result = -1f;
            String[] systemStats;

            // If either stat values are null return -1
            if (firstSystemStat == null || secondSystemStat == null)
            {
                return result;
            }

            // first system read
            systemStats = firstSystemStat.split(" ");
            final long ffirstIdleTime = getSystemIdleTime(systemStats);
            final long ffirstSystemUptime = getSystemUptime(systemStats);

            // second system read...
            systemStats = secondSystemStat.split(" ");
            final long fsecondIdleTime = getSystemIdleTime(systemStats);
            final long fsecondSystemUptime = getSystemUptime(systemStats);

            // precautions, all values inside the valid range
            if (ffirstIdleTime < 0
                    || ffirstSystemUptime < 0
                    || fsecondIdleTime < 0
                    || fsecondSystemUptime < 0)
            {

                return result;
            }

            // if for some reason the second system is smaller than the first one then we must
            // have invalid values or a corrupted stat file
            if ((fsecondIdleTime + fsecondSystemUptime) <= (ffirstIdleTime + ffirstSystemUptime)
                    || fsecondSystemUptime < ffirstSystemUptime)
            {

                // Requiring a strictly larger busy plus idle sum also keeps the division below
                // from dividing by zero.
                return result;
            }

            // busy time delta relative to the total (busy + idle) time delta
            result = (float) (fsecondSystemUptime - ffirstSystemUptime) / ((fsecondIdleTime
                    + fsecondSystemUptime)
                    - (ffirstIdleTime
                    + ffirstSystemUptime)) * 100.0f;

            // Worked example: busy 1000 to 1300 and idle 5000 to 5700 give 300 / 1000 * 100 = 30.
            // The figure covers all CPUs together as one value.
            return result;
        }

        /**
         * Returns the sum of the two tokens at PROCESS_STAT_PROC_IDLE from the process stat tokens.
         *
         * @param tokens tokens from process stat file
         * @return sum of the two tokens
         */
        public long getProcessIdleTime(final String[] tokens)
        {
            // There is no parse guard here, so a non-numeric token or a short token array throws
            // rather than returning -1.
            final long utime = Long.parseLong(tokens[PROCESS_STAT_PROC_IDLE]);
            final long stime = Long.parseLong(tokens[PROCESS_STAT_PROC_IDLE + 1]);
            final long result = utime + stime;
            return result;
        }

        /**
         * Returns the process total time from the process stat tokens.
         *
         * @param tokens result tokens from process stat file
         * @return the process total result
         */
        public long getProcessUptime(final String[] tokens)
        {
            // Unlike the system getters, parse errors propagate as exceptions, and -1 is never
            // returned from here.
            final long utime = Long.parseLong(tokens[PROCESS_STAT_PROC_UPTIME]);
            final long stime = Long.parseLong(tokens[PROCESS_STAT_PROC_UPTIME + 1]);
            final long result = utime + stime;
            return result;
        }

        /**
         * Returns the idle time field from CPUs.
         * This method assumes that the field is in index=5 (SYSTEM_STAT_IDLE =5 ....)
         *
         * @param tokens tokens
         * @return idle time of CPUs, -1 if it could not be parsed
         */
        public long getSystemIdleTime(final String[] tokens)
        {
            // Only NumberFormatException is caught, so a line with too few tokens throws
            // ArrayIndexOutOfBoundsException.
            long result = -1;
            try
            {
                result = Long.parseLong(tokens[SYSTEM_STAT_IDLE]);
            }
            catch (NumberFormatException e)
            {
                CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                return result;
            }

            return result;
        }

        /**
         * Gets the sum of all non idle time fields from CPUs.
         * This method assumes that the uptime field is from
         * SYSTEM_STAT_USER=2 to tokens.lenght
         *
         * @param tokens result tokens from system stat file
         * @return the time alloted to all CPUs, -1 if a field could not be parsed
         */
        public long getSystemUptime(final String[] tokens)
        {
            long result = 0;
            try
            {
                // Every counter from the user column onward is summed except idle, so any extra
                // columns in the line count as busy time. A single non-numeric token makes the
                // whole result -1.
                for (int i = SYSTEM_STAT_USER; i < tokens.length; i++)
                {
                    if (i != SYSTEM_STAT_IDLE)
                    {

                        final long temp = Long.parseLong(tokens[i]);
                        result += temp;
                    }
                }
            }
            catch (NumberFormatException e)
            {
                CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                return -1;
            }
            return result;
        }

        /**
         * Reads the first line of the process STAT file.
         *
         * @param pid process file to read.
         * @return the read line. Null if string could not be retrieved
         */
        public String readProcess(int pid)
        {
            RandomAccessFile reader = null;
            String result = null;
            try
            {
                // Only the first line is read, and this file is a single line. The result is null
                // when the file cannot be opened, e.g. after the process has exited.
                reader = new RandomAccessFile("/proc/" + pid + "/stat", "r");
                result = reader.readLine();
            }
            catch (IOException e)
            {
                CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
            }
            finally
            {
                try
                {
                    // we should try closing reader to avoid waste
                    if (reader != null)
                        reader.close();
                }
                catch (IOException e)
                {
                    CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                }
            }
            return result;
        }

        /**
         * Reads the first line of the system STAT file.
         *
         * @return the read line. Null if string could not be retrieved
         */
        public String readSystem()
        {
            RandomAccessFile reader = null;
            String result = null;
            try
            {
                // Only the first line is read, which is the aggregate "cpu" line summing all CPUs.
                // The per-CPU lines after it are ignored.
                reader = new RandomAccessFile("/proc/stat", "r");
                result = reader.readLine();
            }
            catch (IOException e)
            {
                CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
            }
            finally
            {
                try
                {
                    // we should try closing reader to avoid waste
                    if (reader != null)
                        reader.close();
                }
                catch (IOException e)
                {
                    CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                }
            }
            return result;
        }

        /**
         * Gets the Process % corresponding to one CPU use.
         *
         * @param pid   process to test
         * @param sleep time to sleep between the two reads.
         * @return the percentage of the process, -1 if not possible.
         */
        public float syncGetProcessCpuUsage(int pid, final long sleep)
        {

            float result = -1;

            // the first read
            final String firstProcess = readProcess(pid);
            // The process and system files are read back to back so both snapshots describe nearly
            // the same moment.
            final String firstSystem = readSystem();
            if (firstProcess != null && firstSystem != null)
            {
                // we sleep before retrieving the second
                try
                {
                    // Blocks the calling thread for the whole interval. A negative sleep or an
                    // interrupt ends here with -1 and no second read.
                    Thread.sleep(sleep);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    return result;
                }
                catch (Exception e)
                {
                    CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                    return result;
                }

                // second process reads
                final String secondProcess = readProcess(pid);
                final String secondSystem = readSystem();

                if (secondProcess != null && secondSystem != null)
                {
                    final String[] first = firstSystem.split(" ");
                    final long ffirstSystemUptime = getSystemUptime(first);

                    final String[] second = secondSystem.split(" ");
                    final long fsecondSystemUptime = getSystemUptime(second);
                    // getSystemUptime skips the idle column, so the idle time is added back: the
                    // result is the process's share of all CPU time, busy or idle.
                    long deltaTotal = (fsecondSystemUptime + getSystemIdleTime(second)) - (ffirstSystemUptime + getSystemIdleTime(first));

                    // Parse errors in the process lines are not caught here and reach the caller.
                    return calcProcessCpuUsage(firstProcess, secondProcess, deltaTotal);
                }
                else
                {
                    return result;
                }

            }
            else
            {
                return result;
            }
        }

        /**
         * Synchronously gets the system CPU usage value.
         * It reads the same file (proc/stat) twice sleeping an interval in between.
         * Precision of the value is controlled by sleep period (in ms).
         *
         * @param sleep the interval between reads.
         * @return cpu usage %, -1 if not possible.
         */
        public float syncGetSystemCpuUsage(final long sleep)
        {

            final String firstSystem = readSystem();
            if (firstSystem == null)
            {
                return -1;
            }
            try
            {
                // An interrupted sleep keeps the interrupt status and returns -1. Any other failed
                // sleep is only logged, and the second read still happens.
                Thread.sleep(sleep);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return -1;
            }
            catch (Exception e)
            {
                CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
            }

            final String secondSystem = readSystem();
            if (secondSystem == null)
            {
                return -1;
            }
            else
            {

                return calcSystemCpuUsage(firstSystem, secondSystem);
            }
        }

        //CHECKSTYLE.OFF: magicNumber
        //  Magic Numbers used to define constants. Left as numeric values for readbility
        // tokens positions for file /proc/<pid>/stat
        private static final int PROCESS_STAT_PROC_UPTIME = 13;
        private static final int PROCESS_STAT_PROC_IDLE = 16;
        // tokens positions for file /proc/stat
        private static final int SYSTEM_STAT_USER = 2;
        /**
         * The aggregate line begins "cpu" followed by two spaces, so split(" ") yields an empty
         * token at index 1 and the counters start at index 2.
         */
        private static final int SYSTEM_STAT_IDLE = 5;
        //CHECKSTYLE.ON: magicNumber
    }

}
