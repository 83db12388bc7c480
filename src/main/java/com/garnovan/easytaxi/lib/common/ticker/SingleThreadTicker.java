package com.garnovan.easytaxi.lib.common.ticker;

import com.garnovan.easytaxi.lib.api.ticker.ITicker;
import com.garnovan.easytaxi.lib.api.ticker.TickListener;

import java.util.ArrayList;

/**
 * This class represents a ticker manager.
 * <p>
 * All registered listeners are ticked by a single daemon thread, which
 * is started on demand and ends once no listener is left.
 *
 */
public class SingleThreadTicker implements ITicker
{
    private ArrayList<TickListener> listeners = new ArrayList<TickListener>();
    TickerThread thread = null;

    @Override
    public void startTicking(TickListener listener)
    {
        if (listener != null)
        {
            // This list is the lock shared with TickerThread. Adding a listener and checking the
            // thread is therefore atomic with the thread's empty-list exit.
            synchronized (listeners)
            {
                listeners.add(listener);
                // The thread exits once the list is empty, so a new one is started whenever none
                // is alive.
                if (thread == null || !thread.isAlive())
                {
                    thread = new TickerThread(listeners);
                    thread.setName("Ticker Thread");
                    thread.setDaemon(true);
                    thread.start();
                }
            }
        }
    }

    @Override
    public void stopTicking(TickListener listener)
    {
        if (listener != null)
        {
            synchronized (listeners)
            {
                // Removing the last listener lets the thread end after its current pass.
                listeners.remove(listener);
            }
        }
    }

    /**
     * @param listener
     * @return true if given TickListener is running
     */
    @Override
    public boolean isTicking(TickListener listener)
    {
        synchronized (listeners)
        {
            return listeners.contains(listener);
        }
    }

}
