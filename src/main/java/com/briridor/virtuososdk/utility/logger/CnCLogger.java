package com.briridor.virtuososdk.utility.logger;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCReentrantLock;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCThreadFactory;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCThreadPoolExecutor;
import com.briridor.virtuososdk.monitor.ExternalStorageInfo;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.LogConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Provides a central point of logging for messages.
 * If more than one parameter is passed to a logging event and the last of these items is a Throwable,
 * it is recorded as the thrown error of the event. All messages to the logging framework can make use
 * of parameterized messages in a similar fashion to the default Java Logging framework, and %s style
 * formatting is supported as well.
 */
public enum CnCLogger {

    /**
     * Enumeration with one entry to provide access to the functionality of this class
     */
    Log;

    /**
     * Log record that carries the caller's source details and submits itself to the logger when run.
     */
    public class LogRecordTask extends LogRecord implements Runnable {


        public final int lineNumber;
        public final String fileName;
        public final int processId;
        public final int userId;

        /**
         * LogRecordTask
         * Constructor
         * @param level
         * @param frame
         * @param message
         * @param args
         */
        @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
        public LogRecordTask(Level level, @NonNull StackTraceElement frame, @NonNull String message,  Object... args ) {
            super(level, message);

            setSourceClassName(frame.getClassName());
            setSourceMethodName(frame.getMethodName());
            setLoggerName(CnCLogger.loggerName.get());
            if ((args != null) && args.length > 0) {
                // A trailing Throwable becomes the record's thrown error and is dropped from the
                // parameters. For example, e("Issue initializing", ex) gives no parameters and
                // thrown = ex.
                if ( args[args.length -1] instanceof Throwable) {
                    setThrown((Throwable) args[args.length -1]);
                    setParameters(Arrays.copyOf(args, args.length- 1));
                } else {
                    setParameters(args);
                }
            }

            Thread thread = Thread.currentThread();
            thread.getName();
            // This is the Linux thread id from android.os.Process, not the Java Thread id.
            setThreadID(android.os.Process.myTid());
            setMillis(System.currentTimeMillis());
            this.lineNumber = frame.getLineNumber();
            this.fileName = frame.getFileName();
            this.processId = android.os.Process.myPid();
            this.userId = android.os.Process.myUid();
        }



        @Override
        public void run() {
            // This runs on the log thread. Getting the Java logger here may itself trigger
            // initialise(null).
            getJavaLogger(CnCLogger.this).log(this);
        }

        @Override
        public String toString() {
            return  new StringBuilder(" ")
                            .append(userId)
                            .append("/")
                            .append(processId)
                            .append("[")
                            .append(getThreadID())
                            .append("] ")
                            .append(getSourceClassName())
                            .append("::")
                            .append(getSourceMethodName())
                            .append("[")
                            .append(lineNumber)
                            .append("]: ")
                            .append(getMessage())
                            .toString();
        }
    }

    /**
     * Helper class to format output from logged events into a readable String
     *
     *
     */
    @SuppressWarnings({"WeakerAccess, SynchronizeOnNonFinalField, synchronize"})
    public static class LogFormatter extends SimpleFormatter {
        // These are reused on every call, which is one reason format is synchronized.
        public Date date = new Date();
        public Object[] dateArgs = new Object[1];

        public static MessageFormat timeFormat;

