/*
 * Contract for turning a SimpleLocation into an address, as a generic object or as a string, or
 * for a POIBean passed in.
 */
package com.garnovan.easytaxi.lib.api.geo;

import com.garnovan.easytaxi.services.mappmodel.POIBean;

public interface IGeoTool {
	Object resolveAddress(SimpleLocation simpleLocation, boolean reportPosition);

	void resolveAddress(POIBean bean);

	String resolveAddressAsString(SimpleLocation simpleLocation);

	String resolveAddressAsStringReportPosition(SimpleLocation location);
}
