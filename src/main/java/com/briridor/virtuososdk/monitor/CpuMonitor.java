package com.briridor.virtuososdk.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Samples system and process CPU load on one background HandlerThread and reports load and
 * threshold changes to the registered observers. Use the shared instance from instance() so only
 * one sampling loop runs.
 */
public final class CpuMonitor
{
    
    /**
     * Defines the threshold levels used for CPU usage.
     */
    public static final class Threshold
    {
        
        /**
         * CPU usage is low.
         */
        public static final int LOW = 0;
        
        /**
         * CPU usage is normal.
         */
        public static final int NORMAL = 1;
        
        /**
         * CPU usage is high.
         */
        public static final int HIGH = 2;
        
        /**
         * CPU usage is critical.
         */
        public static final int CRITICAL = 3;
    }
    
    
    /**
     * Provides the necessary methods to receive notifications regarding load changes as well as error conditions.
     */
    public interface ICpUObserver
    {
        /**
         * Provides notification that the threshold level of the system changed.
         * @param type The threshold set by the change.
         * @param peak The current system load associated with the new level.
         */
        void systemThresholdChange(int type, float peak);
        
        /**
         * Provides notification that the load level of the system changed.
         * @param peak The most recent load for the system.
         */
        void systemLoadChange(float peak);
        
        /**
         * Provides notification that the threshold level of the process changed.
         * @param type The threshold set by the change.
         * @param peak The current process load associated with the new threshold.
         */
        void processThresholdChange(int type, float peak);
        
        /**
         * Provides notification that the load level of the process changed.
         * @param peak The most recent load for the process.
         */
        void processLoadChange(float peak);
        
        /**
         * Provides notification that the device does not support usage monitoring.
         */
        void notSupported();
    }
    
    /**
     * Contains all the data necessary to track CPU loads over time.
     * 
     */
    public class CpuData
    {
        /** 
         * The current load level
         */
        public float usage = 0f;
        /**
         * The current threshold level
         */
        public int threshold = Threshold.LOW;
        /** 
         * The highest usage encountered
         */
        public float peakUsage = 0f;
        /** 
         * The highest threshold encountered
         */
        public int peakThreshold = Threshold.LOW;
        
        /**
         * Returns the most recent usage reading.
         */
        public float getUsage(){
            return usage;
        }
        
        /**
         * Returns the most recent threshold reading.
         */
        public int getThreshold(){
            return threshold;
        }
        
        /**
         * Returns the highest usage reading.
         */
        public synchronized float getPeakUsage(){
            return peakUsage;
        }
        
        /**
         * Returns the highest threshold reading.
         */
        public synchronized int getPeakThreshold(){
            return peakThreshold;
        }
        
        /**
         * Resets the peak tracking for this instance.
         */
        public synchronized void resetPeak(){
            // Resets to the lowest possible values, so the next update sets both peaks from that
            // reading alone.
            peakUsage = 0f;
            peakThreshold = Threshold.LOW;
        }
        
        /**
         * Updates the peak tracking for this instance without having to reset all data.
         */
        public synchronized void clearPeak(){
            // Rebases the peaks on the latest reading instead of zero, so later peaks are measured
            // against the current load.
            peakUsage = usage;
            peakThreshold = threshold;
        }
        
