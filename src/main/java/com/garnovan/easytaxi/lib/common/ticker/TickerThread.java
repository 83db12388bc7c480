package com.garnovan.easytaxi.lib.common.ticker;

import com.garnovan.easytaxi.lib.api.ticker.TickListener;

import java.util.ArrayList;

/**
 * Thread that ticks the shared list of listeners once per second.
 *
 */
class TickerThread extends Thread
{
    ArrayList<TickListener> listeners = null;

    public TickerThread(ArrayList<TickListener> listeners)
    {
        this.listeners = listeners;
    }

    /**
     * <p>
     * Iterate over the registered TickListeners and invoke
     * 'onTick'; ends when no listener is registered.
     */
    @Override
    public void run()
    {
        while (true)
        {
            // The lock is held for the whole pass, so onTick must not block. Registration waits
            // until the pass ends.
            synchronized (listeners)
            {
                if (listeners.size() == 0)
                {
                    return;
                }
                for (int i = 0; i < listeners.size(); i++)
                {
                    TickListener listener = listeners.get(i);
                    try
                    {
                        listener.onTick();
                    } catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                }

            }
            // Sleeping outside the lock keeps startTicking and stopTicking from waiting a full
            // second.
            try
            {
                // The real interval is one second plus the time the pass took.
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
