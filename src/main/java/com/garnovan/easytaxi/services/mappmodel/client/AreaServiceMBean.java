/*
 * Describes a service area for marshalling: an ID, a name, a description, a call-center number, a
 * list of parameter beans and two corner locations, mbrBottomLeft and mbrTopRight. It is linked to
 * the AreaService entity through EntityClassMapping and is a JAXB root element, and all of its
 * state moves through getter and setter pairs with no checks.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import com.garnovan.easytaxi.datamodel.AreaService;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.tools.EntityClassMapping;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Area service message bean
 */
@EntityClassMapping(clazz = AreaService.class)
@XmlRootElement
public class AreaServiceMBean {

	private Integer serviceID;
	private String serviceName;
	private String serviceDescription;

	/**
	 * Preset, so an instance never given a number through the setter still carries this default;
	 * passing null to the setter replaces it with null.
	 */
	private String callCenterNumber = "+15550100000"; //default call center number

	/**
	 * Starts as an empty list so callers can add parameters without a null check; the setter
	 * stores the caller's own list object and the getter returns that same object, so changes made
	 * outside show up here.
	 */
	private List<AreaServiceParametersMBean> serviceParameters =
			new ArrayList<AreaServiceParametersMBean>();

	private LocationBean mbrBottomLeft;
	private LocationBean mbrTopRight;

	public Integer getServiceID() {
		return serviceID;
	}

	public void setServiceID(Integer serviceID) {
		this.serviceID = serviceID;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public List<AreaServiceParametersMBean> getServiceParameters() {
		return serviceParameters;
	}

	public void setServiceParameters(List<AreaServiceParametersMBean> serviceParameters) {
		this.serviceParameters = serviceParameters;
	}

	public String getCallCenterNumber() {
		return callCenterNumber;
	}

	public void setCallCenterNumber(String callCenterNumber) {
		this.callCenterNumber = callCenterNumber;
	}

	public LocationBean getMbrBottomLeft() {
		return mbrBottomLeft;
	}

	public void setMbrBottomLeft(LocationBean mbrBottomLeft) {
		this.mbrBottomLeft = mbrBottomLeft;
	}

	public LocationBean getMbrTopRight() {
		return mbrTopRight;
	}

	public void setMbrTopRight(LocationBean mbrTopRight) {
		this.mbrTopRight = mbrTopRight;
	}

	@Override
	public String toString() {
		// Prints only the name, the description and the parameters; the ID, call-center number and
		// both corners are left out.
		return "AreaServiceMBean [serviceName=" + serviceName
				+ ", serviceDescription=" + serviceDescription
				+ ", serviceParameters=" + serviceParameters + "]";
	}
}
