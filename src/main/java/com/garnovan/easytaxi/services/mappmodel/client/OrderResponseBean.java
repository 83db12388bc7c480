/*
 * Describes one order as returned to the client: its ID and state, the original request, driver
 * and car info, timing values, price, three client codes and three tips. @EntityClassMapping ties
 * it to ServiceOrder, and the request and driverInfo fields are mapped from that entity's request
 * and taxiDriver fields. Every member is a plain getter or setter with no checks.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import com.garnovan.easytaxi.datamodel.ServiceOrder;
import com.garnovan.easytaxi.tools.EntityClassMapping;
import com.garnovan.easytaxi.tools.EntityFieldMapping;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@EntityClassMapping(clazz = ServiceOrder.class)
@XmlRootElement
public class OrderResponseBean {

	private Integer orderID;
	private String orderState;
	@EntityFieldMapping(field = "request")
	private OrderRequestBean request;
	@EntityFieldMapping(field = "taxiDriver")
	private DriverInfoBean driverInfo;
	private Integer eta;
	/**
	 * ataDiff is a primitive long, so unlike eta it can never be null and reads 0 when it was
	 * never set.
	 */
	private long ataDiff;
	/**
	 * driverDelayReason is an Integer code that is not interpreted here, and it stays null until
	 * set.
	 */
	private Integer driverDelayReason;
	private Integer driverDelayMinutes;
	private String driverCapabilities;

	/**
	 * price is a Long, so a price that was never set stays null rather than 0.
	 */
	private Long price;
	/**
	 * Each of the three client codes is a separate field serialised under its own name.
	 */
	private String clientCode1;
	private String clientCode2;
	private String clientCode3;
	/**
	 * tip1, tip2 and tip3 start at 3, 5 and 10 and are primitive ints, so a fresh bean reports
	 * those values until a setter overrides them.
	 */
	private int tip1 = 3;
	private int tip2 = 5;
	private int tip3 = 10;
	
	private CarInfoBean car;
	private String note;
	/**
	 * serviceDispatchedTime is a Date passed in and out by reference, with no copy made.
	 */
	private Date serviceDispatchedTime;

	public OrderResponseBean() {

	}

	public OrderRequestBean getRequest() {
		return this.request;
	}

	public void setRequest(OrderRequestBean request) {
		this.request = request;
	}

	public DriverInfoBean getDriverInfo() {
		return this.driverInfo;
	}

	public void setDriverInfo(DriverInfoBean driverInfo) {
		this.driverInfo = driverInfo;
	}

	public Integer getEta() {
		return this.eta;
	}

	public void setEta(Integer eta) {
		this.eta = eta;
	}

	public Integer getDriverDelayReason() {
		return this.driverDelayReason;
	}

	public void setDriverDelayReason(Integer driverDelayReason) {
		this.driverDelayReason = driverDelayReason;
	}

	public Integer getDriverDelayMinutes() {
		return this.driverDelayMinutes;
	}

	public void setDriverDelayMinutes(Integer driverDelayMinutes) {
		this.driverDelayMinutes = driverDelayMinutes;
	}

	public Integer getOrderID() {
		return this.orderID;
	}

	public void setOrderID(Integer orderID) {
		this.orderID = orderID;
	}

	public String getOrderState() {
		return this.orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getClientCode1() {
		return this.clientCode1;
	}

	public void setClientCode1(String clientCode1) {
		this.clientCode1 = clientCode1;
	}

	public String getClientCode2() {
		return this.clientCode2;
	}

	public void setClientCode2(String clientCode2) {
		this.clientCode2 = clientCode2;
	}

	public String getClientCode3() {
		return this.clientCode3;
	}

	public void setClientCode3(String clientCode3) {
		this.clientCode3 = clientCode3;
	}

	public Long getPrice() {
		return this.price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public int getTip1() {
		return this.tip1;
	}

	public void setTip1(int tip1) {
		this.tip1 = tip1;
	}

	public int getTip2() {
		return this.tip2;
	}

	public void setTip2(int tip2) {
		this.tip2 = tip2;
	}

	public int getTip3() {
		return this.tip3;
	}

	public void setTip3(int tip3) {
		this.tip3 = tip3;
	}

	public CarInfoBean getCar() {
		return this.car;
	}

	public void setCar(CarInfoBean car) {
		this.car = car;
	}

	public String getNote() {
		return this.note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getServiceDispatchedTime() {
		return serviceDispatchedTime;
	}

	public void setServiceDispatchedTime(Date serviceDispatchedTime) {
		this.serviceDispatchedTime = serviceDispatchedTime;
	}
	
	

	public String getDriverCapabilities() {
		return driverCapabilities;
	}

	public void setDriverCapabilities(String driverCapabilities) {
		this.driverCapabilities = driverCapabilities;
	}

	public long getAtaDiff() {
		return ataDiff;
	}

	public void setAtaDiff(long ataDiff) {
		this.ataDiff = ataDiff;
	}

	@Override
	public String toString() {
		// toString leaves out note and serviceDispatchedTime, and it prints driverCapabilities
		// between tip2 and tip3.
		return "OrderResponseBean [orderID=" + orderID + ", orderState="
				+ orderState + ", request=" + request + ", driverInfo="
				+ driverInfo + ", eta=" + eta + ", ataDiff=" + ataDiff + ", driverDelayReason="
				+ driverDelayReason + ", driverDelayMinutes="
				+ driverDelayMinutes + ", price=" + price + ", clientCode1="
				+ clientCode1 + ", clientCode2=" + clientCode2
				+ ", clientCode3=" + clientCode3 + ", tip1=" + tip1 + ", tip2="
				+ tip2 + ", driverCapabilities = " + driverCapabilities + ", tip3=" + tip3
				+ ", car=" + car + "]";
	}

}
