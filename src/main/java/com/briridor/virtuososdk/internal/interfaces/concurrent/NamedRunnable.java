package com.briridor.virtuososdk.internal.interfaces.concurrent;

/**
 * Runs a delegate under a name, a type (RunnableProvider.RUNNABLE_TYPE) and the asset it works on.
 */
public abstract class NamedRunnable implements INamedRunnable<Object>, Runnable {

    public final String name;
    public final int type;
    public final INamedRunnable.AssetDescriptor assetDescriptor;
    public final ICNCRunnable delegate;

    public NamedRunnable(String name, int type, INamedRunnable.AssetDescriptor assetDescriptor, ICNCRunnable delegate) {
        this.name = name;
        this.type = type;
        this.assetDescriptor = assetDescriptor;
        this.delegate = delegate;
    }

    @Override
    public String Name() {
        return name;
    }

    @Override
    public void run() {
        delegate.run();
    }
}
