/*
 * Carries one named option flag, tied to a service id, between client and server.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One named yes/no option of an area service or an order.
 */
@XmlRootElement
public class AreaServiceParametersMBean {

	private String name;
	/**
	 * A boxed Boolean, so the value can be true, false or null when unset.
	 */
	private Boolean value;
	private Integer serviceID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}

	/**
	 * serviceID has only a setter, so within this class it is read back only through toString.
	 */
	public void setServiceID(Integer serviceID) {
		this.serviceID = serviceID;
	}

	@Override
	public String toString() {
		return "AreaServiceParametersMBean [name=" + name + ", value=" + value
				+ ", serviceID=" + serviceID + "]";
	}
}
