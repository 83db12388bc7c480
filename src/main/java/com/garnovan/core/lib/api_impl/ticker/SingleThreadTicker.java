/*
 * Each instance keeps its own listener list and daemon thread. startTicking adds a listener and,
 * when no TickerThread is running or the last one has ended, starts one with TickerThread's
 * default 1000 ms pause. Once the last listener is removed, the thread ends at its next check.
 */
package com.garnovan.core.lib.api_impl.ticker;

import com.garnovan.core.lib.api.ticker.ITicker;
import com.garnovan.core.lib.api.ticker.TickListener;

import java.util.ArrayList;

public class SingleThreadTicker implements ITicker {

	private ArrayList<TickListener> listeners = new ArrayList<TickListener>();
	TickerThread thread = null;
	
	public void startTicking(TickListener listener)
	{
		if (listener==null) return;
		synchronized(listeners)
		{
			listeners.add(listener);
			if (thread==null || thread.ended || !thread.isAlive())
			{	
				thread = new TickerThread(listeners);
				thread.setName("Ticker Thread");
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
