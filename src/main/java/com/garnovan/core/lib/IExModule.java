/*
 * Reports a module's code, integer version and display-version text.
 */
package com.garnovan.core.lib;

public interface IExModule {

	public String getExModuleCode();
	public int getExModuleVersionCode();
	public String getExModuleVisualVersionInfo();
}
