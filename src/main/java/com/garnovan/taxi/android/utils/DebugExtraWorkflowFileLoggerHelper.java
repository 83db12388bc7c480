/*
 * Two extra file loggers that write order and proxy-activity workflow messages to separate files
 * in the private warn_log directory. installDebugExtraWorkflowLoggers stores one of each in
 * DevConstants, with the Facebook logger sharing the proxy one, and mode picks which file
 * logToFile uses.
 */
package com.garnovan.taxi.android.utils;

import android.content.Context;

import com.garnovan.core.lib.utils.DevConstants;

public class DebugExtraWorkflowFileLoggerHelper extends AbstractFileLoggerHelper {
    private static String debugOrderLogFileName;
    private static String debugProxyActivityWorkflowFileName;

    private int mode;

    public static void installDebugExtraWorkflowLoggers() {
        DevConstants.debugOrderWorkflowLogger = new DebugExtraWorkflowFileLoggerHelper(0);
        DevConstants.debugProxyActivityWorkflowLogger = new DebugExtraWorkflowFileLoggerHelper(1);
        DevConstants.debugFacebookLogger = DevConstants.debugProxyActivityWorkflowLogger;
    }

    private DebugExtraWorkflowFileLoggerHelper(int mode) {
        this.mode = mode;
    }

    protected void logToFile(String logText, boolean isWarning) {
        String logFileName = null;
        // Mode 0 is the order log; any other mode, including 1, goes to the proxy log.
        if (mode == 0) logFileName = getDebugOrderLogFileName();
        else logFileName = getDebugProxyActivityWorkflowFileName();

        if (logFileName != null)
            doLogToFile(logFileName, logText, "logToFile");
    }

    public static synchronized String getDebugOrderLogFileName() {
        // The path stays null until FileLoggerHelper.theApp is set during installation, so earlier
        // messages are dropped; once built, the path is cached.
        if (debugOrderLogFileName == null && FileLoggerHelper.theApp != null)
            debugOrderLogFileName = FileLoggerHelper.theApp.getDir("warn_log", Context.MODE_PRIVATE) + "/debug_order.log";

        return debugOrderLogFileName;
    }

    public static synchronized String getDebugProxyActivityWorkflowFileName() {
        if (debugProxyActivityWorkflowFileName == null && FileLoggerHelper.theApp != null)
            debugProxyActivityWorkflowFileName = FileLoggerHelper.theApp.getDir("warn_log", Context.MODE_PRIVATE) + "/debug_proxy.log";

        return debugProxyActivityWorkflowFileName;
    }
}
