package com.briridor.virtuososdk.internal.interfaces.concurrent;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A {@link ReentrantLock} whose conditions can wait on a {@link Predicate} and can run a
 * {@link PredicateFinalizer} when they are signalled.
 *
 * Waiting on a predicate re-checks it after every wakeup, so spurious wakeups do not let a
 * thread pass while the predicate is still incomplete. Use
 * {@link CnCReentrantLock#newCondition(Predicate)} or
 * {@link CnCReentrantLock#newCondition(Predicate, PredicateCompletionFactory)} to obtain
 * such a condition.
 */
public class CnCReentrantLock extends ReentrantLock {

    /**
     * Called with the lock held, once before waiting and again after each wakeup. Returning true
     * ends the wait.
     */
    public interface Predicate<T> {
        /**
         * Should return true if the predicate exists to exit.
         * @param target describing the conditions required.
         * @return true if exists to continue, false otherwise
         */
        boolean complete(T target);

    }

    public interface PredicateCompletionFactory {
        PredicateFinalizer predicateFinalizer();
    }

    public interface PredicateFinalizer {
        void finalizePredicate();
    }

    public interface AwaitableConditionSignaller {

        /**
         * Runs the condition's own finalizer, if it has one, and then signals one waiting thread.
         */
        void signalAwaitableConditon();
    }

    /**
     * An extension of the Lock {@link Condition} class to simplify
     * the logic required to use them at application level.
     */
    public interface AwaitableCondition<T> extends AwaitableConditionSignaller, PredicateCompletionFactory, Condition {
        /**
         * Will block until the predicate supplied when the condition was established
         * returns true. This assumes that the user has acquired the lock associated
         * with this condition.
         *
         * @param target information required to correctly pass the predicate, can
         *               be null in implementations that don't require this information.
         */
        void awaitUntil(T target) throws InterruptedException;
        /**
         * Will block until the provided predicate returns true. This assumes that the user has acquired
         * the lock associated with this condition.
         *
         */
        void awaitUntil(Predicate predicate, T target) throws InterruptedException;

        /**
         * Runs the given finalizer, if any, and then signals one waiting thread.
         *
         * @param finalizer executes code to be executed when signal is called
         */
        void signal(PredicateFinalizer finalizer);

        @Override
        void signalAwaitableConditon();
    }

    /**
     * Its finalizer is null, so conditions built with it run nothing extra when signalled.
     */
    public static final PredicateCompletionFactory DEFAULT_FACTORY = new PredicateCompletionFactory() {
        @Override
        public PredicateFinalizer predicateFinalizer() {
            return null;
        }
    };

    public CnCReentrantLock() {
    }

    public CnCReentrantLock(boolean fair) {
        super(fair);
    }

    @Override
    public Condition newCondition() {
        // The predicate is null, so await() on this condition returns after a single wakeup.
        return newCondition(null);
    }

    /**
     * Creates a condition that is able to make use of the predicate supplied to deliver passability
     * conditions.
     *
     * @param predicate required
     * @return the awaitable condition
     */
    public AwaitableCondition newCondition(Predicate predicate) {
         return newCondition(predicate, DEFAULT_FACTORY);
    }

    /**
     * Creates a condition that is able to make use of the predicate supplied in addition to the finalizer
     * produced by the given factory.
     *
     * @param predicate The predicate used by the condition during await methods
     * @param completion factory to produce the instance of a
     *                   PredicateFinalizer held by the condition.
      * @return A custom implementation of {@link AwaitableCondition}
     */
    public AwaitableCondition newCondition(Predicate predicate, PredicateCompletionFactory completion) {
        // The factory is asked only once, here, and the condition keeps that finalizer for life.
        // completion must not be null.
        return newCondition(predicate, completion.predicateFinalizer());
    }

    public AwaitableCondition newCondition(Predicate predicate, PredicateFinalizer finalizer) {
        // Wraps a condition of this lock, so every await or signal needs this lock held by the
        // calling thread.
        return new ConditionWrapper(super.newCondition(), predicate, finalizer);
    }


    /**
     * Entry point to getting an {@link AwaitableCondition} instance from this lock.
     *
     * @return the awaitable condition with no predicate
     */
    public AwaitableCondition newAwaitableCondition() {
        return newCondition(null);
    }

    public class ConditionWrapper<T> implements AwaitableCondition<T> {
        public final Condition condition;
        public final Predicate<T> predicate;
        public final PredicateFinalizer finalizer;
        public ConditionWrapper(Condition condition, Predicate predicate, PredicateFinalizer finalizer) {
            this.condition = condition;
            this.predicate = predicate;
            this.finalizer = finalizer;
        }

        /**
         * Awaits the condition until the condition's predicate is complete.
         * @throws InterruptedException
         */
        @Override
        public void await() throws InterruptedException {
            // With no predicate this is one plain await. With a predicate it loops until the
            // predicate is complete.
            awaitUntil(this.predicate, null);
        }

        @Override
        public long awaitNanos(long nanosTimeout) throws InterruptedException {
            // Timed and uninterruptible waits skip the predicate and return on the first wakeup,
            // spurious ones included.
            return condition.awaitNanos(nanosTimeout);
        }


        @Override
        public void awaitUninterruptibly() {
            condition.awaitUninterruptibly();
        }


        @Override
        public void awaitUntil(T target) throws InterruptedException {
            awaitUntil(this.predicate, target);
        }

        @Override
        public void signal(PredicateFinalizer finalizer) {
            // Uses the finalizer argument, not the stored one. Passing null skips finalizing even
            // when the condition holds a finalizer.
            if(finalizer != null ) {
                CnCLogger.Log.dev("finalizing predicate");
                finalizer.finalizePredicate();
            } else {
                CnCLogger.Log.dev("no predicate to finalize");
            }
            condition.signal();
        }

        @Override
        public void signalAll() {
            // signalAll runs no finalizer.
            condition.signalAll();
        }

        @Override
        public void signalAwaitableConditon() {
            // post handler that modifies the state of the predicate to ensure that the terms of the predicate
            //return true during invocation of `complete`.
            if(finalizer != null ) {
                CnCLogger.Log.dev("finalizing predicate");
                finalizer.finalizePredicate();
            } else {
                CnCLogger.Log.dev("no predicate to finalize");
            }

            condition.signal();
        }

        @Override
        public boolean await(long time, TimeUnit unit) throws InterruptedException {
            return condition.await(time, unit);
        }


        @Override
        public void awaitUntil(Predicate predicate, T target) throws InterruptedException {
            // If the predicate is already complete on entry, this returns without waiting at all.
            while (predicate !=null && !predicate.complete(target)) {
                CnCLogger.Log.dev("Awaiting on predicate");
                //noinspection ConstantConditions
                condition.await();
            }
            // With no predicate the thread waits exactly once and returns on any wakeup, spurious
            // ones included.
            if(predicate == null) {
                // there is no predicate set - so call the old fashioned way.
                CnCLogger.Log.dev("Awaiting on unknown predicate");
                //noinspection ConstantConditions
                condition.await();
            } else {
                CnCLogger.Log.dev("predicate released");
            }
        }

        @Override
        public void signal() {
            // Unlike signalAwaitableConditon, this runs no finalizer.
            condition.signal();
        }

        @Override
        public boolean awaitUntil(Date deadline) throws InterruptedException {
            return condition.awaitUntil(deadline);
        }


        @Override
        public PredicateFinalizer predicateFinalizer() {
            // Returns null, not the finalizer this condition holds.
            return null;
        }
    }

}
