package com.briridor.virtuososdk.internal.interfaces.concurrent;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 *     This implementation of the {@link CnCThreadPoolExecutor} adds the ability to define
 *     a dependency structure on runnables submitted to the executor.
 * </p>
 * <p>
 *     Runnables extending {@link DependantRunnable} supply their own identifier, dependencies
 *     and completion handler. Any other task is given the identifier -1.
 * </p>
 */
public class CnCDependancyExecutor extends CnCThreadPoolExecutor {
    /**
     * Starts at Integer.MAX_VALUE and counts down, one value per wrapped task. DependantTask ranks
     * by this position and PriorityComparer puts higher values first, so earlier submissions run
     * ahead: the first task gets 2147483647, the next 2147483646.
     */
    public final AtomicInteger placementTracker = new AtomicInteger(Integer.MAX_VALUE);

    /**
     * The queue defaults to an OrderedBlockingDeque; D and IMPL only type that queue.
     */
    public <D, IMPL> CnCDependancyExecutor (int corePoolSize, int maximumPoolSize, ThreadFactory factory) {
        this(corePoolSize, maximumPoolSize, factory, new OrderedBlockingDeque<DependantRunnable<D, IMPL>>());
    }

    public <D, IMPL> CnCDependancyExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory, BlockingQueue<? extends DependantRunnable<D,IMPL>> queue) {
        super(corePoolSize, maximumPoolSize, factory, queue);

    }

    /**
     * Tasks already queued keep their positions, so after a reset new tasks rank ahead of them. A
     * waiting task at MAX_VALUE-5 falls behind a new one at MAX_VALUE.
     */
    public void ResetPlacementTracker() {
        placementTracker.set(Integer.MAX_VALUE);
    }

    /**
     * Used to post callbacks on the results of the task being executed. The name of a task whose
     * runnable implements {@link INamedRunnable} is logged; other tasks log a null name.
     * @param task task
     * @param t result of the task: a Throwable is being passed if an exception occurred, otherwise null.
     */
    @Override
    public void afterExecute(Runnable task, Throwable t) {
        // The superclass hook runs first. The completion handler is then called on the worker
        // thread that ran the task.
        super.afterExecute(task, t);
        if (task instanceof DependantTask) {
            DependantTask<?, ?> dpd = (DependantTask) task;
            CnCLogger.Log.dev("Calling complete on %s with id of %s.", dpd.runnable instanceof INamedRunnable
                            ? ((INamedRunnable) dpd.runnable).Name() : null, dpd.TaskIdentifier());
            // The handler receives the Throwable or null as its result, not the value the task
            // computed.
            Throwable failure = t;
            if (failure == null && dpd.isDone()) {
                try {
                    dpd.get();
                } catch (CancellationException e) {
                    failure = e;
                } catch (ExecutionException e) {
                    failure = e.getCause();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            dpd.complete(failure);
        }
    }

    /**
     * Encapsulates the handling of a {@link Callable} or {@link Runnable}
     * task to be managed by the CnCThreadPoolExecutor. If the given Callable is
     * an {@link IDependancyRunnable} instance, then the produced DependantTask
     * will be given the identifier and dependencies of that instance
     * @param T The expected result of the callable task execution
     * @param callable The callable that will be run
     * @return A FutureTask that can be used to maintain a reference to the submitted task
     */
    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        DependantTask<?,T> task;
        // if its an IDependancyRunnable use its identifier and dependencies
        if(callable instanceof IDependancyRunnable) {
            IDependancyRunnable dep = (IDependancyRunnable) callable;
            // Callables never get a completion handler, so complete() on their task calls nothing
            // back.
            task = new DependantTask<>(nextPosition(), callable, null, dep.TaskIdentifier(), dep.TaskDependancies().toArray());
        } else {
            // The dependency list gets one element, an empty int array, so its size is 1, not 0.
            task = new DependantTask<>(nextPosition(), callable, null, -1, new Object[]{new int[0]});
        }
        return task;
    }

    /**
     * If the hook that was given to this executor does not allow execution, return rejected so
     * that the reject handler can change execution behaviour at runtime.
     * @param command task
     */
    @Override
    public void execute(Runnable command) {
        // hook is not declared in this class and may be null, in which case every command goes
        // straight to the pool.
        if(hook !=null && !hook.allowExecution(command)) {
            CnCLogger.Log.dev("CnCThreadPoolExecutor.Dependancy Execution rejected for  " + command.toString());
            // A refused command never reaches super.execute. What happens to it next is up to the
            // current rejection handler.
            getRejectedExecutionHandler().rejectedExecution(command,this);
        } else {
            super.execute(command);
        }
    }

    /**
     * Encapsulates the handling of creating a FutureTask for a Runnable being
     * executed on this executor. Caters for both {@link DependantRunnable} based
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
        DependantTask<?,T> task;
        // if its a DependantRunnable use its handler, identifier and dependencies
        if(runnable instanceof DependantRunnable) {

            DependantRunnable r = (DependantRunnable) runnable;
            // The List constructor is chosen, so the runnable's own dependency list is kept. Its
            // priorityLevel is not carried over: the task ranks by position alone.
            task = new DependantTask<>(nextPosition(), runnable, r.completeHandler, value, r.TaskIdentifier(), r.TaskDependancies());
        } else {
            // As with callables, the identifier is -1 and the dependency list is a single empty
            // int array.
            task = new DependantTask<>(nextPosition(), runnable, null, value, -1, new Object[]{new int[0]});
        }
        return task;
    }

    /**
     * Produces another instance of a rejected task from its position, runnable, identifier
     * and dependencies. Other tasks are wrapped again through newTaskFor.
     * @param task DependantTask that was rejected
     * @param command Runnable used when the task is not a DependantTask
     * @param <T> type
     * @return The new task instance
     */
    @Override
    public <T> RunnableFuture<T> createReplacementTask(FutureTask<T> task, Runnable command) {
        if(task instanceof DependantTask) {
            DependantTask oldTask = (DependantTask)task;
            // The old position is reused, so the replacement ranks where the rejected task did. The
            // old completion handler is passed on. creationTime restarts, so the tie-break wait time
            // counts from now.
            DependantTask<?,T> newTask = oldTask.callable != null
                    ? new DependantTask(oldTask.position, oldTask.callable, oldTask.completeHandler, oldTask.identifier, oldTask.dependancies.toArray())
                    : new DependantTask(oldTask.position, oldTask.runnable, oldTask.completeHandler, null, oldTask.identifier, oldTask.dependancies);
            return newTask;
        }
        // Other tasks go through newTaskFor and take a fresh position, ranking behind everything
        // already numbered.
        return newTaskFor(command, null);
    }

    public int nextPosition() {
        // Returns the current value and then lowers it. After 2^32 calls without a reset, the next
        // call wraps back to Integer.MAX_VALUE.
        return placementTracker.getAndDecrement();
    }


    /**
     * A FutureTask carrying an identifier, a dependency list and a position. Its priority is the
     * position, and ties go to whichever has waited longest since construction.
     */
    public static class DependantTask<D, T> extends FutureTask<T> implements IDependancyRunnable<D>, IPrioritizedRunnable<DependantTask> {
        public final D identifier;
        public final List<D> dependancies;
        public Runnable runnable; // can be null
        public final Callable<T> callable;
        public final long creationTime;
        public final int position;
        public final ITaskExecutionCompleteHandler completeHandler;

        public DependantTask(int position, Callable<T> callable, ITaskExecutionCompleteHandler handler, D identifier, D... dependancies) {
            super(callable);
            // Arrays.asList is backed by the given array. The unmodifiable wrapper blocks writes
            // through this list but not to that array.
            this.dependancies = Collections.unmodifiableList(Arrays.asList(dependancies));
            this.identifier = identifier;
            this.runnable = null;
            this.callable = callable;
            this.creationTime = System.currentTimeMillis();
            this.position = position;
            this.completeHandler = handler;
        }

        public DependantTask(int position, Runnable runnable, ITaskExecutionCompleteHandler handler, T result, D identifier, D... dependancies) {
            super(runnable, result);
            this.dependancies = Collections.unmodifiableList(Arrays.asList(dependancies));
            this.identifier = identifier;
            this.runnable = runnable;
            this.callable = null;
            this.creationTime = System.currentTimeMillis();
            this.position = position;
            this.completeHandler = handler;
        }

        public DependantTask(int position, Runnable runnable, ITaskExecutionCompleteHandler handler, T result, D identifier, List<D> dependancies) {
            super(runnable, result);
            // Wraps the caller's list without copying, so later changes to that list show up here.
            this.dependancies = Collections.unmodifiableList(dependancies);
            this.identifier = identifier;
            this.runnable = runnable;
            this.callable = null;
            this.creationTime = System.currentTimeMillis();
            this.position = position;
            this.completeHandler = handler;
        }
        public Callable<T> Callable() {
            return callable;
        }
        public Runnable Runnable() {
            return runnable;
        }

        @Override
        public List<D> TaskDependancies() {
            return dependancies;
        }

        @Override
        public D TaskIdentifier() {
            return identifier;
        }

        /**
         * Passes the runnable to the handler when there is one, otherwise the callable. With no
         * handler, only the log lines run.
         */
        public void complete(Object result) {
            CnCLogger.Log.dev("+complete");
            Object taskImplementation;
            if(runnable == null) {
                taskImplementation = callable;
            } else {
                taskImplementation = runnable;
            }
            CnCLogger.Log.dev("+do callback T,R");
            if(completeHandler != null) {
                completeHandler.onCompleted(taskImplementation, result);
            }
        }

        @Override
        public int compare(IPrioritizedRunnable<DependantTask> o1, IPrioritizedRunnable<DependantTask> o2) {
            return CnCPrioritizedExecutor.PriorityComparer.compare(o1, o2);
        }

        @Override
        public int compareTo(IPrioritizedRunnable<DependantTask> o) {
            return CnCPrioritizedExecutor.PriorityComparer.compare(this, o);
        }

        @Override
        public int priority() {
            return position;
        }
        @Override
        public String toString() {
            return "DependantTask{" +
                    "_identifier=" + identifier +
                    ", _dependancies=" + dependancies +
                    ", runnable=" + runnable +
                    ", _position=" + position +
                    '}';
        }

        @Override
        public int unEqualizer() {
            // Milliseconds since construction, cast to int. The cast wraps after about 24.8 days
            // (2^31 ms).
            int waitTime =(int)  (System.currentTimeMillis() - creationTime);
            // runnable is cast to INamedRunnable for this log line, so tasks ranked through this
            // method need a named runnable.
            CnCLogger.Log.dev("CnCThreadPoolExecutor.DependantTask unEqualizer of " + ((INamedRunnable)runnable).Name() + " = " + waitTime);
            return waitTime;
        }
    }

    public interface ITaskExecutionCompleteHandler {
        <T, E> void onCompleted(T task, E result);
    }
    /**
     * Base class for runnables that declare a priority, an identifier and the identifiers
     * they depend on.
     * @param <D> dependency identifier type
     * @param <IMPL> type of the named runnable implementation
     */
    public static abstract class DependantRunnable<D, IMPL> implements IDependancyRunnable<D>, INamedRunnable<IMPL>, IPrioritizedRunnable<DependantRunnable<D, IMPL>> {
        public final int priorityLevel;
        public final List<D> dependancies;
        public final D identifier;
        public final ITaskExecutionCompleteHandler completeHandler;

        public DependantRunnable(int priority,
                                 D identifier, D... dependancies) {
            // No completion handler, so a task built from this runnable calls nothing back.
            this(priority, null, identifier, dependancies);
        }

        public DependantRunnable(int priority, ITaskExecutionCompleteHandler completeHandler,
                                    D identifier, D... dependancies) {
            this.priorityLevel = priority;
            this.dependancies = Collections.unmodifiableList(Arrays.asList(dependancies));
            this.identifier = identifier;
            this.completeHandler = completeHandler;
        }

        @Override
        public List<D> TaskDependancies() {
            return dependancies;
        }

        @Override
        public D TaskIdentifier() {
            return identifier;
        }

        @Override
        public int priority() {
            return priorityLevel;
        }
        @Override
        public String toString() {
            return "DependantRunnable={" +
                    "_identifier=" + identifier +
                    ",\r\n _dependancies=" + dependancies +
                    ",\r\n _priority=" + priorityLevel +
                    '}';
        }
        @Override
        public int unEqualizer() {
            // Equal-priority runnables always compare as equal; nothing breaks the tie.
            return 0;
        }
        @Override
        public int compare(IPrioritizedRunnable<DependantRunnable<D, IMPL>> o1, IPrioritizedRunnable<DependantRunnable<D, IMPL>> o2) {
            return CnCPrioritizedExecutor.PriorityComparer.compare(o1, o2);
        }

        @Override
        public int compareTo(IPrioritizedRunnable<DependantRunnable<D, IMPL>> o) {
            return CnCPrioritizedExecutor.PriorityComparer.compare(this, o);
        }


    }
}
