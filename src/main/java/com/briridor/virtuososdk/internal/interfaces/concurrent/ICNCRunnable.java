package com.briridor.virtuososdk.internal.interfaces.concurrent;

/**
 * The work a NamedRunnable runs.
 */
public interface ICNCRunnable extends Runnable {
}