        /**
         * Updates the CPU load data.
         * 
         * @param load the new load data.
         * @return integer that represents the bitwise changes to the usage thresholds as follows:
         * &nbsp;&nbsp;&nbsp;&nbsp;0 - no change
         * &nbsp;&nbsp;&nbsp;&nbsp;1 - just the threshold changed
         * &nbsp;&nbsp;&nbsp;&nbsp;2 - just the usage changed
         * &nbsp;&nbsp;&nbsp;&nbsp;3 - both the threshold and usage changed
         */
        public synchronized int update(float load){
            // Bit flags for the return value: bit 1 is set when the threshold band changed and bit
            // 2 when the usage value changed, so the result is always 0 to 3.
            int empty = Threshold.LOW;
            
            float cache = usage;
            usage = load;
            
            int last = threshold;
            
            // The bands are below 20 LOW, 20 up to but not including 60 NORMAL, 60 up to but not
            // including 90 HIGH, and 90 or more CRITICAL. For example 59.9 maps to NORMAL and 60.0
            // maps to HIGH.
            if(usage < 20f)  {
                threshold = Threshold.LOW;
            } else if(usage < 60f){
                threshold = Threshold.NORMAL;
            }else if(usage < 90f){
                threshold = Threshold.HIGH;
            }else{
                threshold = Threshold.CRITICAL;
            }
            
            if(last != threshold){
                empty |= 1;
            }
            // This is an exact float comparison, so any difference at all, however small, sets the
            // usage bit.
            if(cache != usage){
                empty |= 2;
            }
            
            if(usage > peakUsage){
                peakUsage = usage;
            }
            // The peak threshold only ever moves upward. CRITICAL has no case here, so once
            // reached it stays until resetPeak() or clearPeak() is called.
            switch(peakThreshold){
            case Threshold.LOW:
                peakThreshold = threshold;
                break;
            case Threshold.NORMAL:
                if(threshold != Threshold.LOW){
                    peakThreshold = threshold;
                }
                break;
            case Threshold.HIGH:
                if(threshold == Threshold.CRITICAL){
                    peakThreshold = threshold;
                }
                break;
            }
            return empty;
        }
    }
    
    /**
     * Designed to track the overall System data as well as the overall Process data.
     * 
     */
    public class CpuInfo
    {
        public CpuData systemData = new CpuData();
        public CpuData processData = new CpuData();
        
        /**
         * Provides a centralized spot to reset the peak tracking for both system and process level data.
         */
        public synchronized void resetPeakData(){
            systemData.resetPeak();
            processData.resetPeak();
        }

        
        /**
         * Provides a centralized spot to set the peak tracking to the current readings for both system and process level data.
         */
        public synchronized void clearPeakData(){
            systemData.clearPeak();
            processData.clearPeak();
        }
        
        /**
         * Returns the CPU information for the overall System.
         */
        public CpuData getSystemInfo(){
            return systemData;
        }
        
        /**
         * Returns the CPU information for the Process.
         */
        public CpuData getProcessInfo(){
            return processData;
        }
    }
    
    public volatile HandlerThread monitorThread;
    public volatile boolean monitoring = false;
    public List<ICpUObserver> observers = null;
    public CpuInfo info;
    public int pid;
    
    /**
     * This assumes all platforms USUALLY support CPU monitoring and tries that first.
     * However, it will stop trying if monitoring has an issue.
     */
    public final AtomicBoolean supported = new AtomicBoolean(true);
    
    /**
     * Returns the current System threshold.
     */
    public int systemThreshold(){
        return info.systemData.threshold;
    }
    
    /**
     * Returns the current system load.
     */
    public float systemUsage(){
        return info.systemData.usage;
    }
    
    /**
     * Returns the current Process threshold.
     */
    public int processThreshold(){
        return info.processData.threshold;
    }
    
    /**
     * Returns the current Process load.
     */
    public float processUsage(){
        return info.processData.usage;
    }
    
    /**
     * External objects should not create new instances of this component directly.  
     * Rather {@link #instance()} should be called.
     */
    public CpuMonitor(){
        observers = new ArrayList<ICpUObserver>();
        info = new CpuInfo();
        
        // Process readings are taken for this pid, which is fixed when the instance is built.
        pid = android.os.Process.myPid();
    }
    
    
    /**
     * The instance is held softly, so the garbage collector may clear it under memory pressure.
     * The next instance() call then builds a fresh monitor with no observers and no peak data.
     */
    public static SoftReference<CpuMonitor> instanceRef;

