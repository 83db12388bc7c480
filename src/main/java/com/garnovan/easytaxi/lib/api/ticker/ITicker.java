package com.garnovan.easytaxi.lib.api.ticker;

/**
 * Drives TickListener.onTick for each registered listener; isTicking tells whether one is active.
 */
public interface ITicker {
	
	/**
	 * @param listener listener to be invoked
	 */
	void startTicking(TickListener listener);
	
	/**
	 * @param listener listener to be invoked
	 */
	void stopTicking(TickListener listener);
	
	
	/**
	 * @param listener listener to be invoked
	 * @return true if listener is ticking, false if not
	 */
	boolean isTicking(TickListener listener);
}
