/*
 * Keeps TimerDefinitions in a Hashtable keyed by label, and every timer shares the helper given to
 * the constructor.
 */
package com.garnovan.core.lib.api_impl.timers;

import com.garnovan.core.lib.api.ICoreHelper;
import com.garnovan.core.lib.api.ITimersManager;

import java.util.Hashtable;

public class TimersManagement implements ITimersManager {

	private Hashtable<String, TimerDefinition> timers = new Hashtable<String, TimerDefinition>();
	private ICoreHelper commonHelper; 
	
	public TimersManagement(ICoreHelper acommonHelper)
	{
		commonHelper = acommonHelper;
	}
	
	public void create(String label, boolean isUpTimer, long exTimerRealtimeStopwatch)
	{
		if (timers==null) timers = new Hashtable<String, TimerDefinition>();
		// Creating a timer with a label that already exists replaces the old timer, and a null
		// label makes Hashtable throw NullPointerException.
		timers.put(label, new TimerDefinition(commonHelper, label, isUpTimer, exTimerRealtimeStopwatch));
	}

	
	public void remove(String label)
	{
		timers.remove(label);
	}

	
	public TimerDefinition getTimerByLabel(String label) 
	{
		// Returns null when the label is unknown.
		return timers.get(label);
	}	
	
	public void removeAll()
	{
		timers.clear();
	}
}
