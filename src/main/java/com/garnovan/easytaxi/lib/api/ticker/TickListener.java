/*
 * Callback run on each tick for a listener started on an ITicker.
 */
package com.garnovan.easytaxi.lib.api.ticker;

public interface TickListener {
	void onTick();
}
