/*
 * Runs TickListener callbacks on one daemon thread that the class shares through getInstance.
 * startTicking adds a listener and, when no TickerThread is running, starts one that pauses 127 ms
 * between passes. All three methods lock the listener list, and the thread holds that same lock
 * while it calls the listeners.
 */
package com.garnovan.core.lib.api_impl.ticker;

import com.garnovan.core.lib.api.ticker.ITicker;
import com.garnovan.core.lib.api.ticker.TickListener;

import java.util.ArrayList;

public class SingleThread100Ticker implements ITicker {

	private static SingleThread100Ticker instance = null;
	private ArrayList<TickListener> listeners = new ArrayList<TickListener>();
	private TickerThread thread = null;
	
	static public synchronized SingleThread100Ticker getInstance()
	{
		if (instance==null)
		{
			instance = new SingleThread100Ticker();
		}
		return instance;
	}

	
	public void startTicking(TickListener listener)
	{
		if (listener==null) return;
		synchronized(listeners)
		{
			listeners.add(listener);
			// The thread sets ended under this lock before it leaves its loop, so a listener added
			// after that point always gets a new thread.
			if (thread==null || thread.ended || !thread.isAlive())
			{
				thread = new TickerThread(listeners, 127);
				thread.setName("Ticker Thread 100");
				thread.setDaemon(true);
				thread.start();
			} 
		}
	}
	

	public void stopTicking(TickListener listener)
	{
		if (listener==null) return;
		synchronized(listeners)
		{
			listeners.remove(listener);
		}
	}

	
	public boolean isTicking(TickListener listener)
	{
		synchronized(listeners)
		{
			return listeners.contains(listener);
		}
	}
}
