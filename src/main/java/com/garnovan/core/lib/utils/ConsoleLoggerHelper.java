/*
 * Prints log and warning lines to standard output with a " *** [logg]" or " *** [warn]" prefix. A
 * throwable's stack trace goes through printStackTrace, which writes to standard error.
 * registerThread does nothing.
 */
package com.garnovan.core.lib.utils;

class ConsoleLoggerHelper implements LoggerHelper {

	@Override
	public void log(String mes)
	{
		log(mes, null);
	}

	@Override
	public void warn(String mes)
	{
		warn(mes, null);
	}

	
	@Override
	public void log(String mes, Throwable x) {
		System.out.println (" *** [logg] "+mes);
		if (x!=null)
		{
			System.out.println (" *** [logg] exception follows: ");
			x.printStackTrace();
		}
	}
	
	@Override
	public void warn(String mes, Throwable x) {
		System.out.println (" *** [warn] "+mes);
		if (x!=null)
		{
			System.out.println (" *** [warn] exception follows: ");
			x.printStackTrace();
		}
	}


	@Override
	public void registerThread(String name) {

	}
}
