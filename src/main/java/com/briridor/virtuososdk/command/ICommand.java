package com.briridor.virtuososdk.command;

import android.content.Context;

/**
 * A unit of SDK work: set up with init, then run with execute.
 */
public interface ICommand {

    ICommand init(Context context, String authority);

    void execute();
}
