package com.briridor.virtuososdk.internal.interfaces.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's thread pool. Idle threads above the core size end after 60 seconds. A hook, when set,
 * may refuse tasks; subclasses decide what a refused task becomes.
 */
public class CnCThreadPoolExecutor extends ThreadPoolExecutor {

    /** Decides whether a task may run now. */
    public interface IExecutionHook {
        boolean allowExecution(Runnable command);
    }

    public IExecutionHook hook;

    public CnCThreadPoolExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory) {
        this(corePoolSize, maximumPoolSize, factory, new LinkedBlockingQueue<Runnable>());
    }

    @SuppressWarnings("unchecked")
    public CnCThreadPoolExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory, BlockingQueue<? extends Runnable> queue) {
        super(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS, (BlockingQueue<Runnable>) queue, factory);
    }

    /**
     * Makes a new task for one that was refused, so it can be queued again.
     */
    public <T> RunnableFuture<T> createReplacementTask(FutureTask<T> task, Runnable command) {
        return newTaskFor(command, null);
    }
}
