/*
 * Reports a manifest line that could not be parsed, keeping the line text and its index;
 * getMessage puts both in front of the reason or cause.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

@SuppressWarnings("WeakerAccess")
public class ParseException extends Exception {

    public static final long serialVersionUID = 3563213770414066457L;

    public final String line;
    public final int lineNumber;

    public ParseException(String line, int lineNumber, Throwable cause) {
        super(cause);
        this.line = line;
        this.lineNumber = lineNumber;
    }

    public ParseException(String line, int lineNumber, String reason) {
        super(reason);
        this.line = line;
        this.lineNumber = lineNumber;
    }

    public String getLine() {
        return line;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public String getMessage() {
        return "Error at line " + getLineNumber() + ": " + getLine() + "\n" + super.getMessage();
    }
}
