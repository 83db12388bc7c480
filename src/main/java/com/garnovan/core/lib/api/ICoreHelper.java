package com.garnovan.core.lib.api;

/**
 * Platform-supplied clock; only the difference between two readings is meaningful.
 */
public interface ICoreHelper {
	/**
	 * Should return the elapsed time since system reset (without the sleep time)
	 * @return elapsed realtime
	 */
	public long elapsedRealtime();

}
