/*
 * Signals that a feature is not available in the current build, as an android.os.RemoteException,
 * either with a custom message or with a default one; lint's new-API check is suppressed on both
 * constructors.
 */
package com.briridor.virtuososdk.exceptions;

import android.annotation.SuppressLint;
import android.os.RemoteException;

/**
 * 
 *  Thrown when functionality is not supported in this build.
 *
 */
public class UnsupportedException extends RemoteException {

    public static final long serialVersionUID = 4243703336977104237L;

    @SuppressLint("NewApi")
	public UnsupportedException(String string) {
        super(string);
    }

    @SuppressLint("NewApi")
	public UnsupportedException() {
        super("Functionality not supported in this build.");

    }

}
