package com.briridor.virtuososdk.internal.interfaces.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;

/**
 * A prioritized implementation of the CnCThreadPoolExecutor. By default an
 * OrderedBlockingDeque is used as the work queue, and submitted tasks are
 * wrapped together with their priority ranking.
 *
 * Allows submission of Callables, IPrioritizedRunnables and normal Runnables.
 *
 *
 */
public class CnCPrioritizedExecutor extends CnCThreadPoolExecutor {

    /**
     * Convenience base class to keep prioritized runnables using the
     * correct generics should developers extend our class, and to remove bounded
     * generics from all the definitions of the interface in this Class implementation
     */
    public static abstract class PrioritizedRunnable implements IPrioritizedRunnable<PrioritizedRunnable> {
        /**
         * Subclasses still supply unEqualizer(), which breaks ties between equal priorities.
         */
        public final int priority;
        public PrioritizedRunnable(int priority) {
            this.priority = priority;
        }
        @Override
        public int priority() {
            return priority;
        }
        @Override
        public int compare(IPrioritizedRunnable o1, IPrioritizedRunnable o2) {
            return PriorityComparer.compare(o1, o2);
        }
        @Override
        public int compareTo(IPrioritizedRunnable o) {
            return PriorityComparer.compare(this, o);
        }
    }

    /**
     * Simple extension of the FutureTask allowing us to provide priority and
     * returning 0 for the unequalizer
     * @param <T> Type that this task will deliver as its result
     */
    public static class PrioritizedFutureTask<T> extends FutureTask<T> implements IPrioritizedRunnable {
        /**
         * Priority is copied when the task is wrapped. Later changes to the source's priority()
         * have no effect on a queued task.
         */
        public final int priority;
        public PrioritizedFutureTask(int status, Callable<T> callable) {
            super(callable);
            priority = status;
        }

        public PrioritizedFutureTask(int status, Runnable runnable, T result) {
            super(runnable, result);
            priority = status;
        }

        @Override
        public int priority() {
            return priority;
        }
        @Override
        public int unEqualizer() {
            // Equal priorities therefore compare as 0, and their order rests with the queue.
            return 0;
        }
        @Override
        public int compare(Object o1, Object o2) {
            return PriorityComparer.compare((IPrioritizedRunnable)o1, (IPrioritizedRunnable)o2);
        }

        @Override
        public int compareTo(Object o) {
            return PriorityComparer.compare(this, (IPrioritizedRunnable)o);
        }
    }


    /**
     * Encapsulates common logic to compare two IPrioritizedRunnable objects
     */
    public static class PriorityComparer {
        /**
         * Higher priority sorts first, and on a tie the larger unEqualizer() wins. The result is
         * clamped to -1, 0 or 1: priorities 5 and 3 give 3 - 5 = -2, returned as -1, so the
         * priority-5 task comes first. The subtraction needs the two values to differ by less than
         * 2^31.
         */
        public static int  compare(IPrioritizedRunnable o1, IPrioritizedRunnable o2) {
            int comparison = o2.priority() - o1.priority();
            if(comparison == 0) {
                comparison = o2.unEqualizer() - o1.unEqualizer();
            }
            if(comparison > 0)
                comparison =1;
            else if(comparison < 0)
                comparison = -1;
            return comparison;
        }
    }

    public <E> CnCPrioritizedExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory) {
        // OrderedBlockingDeque is the default work queue.
        this(corePoolSize, maximumPoolSize, factory, new OrderedBlockingDeque<IPrioritizedRunnable<E>>());
    }

    public <E> CnCPrioritizedExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory,
          BlockingQueue<IPrioritizedRunnable<E>> queue) {
        super(corePoolSize, maximumPoolSize, factory, queue);
    }

    /**
     * Encapsulates the handling of a {@link Callable} or {@link Runnable}
     * task to be managed by the CnCThreadPoolExecutor.
     * @param T The expected result of the callable task execution
     * @param callable The callable that will be run
     * @return A FutureTask that can be used to maintain a reference to the submitted task
     */
    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        PrioritizedFutureTask<T> task;
        // if its an IPrioritizedRunnable use that
        if(callable instanceof IPrioritizedRunnable) {
            task = new PrioritizedFutureTask<T>(((IPrioritizedRunnable)callable).priority(), callable);
        } else {
            // Plain callables get priority 0, so they rank below any positive priority and above
            // any negative one.
            task = new PrioritizedFutureTask<T>(0, callable);
        }
        return task;
    }

    /**
     * Encapsulates the handling of creating a FutureTask for a Runnable being
     * executed on this executor. Caters for both PrioritizedRunnable based
     * implementations and Runnable implementations that require no priorities.
     *
     * @param T the expected result type of this task, note that this will be linked
     * to provide a convenient way for post processing.
     * @param runnable A runnable submitted to the executor
     * @param value An expected type to return when complete
     * @return A RunnableFuture that can be stored to help make implementation decisions in
     * the future
     */
    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        PrioritizedFutureTask<T> task;
        // if its an IPrioritizedRunnable use that
        if(runnable instanceof IPrioritizedRunnable) {
            task = new PrioritizedFutureTask<T>(((IPrioritizedRunnable)runnable).priority(), runnable, value);
        } else {
            // Plain runnables follow the same rule and get priority 0.
            task = new PrioritizedFutureTask<T>(0, runnable, value);
        }
        return task;
    }
}
