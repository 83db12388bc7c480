/*
 * Carries one favourite-driver event as an XML root element: a customer ID, a driver personal ID,
 * a status string and an event time. JAXB builds it through the empty constructor and the setters,
 * while code can fill all four fields at once with the full constructor. Nothing is validated, and
 * any field may be null.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class FavouriteDriverBean {

	private String customerID;
	private String driverPersonalID;
	private String statusType;
	/**
	 * eventTime is a mutable Date, and the getter and setter pass the same reference through, so a
	 * caller changing it also changes this bean.
	 */
	private Date eventTime;

	public FavouriteDriverBean() {
	}

	public FavouriteDriverBean(String customerID, String driverPersonalID,
			String statusType, Date eventTime) {
		this.customerID = customerID;
		this.driverPersonalID = driverPersonalID;
		this.statusType = statusType;
		this.eventTime = eventTime;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getDriverPersonalID() {
		return driverPersonalID;
	}

	public void setDriverPersonalID(String driverPersonalID) {
		this.driverPersonalID = driverPersonalID;
	}

	public String getStatusType() {
		return statusType;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	@Override
	public String toString() {
		return "FavouriteDriverBean [customerID=" + customerID
				+ ", driverPersonalID=" + driverPersonalID + ", statusType="
				+ statusType + ", eventTime=" + eventTime + "]";
	}
}
