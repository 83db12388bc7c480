/*
 * Runnable base whose run calls runx and reports any Throwable through L.warn with the task name,
 * so nothing propagates out of run.
 */
package com.garnovan.core.lib.utils;

public abstract class RunnableX implements Runnable 
{
	private String name;

	public RunnableX()
	{
		this("N/A");
	}

	public RunnableX(String aname)
	{
		this.name = aname;
	}	

	@Override
	public void run() 
	{
		try
		{
			runx();
		} catch (Throwable x)
		{
			L.warn("Throwable in runx ["+name+"]", x);
		}		
	}

	public abstract void runx();
}
