package com.briridor.virtuososdk.command;

import android.content.Context;

/**
 * A base class holding the common state shared by {@link ICommand} implementations.
 */
public abstract class AbstractCommand implements ICommand  {
    public Context context;
    public String authority;

    @Override
    public ICommand init(Context context, String authority) {
        this.context = context.getApplicationContext();
        this.authority = authority;
        return this;
    }

    @Override
    public abstract void execute();
}
