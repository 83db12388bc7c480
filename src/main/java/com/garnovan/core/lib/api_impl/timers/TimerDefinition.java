/*
 * Gives the whole seconds since an up timer's stopwatch value, or until a down timer's, on the
 * helper's elapsedRealtime clock, and formats them as mm:ss. The label passed in is not stored.
 */
package com.garnovan.core.lib.api_impl.timers;

import com.garnovan.core.lib.api.ICoreHelper;

public class TimerDefinition {

	private ICoreHelper commonHelper;
	private boolean isUpTimer;
	private long timerRealtimeStopwatch;

	public TimerDefinition(ICoreHelper acommonHelper, String atimerLabel, boolean aisUpTimer, long exTimerRealtimeStopwatch)
	{
		this.commonHelper = acommonHelper;
		this.isUpTimer = aisUpTimer;
		this.timerRealtimeStopwatch = exTimerRealtimeStopwatch;
	}


	public long getTimerLong()
	{
		long res = getTimerLongImpl();
		return res;
	}
	
	public long getTimerLongImpl()
	{
		// Integer division truncates, so 2500 gives 2.
		long timeDiff = (commonHelper.elapsedRealtime() - timerRealtimeStopwatch) / 1000; // distance in seconds
		if (!isUpTimer) timeDiff = -timeDiff; //a down timer counts the negative distance
		// Clamps to zero: a down timer past its target, or an up timer read before its start
		// value, shows 0.
		if (timeDiff < 0) timeDiff = 0;
		return timeDiff;
	}
	
	
	public String getTimerFormatedStringAsTime(){
		long currentTime = getTimerLong();
		// Minutes are not capped at 59, so 3725 seconds gives "62:05".
		return String.format("%02d:%02d", new Long(currentTime //output the minutes alone
				/ 60), new Long(currentTime //output the remaining seconds alone
				% 60));
	}
}
