package com.briridor.virtuososdk.exceptions;

/**
 * 
 * Exceptions thrown when a method is not implemented.
 * 
 */
public class UnImplementedException extends RuntimeException {

    /**
     * Fixed so serialized instances stay compatible when the class changes.
     */
    public static final long serialVersionUID = 192840355437740867L;

    public UnImplementedException(String string) {
        super(string);
    }

    public UnImplementedException() {
        super("Not Implmeneted in this version");

    }

}
