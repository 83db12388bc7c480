/*
 * Keeps a single TimersManagement in the shared state context under TIMER_LABEL and exposes one
 * named timer per phase of a taxi order. Each reset method calls createOrUpdateTimer with a fixed
 * label and direction flag: isTimerUp is true for trip, dispatching, connecting, waiting-charging
 * and dispatched, and false for the ETA and waiting-client timers. The manager is built on demand
 * with the helper passed to setCoreHelper, so that call must come first or the manager gets a null
 * helper. removeAllTimers clears the manager and drops it from the context, so the next create
 * builds a new one.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.core.lib.api.ICoreHelper;
import com.garnovan.core.lib.api_impl.ModelStateContext;
import com.garnovan.core.lib.api_impl.timers.TimerDefinition;
import com.garnovan.core.lib.api_impl.timers.TimersManagement;

abstract class ModelTimers extends ModelStateContext
{

	/**
	 * Context key for the manager itself, not the label of any timer.
	 */
	public static final String TIMER_LABEL = "TIMER_LABEL";
	
	public static final String TIMER_DRIVING_TO_CLIENT_ETA = "TIMER_DRIVING_TO_CLIENT_ETA";
	public static final String TIMER_WAITING_CLIENT = "TIMER_WAITING_CLIENT";
	public static final String TIMER_WAITING_CHARGING_CLIENT = "TIMER_WAITING_CHARGING_CLIENT";
	public static final String TIMER_TRIP = "TIMER_TRIP";
	public static final String TIMER_DISPATCHING = "TIMER_DISPATCHING";
	public static final String TIMER_CONNECTING = "TIMER_CONNECTING";
	public static final String TIMER_DISPATCHED = "TIMER_DISPATCHED";
	

	public static final String IS_TAXI_IN_DELAY = "IS_TAXI_IN_DELAY";
	
	//////////////////////////////////////////////////////////////////////////////////
	// Local
	//////////////////////////////////////////////////////////////////////////////////
	
	private ICoreHelper commonHelper;
	/**
	 * Used only when a manager is constructed; a manager that already exists keeps the helper it
	 * was built with.
	 */
	public void setCoreHelper(ICoreHelper helper)
	{
		commonHelper = helper;
	}

	
	public ModelTimers()
	{
	}
	
	
	// Helpers
	
	public void createOrUpdateTimer(String eTimer, boolean isTimerUp, long exTimerRealtimeStopwatch)
	{
		TimersManagement timersMng = (TimersManagement) context_getAttribute(TIMER_LABEL);
		if (timersMng == null)
		{
			timersMng = new TimersManagement(commonHelper);
		}
		
		// The label identifies the timer, so calling this again with the same label goes to the
		// same named timer in the manager.
		timersMng.create(eTimer, isTimerUp, exTimerRealtimeStopwatch);
		
		// Storing the manager back is what keeps a newly built one; when it already existed, the
		// same instance is written again.
		context_setAttribute(TIMER_LABEL, timersMng);
	}
	
	public void removeTimer(String eTimer)
	{
		TimersManagement timersMng = (TimersManagement) context_getAttribute(TIMER_LABEL);
		if (timersMng == null)
		{
			// Removing with no stored manager still builds and stores an empty one.
			timersMng = new TimersManagement(commonHelper);
		}
		
		timersMng.remove(eTimer);
		
		context_setAttribute(TIMER_LABEL, timersMng);
	}
	
	private TimerDefinition getTimer(String eTimer)
	{
		TimersManagement timersMng = (TimersManagement) context_getAttribute(TIMER_LABEL);
		
		// Returns null when no manager exists yet; otherwise the result comes from
		// getTimerByLabel.
		return (timersMng == null)? null : timersMng.getTimerByLabel(eTimer);
	}
	
	public void removeAllTimers()
	{
		TimersManagement timersMng = (TimersManagement) context_getAttribute(TIMER_LABEL);
		if (timersMng != null)
		{
			timersMng.removeAll();
		}
		
		// Delete instance anyhow
		context_setAttribute(TIMER_LABEL, null);
	}
		
	// 
	// Up timer for how long the trip continues.
	//   
	public void resetTripTimer(long exTimerRealtimeStopwatch)
	{
		createOrUpdateTimer(TIMER_TRIP, true, exTimerRealtimeStopwatch);
	}
	
	public TimerDefinition getTripTimer()
	{
		return getTimer(TIMER_TRIP);
	}

	//
	// Up timer for the dispatching phase.
	// 
	public void resetDispatchingTimer(long exTimerRealtimeStopwatch)
	{
		createOrUpdateTimer(TIMER_DISPATCHING, true, exTimerRealtimeStopwatch);
	}
	
	public TimerDefinition getDispatchingTimer()
	{
		return getTimer(TIMER_DISPATCHING);
	}

	//
	// Up timer for the connecting phase.
	// 
	public void resetConnectingTimer(long exTimerRealtimeStopwatch)
	{
		createOrUpdateTimer(TIMER_CONNECTING, true, exTimerRealtimeStopwatch);
	}
	
	public TimerDefinition getConnectingTimer()
	{
		return getTimer(TIMER_CONNECTING);
	}

	public void resetETATimer(long exTimerRealtimeStopwatch)
	{
		// Passes false for isTimerUp, unlike the trip timer, which passes true.
		createOrUpdateTimer(TIMER_DRIVING_TO_CLIENT_ETA, false, exTimerRealtimeStopwatch);
	}
	
	public TimerDefinition getETATimer()
	{
		return getTimer(TIMER_DRIVING_TO_CLIENT_ETA);
	}

	public void resetWaitingClientTimer(long exTimerRealtimeStopwatch)
	{
		// Waiting for the client also passes false, while the waiting-charging timer below passes
		// true.
		createOrUpdateTimer(TIMER_WAITING_CLIENT, false, exTimerRealtimeStopwatch);
	}
	
	public TimerDefinition getWaitingClientTimer()
	{
		return getTimer(TIMER_WAITING_CLIENT);
	}

	public void resetWaitingChargingTimer(long exTimerRealtimeStopwatch)
	{
		createOrUpdateTimer(TIMER_WAITING_CHARGING_CLIENT, true, exTimerRealtimeStopwatch);
	}
	
	public TimerDefinition getWaitingChargingTimer()
	{
		return getTimer(TIMER_WAITING_CHARGING_CLIENT);
	}

	public void resetTaxiDispatchedTimer(long exTimerRealtimeStopwatch)
	{
		createOrUpdateTimer(TIMER_DISPATCHED, true, exTimerRealtimeStopwatch);
	}
	
	public TimerDefinition getTaxiDispatchedTimer()
	{
		return getTimer(TIMER_DISPATCHED);
	}
}
