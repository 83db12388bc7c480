/*
 * Static logging front end that forwards every call to one installed LoggerHelper, console output
 * by default. installHelper replaces that helper for all later calls.
 */
package com.garnovan.core.lib.utils;

public class L 
{
	private static LoggerHelper helper = new ConsoleLoggerHelper();
	
	public static void log(String mes)
	{
		helper.log(mes, null);
	}	
	
	public static void log(String mes, Throwable x)
	{
		helper.log(mes, x);
	}

	public static long disableWarningsStamp = 0;

	public static void warn(String mes)
	{
		helper.warn(mes, null);
	}
	
	public static void warn(String mes, Throwable x)
	{
		helper.warn(mes, x);
	}

	public static void installHelper(LoggerHelper h)
	{
		helper = h;
	}
	
	public static void registerThread(String name)
	{
		helper.registerThread(name);
	}	
}
