package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A global process at a position; its serviceID is the processID of the area service query.
 */
@XmlRootElement
public class GlobalServiceMBean {

	private int serviceID;

	public int getServiceID() {
		return serviceID;
	}

	@Override
	public String toString() {
		return "GlobalServiceMBean [serviceID=" + serviceID + "]";
	}
}
