/*
 * Builds non-daemon threads named "pool-N-poolName-M" at a fixed priority, where N counts
 * factories process-wide and M counts threads from this factory.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory modeled on the default thread factory provided in the JDK,
 * with a pool name in the thread names and a configurable thread priority.
 *
 */
public class CnCThreadFactory implements ThreadFactory {
    /**
     * Static, so factories sharing a pool name still get distinct prefixes; the first factory gets
     * 1.
     */
    public static final AtomicInteger poolNumber = new AtomicInteger(1);
    public final ThreadGroup group;
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final String namePrefix;
    public final int priority;

    public CnCThreadFactory(String poolName) {
        this(poolName, Thread.NORM_PRIORITY);
    }

    public CnCThreadFactory(String poolName, int priority) {
        SecurityManager s = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, otherwise the
        // constructing thread's group.
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = "pool-" +
                poolNumber.getAndIncrement() +
                "-" + poolName + "-";
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Stack size 0 leaves the size to the JVM; e.g. the third thread of the first factory
        // named "net" is "pool-1-net-3".
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        // A new thread inherits daemon status and priority from the thread calling newThread, so
        // both are reset here.
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != priority)
            t.setPriority(priority);
        return t;
    }
}
