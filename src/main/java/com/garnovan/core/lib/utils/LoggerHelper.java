/*
 * Contract for log sinks: plain and warning messages, each with an optional throwable, plus thread
 * registration.
 */
package com.garnovan.core.lib.utils;

public interface LoggerHelper {

	public abstract void log(String mes);

	public abstract void log(String mes, Throwable x);

	public abstract void warn(String mes);

	public abstract void warn(String mes, Throwable x);

	public abstract void registerThread(String name);
}