    /**
     * CpuMonitor should exist in a single instance.  This accessor ensures that the instance requirement is properly managed.
     */
    public static synchronized CpuMonitor instance(){
        CpuMonitor instance = null;
        if(instanceRef != null){
            instance = instanceRef.get();
        }
        if(instance == null){
            instance = new CpuMonitor();
            instanceRef = new SoftReference<CpuMonitor>(instance);
        }
        return instance;
    }
    
    //signals to all observers that the device/platform does not support CPU monitoring for whatever reason.
    public static void notifyNotSupported(CpuMonitor instance){
        synchronized (instance){
            // Monitoring is stopped before the observers are told, and the instance lock is held
            // for the whole notification.
            instance.stopMonitoring();
            for(ICpUObserver observers : instance.observers){
                observers.notSupported();
            }
        }
    }
    
    //signals the observers of the information regarding load and/or threshold changes on the system or process.
    public static void notifyObservers(CpuMonitor instance, int processChanged, int systemChanged){
        synchronized (instance){
            for(ICpUObserver observers : instance.observers){
                // A threshold change takes priority. When both bits are set (value 3), only the
                // threshold callback fires, and it carries the usage as well, so the load callback
                // is skipped for that reading.
                if((processChanged & 0x01) == 1){
                    observers.processThresholdChange(instance.info.processData.threshold, instance.info.processData.usage);
                }else if((processChanged & 0x02) == 2){
                    observers.processLoadChange(instance.info.processData.usage);
                }
                if((systemChanged & 0x01) == 1){
                    observers.systemThresholdChange(instance.info.systemData.threshold, instance.info.systemData.usage);
                }else if((systemChanged & 0x02) == 2){
                    observers.systemLoadChange(instance.info.systemData.usage);
                }
            }
        }
    }
    
    /**
     * Disposes of all of the resources used by this component.
     */
    public synchronized void dispose(){
        if(monitoring){
            stopMonitoring();
        }
        
        // Only the observers are dropped. The supported flag and the collected data are kept.
        observers.clear();
    }
    
    /**
     * Returns if this device supports the {@link CpuMonitor} component.
     */
    public boolean supported(){
        return supported.get();
    }
    
    /**
     * Allows observers to register themselves against the monitor to receive notifications.
     * If the device is not configured to support CPU monitoring, {@link ICpUObserver#notSupported()} will be invoked.
     * 
     * @param observer The observer to register.
     */
    public synchronized void addObserver(ICpUObserver observer){
        // When the device is unsupported, the observer gets notSupported() at once and is never
        // added, and monitoring is not started. A null observer still starts monitoring.
        if(observer != null){
            if(!supported.get()){
                observer.notSupported();
                return;
            }
            
            // Adding the same observer a second time does nothing, so each observer receives one
            // callback per change.
            if(!observers.contains(observer)){
                observers.add(observer);
            }
        }
        startMonitoring();
    }
    
    /**
     * Allows observers to un-register themselves against the monitor to stop receiving notifications.
     * 
     * @param observer The observer to un-register.
     */
    public synchronized void removeObserver(ICpUObserver observer){
        if(observer != null){
            observers.remove(observer);
        }
    }
    
