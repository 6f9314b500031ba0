package com.briridor.virtuososdk.client;

/**
 * These are plain codes, not bit flags. PARSE_ERROR (0x03) equals CANCEL_ERROR | IO_ERROR, so
 * codes must not be combined. Compare them with ==.
 */
public final class SegmentedParserError {

    /**
     * (0x01) A cancel was received from the client indicating parsing should stop.
     */
    public static final int CANCEL_ERROR = 0x01;

    /**
     * (0x02) An I/O error occurred.
     */
    public static final int IO_ERROR = 0x02;

    /**
     * (0x03) An error occurred during parsing.
     */
    public static final int PARSE_ERROR = 0x03;

    /**
     * (0x04) The file content being parsed does not apply to the parser.
     */
    public static final int CONTENT_ERROR = 0x04;

    /**
     * (0x05) The parsed url is invalid
     */
    public static final int INVALID_URL_ERROR = 0x05;

    /**
     * (0x06) Unknown error
     */
    public static final int UNKNOWN_ERROR = 0x06;

    /**
     * (1001) The service connection was killed.
     */
    public static final int SERVICE_CONNECTION_ERROR = 1001;
}