        /**
         * Helper method to format the log events into a readable String
         * @param r
         *              LogRecord event to log
         * @return
         *              String readable format of the log event
         */
        @SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "JavadocReference"})
        @Override
        public synchronized String format(LogRecord r) {

            StringBuffer mFormattedMessage = new StringBuffer();
            long dateStamp = r.getMillis();
            date.setTime(dateStamp);
            dateArgs[0] = date;
            StringBuffer timestamp = new StringBuffer();
            // The pattern is built once and shared through a static field. Its trailing space
            // separates the timestamp from the ids that follow.
            if (timeFormat == null)
                //  Format the date
                timeFormat = new MessageFormat("{0,date,dd.MM.yyyy HH:mm:ss:SSS }");
            timeFormat.format(dateArgs, timestamp, null);
            mFormattedMessage.append(timestamp);
            String loggerName = r.getLoggerName();
            // Records built outside LogRecordTask have no source class, so the logger name is
            // shown instead. They also get no uid/pid/tid block and no file location.
            String className = r.getSourceClassName() != null ? r.getSourceClassName() : loggerName;
            // The package prefix is shortened for output. For example,
            // com.briridor.virtuososdk.utility.Foo becomes cncsdk.utility.Foo.
            className = className.replace("com.briridor.virtuoso", "cnc");
            LogRecordTask task = null;
            if (r instanceof LogRecordTask) {
                task = (LogRecordTask) r;
                mFormattedMessage.append(task.userId);
                mFormattedMessage.append("/");
                mFormattedMessage.append(task.processId);
                mFormattedMessage.append("[");
                mFormattedMessage.append(r.getThreadID());
                mFormattedMessage.append("]");
            }
            mFormattedMessage.append(" ");
            mFormattedMessage.append(r.getLevel().getLocalizedName());
            mFormattedMessage.append(" ");
            mFormattedMessage.append(className);

            StringBuffer simpleMessage = new StringBuffer();

            if (task != null) {
                StringBuilder floc = new StringBuilder();
                floc.append("::").append(r.getSourceMethodName());
                floc.append(" ").append(task.fileName).append("(")
                        .append(task.lineNumber).append("): ");
                mFormattedMessage.append(floc);
                simpleMessage.append(floc);
            }

            simpleMessage.append(r.getLevel().getLocalizedName())
                         .append(": ");
            String message = formatMessage(r);
            simpleMessage.append(message);
            mFormattedMessage.append(message);
            // File lines end with CRLF. A stack trace, if present, follows on its own lines.
            mFormattedMessage.append("\r\n");
            if (r.getThrown() != null) {
                try {
                    simpleMessage.append("\r\n");
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    r.getThrown().printStackTrace(pw);
                    pw.close();
                    simpleMessage.append(sw.toString());
                    mFormattedMessage.append(sw.toString());
                } catch (Exception ex) {
                    //ignore
                }
            }
            int priorityLevel = CommonUtil.CnCLogLevel.androidLevel(r.getLevel());
            // Each record is echoed to logcat, tagged with the short class name, without the
            // timestamp or ids. This happens only when a handler using this formatter formats the
            // record.
            android.util.Log.println(priorityLevel, className, simpleMessage.toString());
            return mFormattedMessage.toString();
        }

        /**
         * Helper method to format the message
         * @param record
         *              Log event
         * @return
         *              String for this message
         */
        @Override
        public synchronized String formatMessage(LogRecord record) {
            String format = super.formatMessage(record);
            // Parameters are first applied in MessageFormat style by the superclass. If a '%'
            // remains and there are parameters, String.format is applied as well, so a literal
            // percent sign in such a message must be written as "%%". A '%' with no parameters is
            // left as is.
            if (format.indexOf("%") >= 0) {
                if (record.getParameters() != null && record.getParameters().length > 0)
                    format = String.format(format, record.getParameters());
            }
            return format;
        }
    }

    /**
     * Support dev level logging
     * @param m
     *          Log message info
     * @param args
     *          the description of the event.
     */
    public void dev(String m, Object... args) {

    }

    /**
     * The current path of the log zips
     * @param cntxt
     *                 Context
     * @return  the path associated with the log zips
     */
    public static String LogZipPath(Context cntxt) {
        String root = getRootPath();
        if (root != null) {
            // The path is cached only after mkdirs succeeds, so a failure is retried on the next
            // call. compareAndSet keeps the first value if two threads race. The result is null
            // while no root is available.
            if (logZipPath.get() == null) {
                if (CommonUtil.Directory.mkdirs(new File(
                        root + "/logs/zip/"))) {
                    logZipPath.compareAndSet(null, root + "/logs/zip/");
                }
            }
        }
        return logZipPath.get();
    }

    /**
     * The current path of the logs
     * @param cntxt
     *              Context
     * @return
     *          The path associated the logs
     */
    public static String LogPath(Context cntxt) {
        String root = getRootPath();
        if (root != null) {
            // Same caching rule as LogZipPath: the path is cached only once the directory exists,
            // and null is returned until then.
            if (logPath.get() == null) {
                if (CommonUtil.Directory.mkdirs(new File(
                        root + "/logs/"))) {
                    logPath.compareAndSet(null, root + "/logs/");
                }
            }
        }
        return logPath.get();
    }

    /**
     * static base path of where we want to write the file
     * @return
     *          The base path
     */
    public static final String getRootPath() {
        if (rootPath.get() == null) {
            // If no root is available yet, the reference stays null and the lookup is retried on
            // the next call.
            rootPath.compareAndSet(null, CommonUtil.Directory.getRootOrNull(CommonUtil.getApplicationContext()));
        }
        return rootPath.get();
    }

    /**
     * The currently configured log level. Forces initialisation if it has not been loaded yet,
     * falling back to {@link LogConfig#LEVEL} when it still cannot be loaded.
     * @return
     *          Current log level
     */
    public final Level getLevel()
    {
        // initialise(null) returns without setting up if no application context is known. In that
        // case the default level is returned.
        if (level.get() == null) {
            initialise(null);
            if (level.get() == null)
                return LogConfig.LEVEL;
        }
        return level.get();
    }

    /**
     * Returns the logger.
     * @return
     *          Logger
     */
    public final Logger getLogger() {
        if (logger.get() == null) {
            initialise(null);
        }
        return logger.get();
    }

    /**
     * Returns whether the passed level matches the currently configured level
     * @param lvl
     *              Level to check
     * @return
     *              Boolean
     */
    public boolean isLevel(Level lvl)
    {
        // This is an exact match, not a threshold test. It is false before initialisation.
        return lvl != null && level.get()!= null && level.get().equals(lvl);
    }

    /**
     * Internal method to check level and take action depending on status.
     * @param lvl
     *              level required
     * @param m
     *              message
     * @param args
     *             Arguments
     */
    public final void log2(Level lvl, String m, Object... args)
    {
        boolean toLog;
        // Until initialisation completes (initState not 1), every record is queued whatever its
        // level. Afterwards a record passes only if it is at or above the configured level and
        // that level is not OFF. Short-circuiting means getLevel() is only reached once initState
        // is 1.
        toLog = initState.get() != 1 ||
                        lvl.intValue() >= getLevel().intValue() &&
                                        getLevel().intValue() != Level.OFF.intValue();

        if (toLog)
        {
            // Frame 0 is log2 and frame 1 is the level method (e, w, i, ...), so index 2 is the
            // code that called that method. log2 must be reached through exactly one such wrapper,
            // or the recorded class, method and line will belong to the wrong frame.
            StackTraceElement frame = new Throwable().getStackTrace()[2];
            LogRecordTask task = new LogRecordTask(lvl, frame, m, args);
            // The pool has a single worker, so records are logged in the order they were
            // submitted. The caller never blocks on formatting or file I/O.
            executor.submit(task);
        }
    }

    /**
     * Log a message with ERROR level category.
     * Use sparingly as issuing exceptions denotes an actual error
     * @param m
     *          message to add
     * @param args
     *          Arguemtns for format string
     */
    public void e(String m, Object... args) {
        log2(CommonUtil.CnCLogLevel.ERROR,m,args);
    }

    /**
     *  Log a message with ALWAYS level - used to describe mainly changes in logging state
     *  or configuration
     * @param m
     *          message to add
     * @param args
     *          Arguemtns for format string
     */
    public void always(String m, Object... args) {
        log2(CommonUtil.CnCLogLevel.ALWAYS,m,args);
    }

    /**
     * Convenience method to push log messages to higher serverity levels. It is in the
     * developers best interests to use this wisely
     * @param m
     *          message to add
     * @param args
     *          Arguemtns for format string
     */
    public void severe(String m, Object... args) {
        log2(Level.SEVERE,m,args);
    }

    /**
     * Log a message with WARNING level
     * @param s
     * the description of the event.
     * @param args
     * Arguemtns for format string
     */
    public void w(String s, Object... args) {
        log2(CommonUtil.CnCLogLevel.WARN,s,args);
    }

    /**
     * Log a message with INFO level
     * @param s
     * the description of the event.
     * @param args
     * Arguemtns for format string
     */
    public void i(String s, Object... args) {
        log2(CommonUtil.CnCLogLevel.INFO,s,args);
    }

    /**
     * Log a message with VERBOSE level
     * @param s
     *          the description of the event.
     * @param args
     *          Arguemtns for format string
     */
    public void v(String s, Object... args)  {
        log2(CommonUtil.CnCLogLevel.VERBOSE,s,args);
    }

    /**
     * Log a message with DEBUG level
     * @param s
     *          the description of the event.
     * @param args
     *          Arguemtns for format string
     */
    public void d(String s, Object... args)  {
        log2(CommonUtil.CnCLogLevel.DEBUG,s,args);
    }

    public final AtomicReference<Logger> logger = new AtomicReference<>(null);
    public final AtomicReference<Level> level = new AtomicReference<>(null);
    public final AtomicReference<SharedPreferences> preferences = new AtomicReference<>(null);

    public static final AtomicReference<String> loggerName = new AtomicReference<>(null);
    public static final AtomicReference<String> logFilePattern = new AtomicReference<>(null);
    public static final AtomicReference<String> rootPath = new AtomicReference<>(null);
    public static final AtomicReference<String> logPath = new AtomicReference<>(null);
    public static final AtomicReference<String> logZipPath = new AtomicReference<>(null);
    public static final AtomicBoolean logToFile = new AtomicBoolean(false);
    public static LogHandler fileHandler;

    /**
     * -1 means not started, 0 means initialisation in progress, 1 means done.
     */
    public final AtomicInteger initState = new AtomicInteger(-1);

    public final  CnCReentrantLock lock = new CnCReentrantLock();
    public final CnCReentrantLock.AwaitableCondition initCondition = lock.newCondition(new CnCReentrantLock.Predicate() {
        @Override
        public boolean complete(Object token) {
            return initState.get() == 1;
        }
    });
    public ExecutorService executor;
    public final LogFormatter formatter = new LogFormatter();
    public static AtomicReference<CnCLogConfiguratonReceiver> configReceiver = new AtomicReference<>(null);

    CnCLogger() {
        // One core thread and one maximum thread give strictly serial logging.
        ThreadPoolExecutor poolExecutor = new CnCThreadPoolExecutor(1, 1, new CnCThreadFactory( "log", 4));
        executor = poolExecutor;
        // A rejected task is dropped instead of throwing to the code that logged it.
        poolExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                String message = "Rejected a Log task: " + r;
            }
        });
    }

    /**
     * Access the lazy loaded Logger.
     * @return
     *          Logger or null
     */
    public static Logger getJavaLogger(CnCLogger cncLogger) {
        return cncLogger.getLogger();
    }

    /**
     * Initialises the logger, its preferences and the file handler.
     * @param context
     *          This can be null, in which case the stored application context is used
     */
    public void initialise(Context context) {
        // Fast path that skips the lock once set up.
        if (initState.get() == 1) return;
        Context appCntxt;
        if (context == null) {
            appCntxt = CommonUtil.getApplicationContext();
        } else {
            appCntxt = context.getApplicationContext();
        }
        if (appCntxt != null && CommonUtil.getApplicationContext() == null) {
            CommonUtil.setApplicationContext(appCntxt);
        }



        lock.lock();
        try {
            // Only the first caller that has a context moves the state from -1 to 0 and performs
            // setup. Other callers wait on initCondition until the state is 1.
            if ((appCntxt != null) && initState.compareAndSet(-1, 0)) {

                    String root = getRootPath();
                    if (root != null) {
                        logFilePattern.compareAndSet(null, root + "/logs/%g.log");
                    }
                    // Preferences must be set before setLogToFile below, which reads them.
                    preferences.compareAndSet(null, appCntxt.getSharedPreferences("com.briridor.virtuososdk.logging", Context.MODE_PRIVATE));
                    // -1 marks "never stored". The default level is then written back so later
                    // reads and the config receiver find a value.
                    int receivedlevel = preferences.get().getInt("com.briridor.virtuososdk.logging.logging_level", -1);
                    if (receivedlevel == -1) {
                        SharedPreferences.Editor ed = preferences.get().edit();
                        ed.putInt("com.briridor.virtuososdk.logging.logging_level", LogConfig.LEVEL.intValue());
                        receivedlevel = LogConfig.LEVEL.intValue();
                        ed.commit();
                    }
                    // This persists the in-memory flag, which starts false in a new process. It
                    // runs while the state is 0, so its always() records bypass the level check.
                    setLogToFile(logToFile.get());
                    level.set(CommonUtil.CnCLogLevel.fromInt(receivedlevel));
                    loggerName.compareAndSet(null, new ComponentName(appCntxt, CnCLogger.class).flattenToString());
                    logger.compareAndSet(null, Logger.getLogger(loggerName.get()));

                    // configure the file handler.
                    addFileHandler();
                    // Set last, after the handler is attached, so threads waiting on initCondition
                    // see a complete setup.
                    initState.set(1);
            }
            initCondition.await();
            CnCLogConfiguratonReceiver receiver = new CnCLogConfiguratonReceiver();
            // Only one receiver stays registered per process. A losing instance unregisters itself
            // at once.
            if (!configReceiver.compareAndSet(null, receiver))
            {
                receiver.release();
            }

        } catch (InterruptedException ex) {
            e("Issue initializing", ex);
            // Returning the state to -1 lets a later call retry. The e() call is queued regardless
            // of level because the state is not 1.
            initState.compareAndSet(0,-1);
        }
        finally {
            // In finally, so waiters are woken even when initialisation fails.
            initCondition.signal();
            lock.unlock();
        }

    }



    public final void setLogToFile(boolean canLog) {
        always("enable log to file: " + canLog);
        // Writes only when the stored value differs. The flag is then read back, so logToFile
        // always mirrors the stored preference.
        if (preferences.get().getBoolean("com.briridor.virtuososdk.logging.to_file",false) != canLog) {
            SharedPreferences.Editor ed = preferences.get().edit();
            ed.putBoolean("com.briridor.virtuososdk.logging.to_file", canLog);
            ed.commit();
        }
        logToFile.set(preferences.get().getBoolean("com.briridor.virtuososdk.logging.to_file",canLog));
        always("Log to file enabled: " + logToFile.get());
    }



    /**
     * Adds the file handler that performs the logging.
     */
    public final void addFileHandler() {
        ExternalStorageInfo info = ExternalStorageInfo.getInstance();
        if (!info.isMounted()) {
            info.isWritable();
        }

        String root = getRootPath();
        if (root != null) {
            CommonUtil.Directory.mkdirs(new File(root + "/logs/zip/"));
        }

        try {
            Level currentLevel = getLevel();
            // Logger and handler get the same level, so neither filters out records the other
            // accepts.
            getLogger().setLevel(currentLevel);
            if (logFilePattern.get() == null) {
                throw new IOException("log storage root unavailable");
            }
            // 524288 bytes is 512 × 1024. The pattern's %g selects the file generation.
            fileHandler = new LogHandler(logFilePattern.get(), 524288, 4, true);
            fileHandler.setFormatter(formatter);
            fileHandler.setLevel(currentLevel);
            fileHandler.setFilter(null);
            fileHandler.observer = handlerObserver;
            getLogger().addHandler(fileHandler);
        } catch (IOException e) {
            e("Unable to create log file handler", e);
        }
    }

    /**
     * Re-creates the file handler when the log directory has been deleted.
     */
    public LogHandler.ILogHandlerObserver handlerObserver = new LogHandler.ILogHandlerObserver()
    {

        @Override
        public void logDirDeleted()
        {
            // The old handler is detached and closed before a new one is created against the
            // recreated directory.
            CnCLogger.this.getJavaLogger(CnCLogger.this).removeHandler(fileHandler);
            fileHandler.close();
            fileHandler = null;
            addFileHandler();
        }
    };

    /**
     * Helper call broadcast receiver for config changes. All changes in configuration
     * arrive here.
     */
    public static class CnCLogConfiguratonReceiver extends  BroadcastReceiver {

        public CnCLogConfiguratonReceiver()
        {
            // Registration happens in the constructor, so constructing a receiver is enough to
            // start listening. release() undoes it.
            IntentFilter filter = new IntentFilter("virtuoso.internal.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING");
            CommonUtil.Broadcasts.registerReceiver(this, filter);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Ensures preferences and the logger exist before they are used below.
            Log.initialise(context);

            if (action.equals("virtuoso.internal.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING")) {
                Log.always( "received log configure action");
                Bundle b = intent.getExtras();
                if (b != null) {
                    if (b.containsKey("filelog")) {
                        boolean canLogToFile = b.getBoolean("filelog", false);
                        Log.setLogToFile(canLogToFile);
                    }
                    int recivedloglevelInt = intent.getExtras().getInt("loglevel", -1);
                    if (recivedloglevelInt == -1) {
                        Log.always("no loglevel change to action on.");
                    } else {
                        Level receivedlevel = CommonUtil.CnCLogLevel.fromInt(recivedloglevelInt);
                        if (receivedlevel != null) {

                            // A higher intValue is more severe. Anything above ERROR would hide
                            // errors, so it is clamped to ERROR.
                            if (receivedlevel.intValue() > CommonUtil.CnCLogLevel.ERROR.intValue()) {
                                Log.always("Attempt made to disable error logs with %s - overriding to error.", receivedlevel);
                                receivedlevel = CommonUtil.CnCLogLevel.ERROR;
                            }

                            Level currentlevel = Log.getLevel();
                            if (currentlevel.equals(receivedlevel)) {
                                Log.always("Attempt to set loglevel to equal level.");
                            } else {

                                int newlevel = receivedlevel.intValue();
                                // The level is written to preferences only when it differs, so a
                                // restart keeps the new level.
                                int storedLevel = Log.preferences.get().getInt("com.briridor.virtuososdk.logging.logging_level", -1);
                                if (storedLevel != newlevel) {
                                    SharedPreferences.Editor ed = Log.preferences.get().edit();
                                    ed.putInt("com.briridor.virtuososdk.logging.logging_level", newlevel);
                                    ed.commit();
                                } else {
                                    newlevel = storedLevel;
                                }

                                CommonUtil.CnCLogLevel currentlevelR = CommonUtil.CnCLogLevel.fromInt(newlevel);
                                Log.always("Setting logging  level: " + currentlevel + " to newlevel: " + currentlevelR);
                                // This succeeds only if no other thread changed the level since it
                                // was read. The logger and handler levels are set regardless.
                                Log.level.compareAndSet(currentlevel, currentlevelR);
                                Log.logger.get().setLevel(currentlevelR);
                                if (fileHandler != null) {
                                    fileHandler.setLevel(currentlevelR);
                                }
                            }
                        }
                    }
                }

            }


        }

        /**
         * Release the receiver
         */
        public void release()
        {
            try
            {
                CommonUtil.Broadcasts.unregisterReceiver(this);
            }
            catch (Exception e){
                // ignore
            }
        }
    }
}
