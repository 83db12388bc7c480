/*
 * Base for LoggerHelper implementations. buildLogString builds one entry: the current timestamp,
 * an optional thread id, the mode and the message, and for a throwable its short name, message and
 * full stack trace, ending with a newline. The one-argument log and warn pass null to the
 * two-argument forms, which subclasses supply.
 */
package com.garnovan.core.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AbstractLoggerHelper implements LoggerHelper {

	protected static String newLine = "\n";
	
	
	/** time format yyyy-MM-dd HH:mm:ss.SSS*/
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
	
	/**
	 * Synchronized because the shared static SimpleDateFormat is not thread-safe.
	 */
	protected static synchronized String buildLogString(String mode, String message, String threadId, Throwable x) 
	{
		String st = "";

		st += "[" + getFormattedDate(null)+ "] ";

		// threadId must be non-null, and an empty id leaves out the thread bracket.
		if (threadId.length() > 0) {
			st += "[" + threadId + "] ";
		}

		st += "[" + mode + "] ";

		st += message;

		if (x!=null) 
		{
			st += "  ("+UC.shortenExClassName(x) + " / "+x.getMessage()+") x: " + UC.shortenExString(x);
			st += newLine;
			st += exceptionToString(x);
		}
		return st + newLine;
	}


	private static String exceptionToString(Throwable x) {
		StringBuffer logBuffer = new StringBuffer();
		if (x != null) {	
			ByteArrayOutputStream os= new ByteArrayOutputStream();
			// The trace is written into a byte buffer and decoded at the next step with the
			// platform default charset, so it can be appended as text.
			x.printStackTrace(new PrintStream(os));

			String buffo= new String(os.toByteArray());
			logBuffer.append("      stacktrace:");
			logBuffer.append(newLine);
			logBuffer.append(buffo);
			logBuffer.append(newLine);
		}
		return logBuffer.toString();
	}


	private static String getFormattedDate(Date date) {
		Date date1;
		if (date == null) {
			date1 = new Date();
		} else {
			date1 = date;
		}

		return dateFormat.format(date1);
	}


	@Override
	public void registerThread(String name) {

	}


	// ---- convenience methods

	public void log(String mes)
	{
		log(mes, null);
	}
	
	public void warn(String mes)
	{
		warn(mes, null);
	}
}
