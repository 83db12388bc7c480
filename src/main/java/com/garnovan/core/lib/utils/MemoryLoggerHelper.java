/*
 * Collects formatted entries in an in-memory buffer instead of printing them. getReadableBuffer
 * returns the contents framed by start and end markers, with every line prefixed by "  [memory] ".
 * flushLog sends the same text through L.log and empties the buffer. getLogger returns one shared
 * instance, and any other instance keeps its own buffer.
 */
package com.garnovan.core.lib.utils;

public class MemoryLoggerHelper extends AbstractLoggerHelper {

	private static MemoryLoggerHelper theLogger = new MemoryLoggerHelper();
	
	public static MemoryLoggerHelper getLogger()
	{
		return theLogger;
	}
    
	@Override
	public void log(String mes) {
		log(mes, null);
	}

	@Override
	public void log(String mes, Throwable x) {
		commonlog("log ", mes, x);
	}
	
	@Override
	public void warn(String mes) {
		warn(mes, null);
	}

	@Override
	public void warn(String mes, Throwable x) {
		commonlog("warn", mes, x);
	}

	private StringBuffer logBuffer = new StringBuffer();

	public synchronized void commonlog(String mode, String mes, Throwable x)
	{
		// The empty thread id leaves the thread bracket out of each entry.
		String st = buildLogString(mode, mes, "", x);
		logBuffer.append(st);			
	}

	public synchronized String getBuffer()
	{
		return logBuffer.toString();
	}

	public synchronized String getReadableBuffer()
	{
		String logst = getBuffer();
		// The newline is prepended so that the first line also gets the prefix.
		logst = (newLine + logst).replaceAll(newLine, newLine + "  [memory] ");
		logst = "==== memory log start ===="+logst+newLine+"==== memory log end ====";
		return logst;
	}
	
	public synchronized void resetBuffer()
	{
		logBuffer = new StringBuffer();			
	}
	
	public synchronized void flushLog()
	{
		String logst = getBuffer();
		// Reading and clearing happen under one lock, so an entry appended concurrently lands in
		// either this flush or the next.
		resetBuffer();
		logst = (newLine + logst).replaceAll(newLine, newLine + "  [memory] ");
		L.log("==== memory log start ===="+logst+newLine+"==== memory log end ====");
	}
}
