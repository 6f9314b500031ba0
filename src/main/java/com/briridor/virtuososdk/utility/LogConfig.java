package com.briridor.virtuososdk.utility;

import java.util.logging.Level;

/**
 * Logging defaults of the SDK.
 */
public final class LogConfig {

    /** the level used until one is configured */
    public static final Level LEVEL = CommonUtil.CnCLogLevel.WARN;
}
