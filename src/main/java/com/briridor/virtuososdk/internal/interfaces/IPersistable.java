package com.briridor.virtuososdk.internal.interfaces;

/**
 * A store that can write its pending values.
 */
public interface IPersistable {

    void persist();
}
