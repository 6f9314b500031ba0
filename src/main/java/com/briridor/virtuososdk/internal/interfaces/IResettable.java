package com.briridor.virtuososdk.internal.interfaces;

/**
 * A store that can go back to its defaults.
 */
public interface IResettable {

    IPersistable reset();
}
