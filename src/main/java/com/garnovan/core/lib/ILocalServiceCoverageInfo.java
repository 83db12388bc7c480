package com.garnovan.core.lib;

/**
 * The returned array holds four values in the order noted below.
 */
public interface ILocalServiceCoverageInfo {

	// latNE, longNE, latSW, longSW
	public double[] getMaxServicedArea();
	
}
