/*
 * Carries an order's state string, a location, driver details, a dispatch time and several
 * counters as a mutable JAXB root element that a JAXB runtime can marshal whole. Every field is a
 * plain property with a getter and setter pair and no validation, and toString prints all of them
 * in declaration order for logging.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import com.garnovan.easytaxi.services.mappmodel.LocationBean;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Order information bean
 */
@XmlRootElement
public class APOrderInfoBean {

	/**
	 * Free-form text: the bean does not restrict it to any fixed set of values, so whatever a
	 * caller sets is passed through as is.
	 */
	private String orderState;
	private LocationBean location;
	private DriverInfoBean driverInfo;

	/**
	 * java.util.Date is mutable and the getter hands out the stored reference, so changes made
	 * through a returned Date alter this bean.
	 */
	private Date serviceDispatchedTime;

	private Integer freeDrivers;
	/**
	 * Starts at 0 rather than null, so a fresh bean reports a counter of zero;
	 * setDispatchCounter(null) can still make it null, and unboxing that to int would throw
	 * NullPointerException.
	 */
	private Integer dispatchCounter = 0;

	private Integer delayMinutes;

	private Integer cancelReason;

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public LocationBean getLocation() {
		return location;
	}

	public void setLocation(LocationBean location) {
		this.location = location;
	}

	public DriverInfoBean getDriverInfo() {
		return driverInfo;
	}

	public void setDriverInfo(DriverInfoBean driverInfo) {
		this.driverInfo = driverInfo;
	}

	public Date getServiceDispatchedTime() {
		return serviceDispatchedTime;
	}

	public void setServiceDispatchedTime(Date serviceDispatchedTime) {
		this.serviceDispatchedTime = serviceDispatchedTime;
	}

	public Integer getFreeDrivers() {
		return freeDrivers;
	}

	public void setFreeDrivers(Integer freeDrivers) {
		this.freeDrivers = freeDrivers;
	}

	public Integer getDispatchCounter() {
		return dispatchCounter;
	}

	public void setDispatchCounter(Integer dispatchCounter) {
		this.dispatchCounter = dispatchCounter;
	}

	public Integer getDelayMinutes() {
		return delayMinutes;
	}

	public void setDelayMinutes(Integer delayMinutes) {
		this.delayMinutes = delayMinutes;
	}

	public Integer getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(Integer cancelReason) {
		this.cancelReason = cancelReason;
	}

	@Override
	public String toString() {
		return "APOrderInfoBean [orderState=" + orderState + ", location="
				+ location + ", driverInfo=" + driverInfo
				+ ", serviceDispatchedTime=" + serviceDispatchedTime
				+ ", freeDrivers=" + freeDrivers + ", dispatchCounter="
				+ dispatchCounter + ", delayMinutes=" + delayMinutes
				+ ", cancelReason=" + cancelReason + "]";
	}
}
