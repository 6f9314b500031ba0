package com.briridor.virtuososdk.internal.interfaces.concurrent;

import java.util.Comparator;

/**
 * A task ranked by priority, higher first; unEqualizer() breaks ties, higher first.
 * @param <T> the task type
 */
public interface IPrioritizedRunnable<T> extends Runnable, Comparator<IPrioritizedRunnable<T>>, Comparable<IPrioritizedRunnable<T>> {

    int priority();

    int unEqualizer();
}