    /**
     * Signals the monitor to start collecting samples.
     * @return true if the monitor is collecting samples.
     */
    public synchronized boolean startMonitoring(){
        if(!supported.get()){
            return false;
        }
        
        // Only one sampling loop may run; a second call returns true without starting another
        // thread.
        if(monitoring){
            return monitoring;
        }
        monitoring = true;
        
        monitorThread = new HandlerThread("CPU monitoring");
        monitorThread.start();
        final HandlerThread loopThread = monitorThread;
        
        // The posted runnable occupies the looper until monitoring becomes false, a newer thread
        // replaces this one, or the wait is interrupted. quit() in stopMonitoring does not cut a
        // running runnable short; the loop ends when it next checks the flag.
        new Handler(monitorThread.getLooper()).post(new Runnable(){
            
            // The count lives on the runnable, so it accumulates across cycles. It is reset only
            // by a successful system reading.
            public int failureCount =0;
            @Override
            public void run() {
                while(monitoring && monitorThread == loopThread){
                    
                    MonitorUtil.StatUtil calculator = new MonitorUtil.StatUtil();
                    
                    //Take first reading...
                    String stat1 =calculator.readSystem();
                    String proc1 = calculator.readProcess(pid);
                    
                    try {
                        // Usage is computed from the difference between two readings taken one
                        // second apart.
                        Thread.sleep(1000);
                    } catch (Exception ie) {
                        CnCLogger.Log.d("This exception has been caught and ignored.  It is logged for tracking purposes.", ie);
                    }
                    
                    //Take second reading
                    String stat2 =calculator.readSystem();
                    String proc2 = calculator.readProcess(pid);
                    
                    //if no system readings are available, count it as a failure.
                    if(TextUtils.isEmpty(stat1) || TextUtils.isEmpty(stat2)){
                        // After four failures in a row the monitor is marked unsupported.
                        // compareAndSet makes sure observers are told only once, and the stop that
                        // follows is permanent because startMonitoring refuses when supported is
                        // false.
                        if(++failureCount > 3){
                            if(supported.compareAndSet(true, false)){
                                notifyNotSupported(CpuMonitor.this);
                            }
                        }
                    }else{
                        try{
                            CnCLogger.Log.d("CPU Stat 1("+stat1+") CPU Stat 2("+stat2+")");
                            failureCount = 0;
                            
                            float systemUsage = calculator.calcSystemCpuUsage(stat1, stat2);
                            
                            int systemLevelChanged = 0;
                            // A negative result is not applied, so the stored usage, threshold and
                            // peaks keep their previous values.
                            if(systemUsage >= 0){
                                systemLevelChanged = info.systemData.update(systemUsage);
                            }
                            
                            
                            // The change in system uptime between the two readings is the elapsed
                            // time used for the process calculation.
                            long uptime = calculator.getSystemUptime(stat1.split(" "));
                            uptime = calculator.getSystemUptime(stat2.split(" "))-uptime;
                            float processUsage = calculator.calcProcessCpuUsage(proc1, proc2, uptime);
                            
                            int processLevelChanged = 0;
                            if(processUsage >= 0){
                                processLevelChanged = info.processData.update(processUsage);
                            }
                            
                            // Observers are notified only when the system or the process reported
                            // a change.
                            if(processLevelChanged > 0 || systemLevelChanged > 0){
                                notifyObservers(CpuMonitor.this, processLevelChanged, systemLevelChanged);
                            }
                            
                        }catch(Exception e){
                            // A parse or calculation error counts toward the same four-in-a-row
                            // limit as empty readings.
                            if(++failureCount > 3){
                                if(supported.compareAndSet(true, false)){
                                    notifyNotSupported(CpuMonitor.this);
                                }
                            }
                        }
                    }
                    
                    try{
                        synchronized (this){
                            // Pauses about two seconds, so together with the one-second sampling
                            // gap one cycle takes roughly three seconds. An interrupt ends the
                            // loop.
                            wait(2000);
                        }
                    }catch(InterruptedException ie){
                        CnCLogger.Log.d("This exception was caught and gracefully handled.  It is logged for reporting purposes.", ie);
                        break;
                    }
                }
            }
        });
        
        // This returns true as soon as the thread is started, before any sample has been taken.
        return monitoring;
    }
    
    /**
     * Signals the monitor to stop collecting samples.
     */
    public synchronized void stopMonitoring(){
        // Safe to call more than once; the null check makes repeated calls a no-op apart from
        // clearing the flag.
        if(monitorThread != null){
            monitorThread.quit();
            monitorThread = null;
        }
        monitoring = false;
    }
}
