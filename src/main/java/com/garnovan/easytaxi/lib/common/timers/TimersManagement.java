/*
 * Named collection of TimerDefinition objects kept in a Hashtable, so a null label throws
 * NullPointerException in create, remove and getTimerByLabel.
 */
package com.garnovan.easytaxi.lib.common.timers;

import java.util.Hashtable;

public class TimersManagement
{
    private Hashtable<String,TimerDefinition> timers;

    public TimersManagement()
    {
        timers = new Hashtable<String, TimerDefinition>();
    }

    public void create(String label, int initValue)
    {
        if ( timers == null )
            timers = new Hashtable<String, TimerDefinition>();

        // An existing label is replaced by a freshly started timer.
        timers.put(label, new TimerDefinition(initValue));
    }

    public void remove(String label)
    {
        timers.remove(label);
    }



    public TimerDefinition getTimerByLabel(String label)
    {
        return timers.get(label);
    }

    public void removeAll()
    {
        timers.clear();
    }
}
