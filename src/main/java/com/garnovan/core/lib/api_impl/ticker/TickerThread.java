package com.garnovan.core.lib.api_impl.ticker;

import com.garnovan.core.lib.api.ticker.TickListener;

import java.util.ArrayList;

/**
 * Shares the caller's list instead of copying it, so adds and removes show up on the next round.
 */
class TickerThread extends Thread 
{
	private ArrayList<TickListener> listeners = null;  
	private int tickTimeout;
	/** Set under the list lock when the thread has seen the list empty and is ending. */
	boolean ended = false;

	
	public TickerThread(ArrayList<TickListener> listeners, int atickTimeout) 
	{ 
		
		this.listeners = listeners;
		this.tickTimeout = atickTimeout;
	}

	public TickerThread(ArrayList<TickListener> listeners) 
	{
		this(listeners, 1000);
	}

	
	@Override
	public void run() {
		while (true)
		{				
			synchronized (listeners)
			{
				if (listeners.size()==0) 
				{
					// Once the list is empty the thread ends, and the owning ticker starts a new
					// one.
					ended = true;
					break; //this thread is dying...
				}
				for (int i=0; i<listeners.size(); i++)
				{
					TickListener listener = listeners.get(i);
					try
					{
						// A throwing listener is skipped so the others still tick.
						listener.onTick();
					} 
					catch (Throwable x) 
					{
						x.printStackTrace();
					}
				}
			}		
			try 
			{
				sleep(tickTimeout);
			} catch (InterruptedException e) 
			{}
		}
	}
}
