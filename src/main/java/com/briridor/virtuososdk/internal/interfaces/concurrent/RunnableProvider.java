/*
 * Maps an integer runnable type to a named runnable. Only SERVICE produces a result, a
 * NamedRunnableTask built from the tag, asset descriptor and wrapped runnable; every other type,
 * including the other listed constants, returns null.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

import app.task.NamedRunnableTask;

public final class RunnableProvider {

    public static final class RUNNABLE_TYPE {
        public static final int PROGRESS_UPDATER = 1;
        public static final int DOWNLOADER = 2;
        public static final int NOTIFICATION = 3;
        public static final int CHECKER = 4;
        public static final int COMPLETION = 5;
        public static final int SERVICE = 6;

    }

    public static NamedRunnable get(int type, String tag, INamedRunnable.AssetDescriptor assetDescriptor, ICNCRunnable runnable)
    {
        switch (type)
        {
            case RUNNABLE_TYPE.SERVICE: return new NamedRunnableTask(tag, assetDescriptor, runnable);
            default: return null;
        }
    }
}
