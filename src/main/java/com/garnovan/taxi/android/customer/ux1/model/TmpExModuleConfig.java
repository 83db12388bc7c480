/*
 * Public-field record of a module's main class name, version codes, and downloadable jar URL and
 * size.
 */
package com.garnovan.taxi.android.customer.ux1.model;

public class TmpExModuleConfig {
	public String moduleCode;
	public String mainClassName;
	public int minRequiredVersionCode;
	public int latestVersionCode;
	public String latestJarFileURL;
	public int latestJarFileSize;
}
