/*
 * Formats log and warning messages with a thread tag and hands them to a file sink chosen by a
 * subclass. commonlog builds the tag from the OS thread id relative to firstThreadId plus a name
 * stored by registerThread, then calls logToFile, optionally echoes to the console and prints any
 * stack trace. Thread names live in static maps shared by all instances and keyed by OS thread id.
 */
package com.garnovan.taxi.android.utils;

import com.garnovan.core.lib.utils.AbstractLoggerHelper;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractFileLoggerHelper extends AbstractLoggerHelper {
    public static int firstThreadId = -1;

    private static Map<Integer, String> threadNames = new ConcurrentHashMap<Integer, String>();
    private static Map<Integer, String> threadHashcodes = new ConcurrentHashMap<Integer, String>();

    protected static boolean isCoreProcess;

    public void log(String mes, Throwable x) { commonlog("log ", mes, x); }
    public void warn(String mes, Throwable x) { commonlog("warn", mes, x); }
    public synchronized void commonlog(String mode, String mes, Throwable x) {
        // logging is suppressed within seven days around the disable stamp
        if (L.disableWarningsStamp != 0) {
            long now = System.currentTimeMillis();
            // 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int; the suppression window
            // is 14 days wide with both ends excluded.
            long sevenDays = 7 * 24 * 60 * 60 * 1000;
            if (now > L.disableWarningsStamp - sevenDays && now < L.disableWarningsStamp + sevenDays)
                return;
        }

        String threadId = "xxx";
        // firstThreadId stays -1 until installation sets it, so earlier messages carry the tag
        // xxx.
        if (firstThreadId != -1) {
            threadId = "" + (android.os.Process.myTid() - firstThreadId);
            if ((android.os.Process.myTid() - firstThreadId) < 0)
                threadId += " (" + android.os.Process.myTid() + " / " + firstThreadId + ")";

            // Pads to three characters, so an offset of 5 becomes two spaces then 5; a negative
            // offset already carries the raw ids and exceeds that width.
            while (threadId.length() < 3)
                threadId = " " + threadId;
        }

        String threadName = threadNames.get(android.os.Process.myTid());
        if (threadName == null) threadName = " N/A  ";

        if (!isCoreProcess)
            threadId += " ex";

        threadId += "][" + threadName;

        String logText = buildLogString(mode, mes, threadId, x);
        logToFile(logText, "warn".equals(mode));

        if (DevConstants.fileLoggerLogAlsoToConsole)
            System.out.print("[xxxxxx] " + logText);

        if (x != null) x.printStackTrace();
    }

    protected void doLogToFile(String fileName, String data, String debugInfo) {
        FileOutputStream fos = null;
        try {
            // Opened in append mode; if opening or writing fails, the message goes to standard
            // output prefixed with debugInfo, and finally closes the stream if it was opened.
            fos = new FileOutputStream(fileName, true);
            fos.write(data.getBytes());
            fos.close();
        }
        catch (Throwable x) {
            System.out.println("[" + debugInfo + "] " + data);
        }
        finally {
            if (fos != null) {
                try { fos.close(); } catch (Throwable ignored) { }
            }
        }
    }

    protected abstract void logToFile(String logText, boolean isWarning);

    public void registerThread(String name) {
        int id = android.os.Process.myTid();
        String oldName = threadNames.get(id);

        String oldHash = threadHashcodes.get(id);

        // Registering the same OS thread again warns with both names and hashes, then overwrites
        // them.
        if (oldName != null)
            L.warn("(oldName != null) name [old: " + oldName + ", new: " + name + "]" + " hash [old: " + oldHash + ", new: " + Thread.currentThread().hashCode() + "]");

        threadNames.put(id, name);
        threadHashcodes.put(id, "" + Thread.currentThread().hashCode());
    }

    public String getRegisteredThreadName() {
        int id = android.os.Process.myTid();
        String oldName = threadNames.get(id);
        return oldName;
    }
}
