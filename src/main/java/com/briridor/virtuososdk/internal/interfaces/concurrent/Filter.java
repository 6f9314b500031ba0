package com.briridor.virtuososdk.internal.interfaces.concurrent;

/**
 * A function applied to queue items: a test, a replacement or a search.
 * @param <R> the result
 * @param <T> the item
 */
public interface Filter<R, T> {

    R apply(T item);
}
