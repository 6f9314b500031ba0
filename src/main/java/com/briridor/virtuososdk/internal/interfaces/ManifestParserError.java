package com.briridor.virtuososdk.internal.interfaces;

/**
 * Error codes that may be received by the Manifest Parsers are defined here.
 *
 */
public final class ManifestParserError {
    /**
     * Operation cancellation error.
     */
    public static final int CANCEL_ERROR = 1;
    /**
     * Input/Output error.
     */
    public static final int IO_ERROR = 2;
    /**
     * Manifest parsing error.
     */
    public static final int PARSE_ERROR = 3;
    /**
     * Content error.
     */
    public static final int CONTENT_ERROR = 4;
    /**
     * Invalid URL error.
     */
    public static final int INVALID_URL_ERROR = 5;
    /**
     * Catch-all for unexpected errors.
     */
    public static final int UNKNOWN_ERROR = 6;
}
