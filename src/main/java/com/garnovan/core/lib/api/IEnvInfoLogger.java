/*
 * Declares a single no-argument, no-result hook for dumping environment information.
 */
package com.garnovan.core.lib.api;

public interface IEnvInfoLogger {

	public void dumpEnvInfo();
	
}
