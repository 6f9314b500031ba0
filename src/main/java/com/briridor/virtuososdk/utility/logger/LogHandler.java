package com.briridor.virtuososdk.utility.logger;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.LogRecord;

/**
 * Writes the SDK's log to rotating files, and tells its observer when the log folder was deleted
 * so a new handler can be made.
 */
public class LogHandler extends FileHandler {

    public interface ILogHandlerObserver {
        void logDirDeleted();
    }

    public ILogHandlerObserver observer;
    public final File logDir;

    /**
     * @param pattern file name pattern, %g is the generation
     * @param limit bytes per file
     * @param count number of files
     * @param append true to append to existing files
     */
    public LogHandler(String pattern, int limit, int count, boolean append) throws IOException {
        super(pattern, limit, count, append);
        logDir = new File(pattern).getParentFile();
    }

    @Override
    public synchronized void publish(LogRecord record) {
        if (logDir != null && !logDir.exists() && observer != null) {
            observer.logDirDeleted();
            return;
        }
        super.publish(record);
    }
}
