package com.briridor.virtuososdk.internal.interfaces.concurrent;

/**
 * A task with a name for the logs.
 * @param <IMPL> the type of the object doing the work
 */
public interface INamedRunnable<IMPL> {

    /** Describes the asset a task works on. */
    interface AssetDescriptor {
    }

    String Name();

    IMPL Runnable();
}
