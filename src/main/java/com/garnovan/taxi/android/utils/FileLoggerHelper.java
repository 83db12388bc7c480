/*
 * Main file logger. Installation stores the Application and the process flag, installs an instance
 * into L and registers the calling thread as ui. Each message goes to a common log in external
 * files storage when file logging is enabled; warnings also go to warn.log in the private
 * directory under the uploader's lock, after which the uploader is woken.
 */
package com.garnovan.taxi.android.utils;

import android.app.Application;
import android.content.Context;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

public class FileLoggerHelper extends AbstractFileLoggerHelper {
    private static String cachedCommonLogFileName;
    private static String cachedWarnLogFileName;

    private static String logFileNameSuffix = "taxi_stars.log";

    static Application theApp;

    // public //
    public static void installFileLoggerHelper(Application app, boolean coreProcess) {
        theApp = app;
        isCoreProcess = coreProcess;

        // Subtracting one makes the installing thread show as offset 1; the value is kept on later
        // calls so offsets stay comparable.
        if (firstThreadId == -1) firstThreadId = android.os.Process.myTid() - 1;

        L.installHelper(new FileLoggerHelper());
        L.registerThread("    ui");

        if (DevConstants.isDevTestBuild) L.log("started");
    }

    public static synchronized String getCommonLogFileName() {
        // Left null and retried on each call while file logging is off or external storage is
        // unavailable.
        if (cachedCommonLogFileName == null && DevConstants.enableFileLogger &&
                FileLoggerHelper.theApp != null && FileLoggerHelper.theApp.getExternalFilesDir(null) != null)
            cachedCommonLogFileName = FileLoggerHelper.theApp.getExternalFilesDir(null) + "/" + logFileNameSuffix;
        return cachedCommonLogFileName;
    }

    public static synchronized String getWarnLogFileName() {
        if (cachedWarnLogFileName == null && FileLoggerHelper.theApp != null)
            cachedWarnLogFileName = FileLoggerHelper.theApp.getDir("warn_log", Context.MODE_PRIVATE) + "/warn.log";
        return cachedWarnLogFileName;
    }

    protected void logToFile(String logText, boolean isWarning) {
        String logFileName = getCommonLogFileName();
        if (logFileName != null)
            doLogToFile(logFileName, logText, "logToFile");

        if (isWarning && DevConstants.enableWarnLogger) {
            String warnFileName = getWarnLogFileName();
            synchronized (LogUploader.getLockObject()) {
                doLogToFile(warnFileName, logText, "logToWarnFile");
            }
            LogUploader.wakeUploader();
        }
    }
}
