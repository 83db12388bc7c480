/*
 * Callback that an ITicker invokes through onTick on each tick.
 */
package com.garnovan.core.lib.api.ticker;

public interface TickListener {
	
	void onTick();
	
}
