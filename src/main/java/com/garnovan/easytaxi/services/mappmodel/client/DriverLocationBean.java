/*
 * Pairs a driver's personal id with a LocationBean position, read through getters only.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import com.garnovan.easytaxi.services.mappmodel.LocationBean;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Position of one nearby free taxi.
 */
@XmlRootElement
public class DriverLocationBean {

	private String driverPersonalID;
	private LocationBean location;

	public String getDriverPersonalID() {
		return driverPersonalID;
	}

	public LocationBean getLocation() {
		return location;
	}

	@Override
	public String toString() {
		// Includes the nested LocationBean's toString, or null when no location is set.
		return "DriverLocationBean [driverPersonalID=" + driverPersonalID
				+ ", location=" + location + "]";
	}
}
