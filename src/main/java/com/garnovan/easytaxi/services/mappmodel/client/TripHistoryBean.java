/*
 * Holds one past trip as a flat record for JAXB XML binding: an annotated root element with
 * getter/setter pairs and a no-arg constructor for unmarshalling. Descriptive values such as time,
 * zones, addresses, distance, duration and price are kept as strings exactly as given, while cost
 * and payment-split amounts are Long and rating is Double, all nullable. The full constructor
 * fills every field except driverInfoBean, which only its setter sets, so callers needing driver
 * details must call setDriverInfoBean after construction.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TripHistoryBean {

	/**
	 * Kept as text with no parsing or format check, so whatever string the caller supplies is
	 * passed straight through to the XML.
	 */
	private String dateTime;
	private String startZone;
	private String destZone;
	private String startAddress;
	private String destAddress;
	private String driverName;
	private String driverAlias;
	private String orderID;
	/**
	 * Distance, duration and price are strings, so no arithmetic or unit handling happens here;
	 * their format is whatever the producer wrote.
	 */
	private String tripDistance;
	private String tripDuration;
	private String price;
	private String paymentType;
	private String carNumber;
	/**
	 * Boxed Double, so null means no rating was given; no range is enforced.
	 */
	private Double rating;
	private String taxiCompanyName;
	/**
	 * Boxed Longs let null stand for an absent amount as distinct from zero; the class does not
	 * relate tripCost to the two payment parts.
	 */
	private Long tripCost;
	private Long internalPaymentAmount;
	private Long secondMethodAmount;
	private String secondaryPaymentType;
	private String orderStatus;

	/**
	 * Nested driver details, left null by both constructors until setDriverInfoBean is called.
	 */
	private DriverInfoBean driverInfoBean;
	
	/**
	 * JAXB instantiates through this constructor before calling setters, so every field starts as
	 * null.
	 */
	public TripHistoryBean() {
	}

	/**
	 * Twenty parameters, many of them adjacent Strings, so swapped arguments still compile; pass
	 * them in the order the fields are declared.
	 */
	public TripHistoryBean(String dateTime, String startZone, String destZone, String startAddress, String destAddress, String driverName, String driverAlias,
			String orderID, String tripDistance, String tripDuration, String price, String paymentType, String carNumber, Double rating, String taxiCompanyName,
			Long tripCost, Long internalPaymentAmount, Long secondMethodAmount, String secondaryPaymentType, String orderStatus) {
		super();
		this.dateTime = dateTime;
		this.startZone = startZone;
		this.destZone = destZone;
		this.startAddress = startAddress;
		this.destAddress = destAddress;
		this.driverName = driverName;
		this.driverAlias = driverAlias;
		this.orderID = orderID;
		this.tripDistance = tripDistance;
		this.tripDuration = tripDuration;
		this.price = price;
		this.paymentType = paymentType;
		this.carNumber = carNumber;
		this.rating = rating;
		this.taxiCompanyName = taxiCompanyName;
		this.tripCost = tripCost;
		this.internalPaymentAmount = internalPaymentAmount;
		this.secondMethodAmount = secondMethodAmount;
		this.secondaryPaymentType = secondaryPaymentType;
		this.orderStatus = orderStatus;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getStartZone() {
		return startZone;
	}

	public void setStartZone(String startZone) {
		this.startZone = startZone;
	}

	public String getDestZone() {
		return destZone;
	}

	public void setDestZone(String destZone) {
		this.destZone = destZone;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getDestAddress() {
		return destAddress;
	}

	public void setDestAddress(String destAddress) {
		this.destAddress = destAddress;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverAlias() {
		return driverAlias;
	}

	public void setDriverAlias(String driverAlias) {
		this.driverAlias = driverAlias;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getTripDistance() {
		return tripDistance;
	}

	public void setTripDistance(String tripDistance) {
		this.tripDistance = tripDistance;
	}

	public String getTripDuration() {
		return tripDuration;
	}

	public void setTripDuration(String tripDuration) {
		this.tripDuration = tripDuration;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public Double getRating() {
		return rating;
	}

	public void setRating(Double rating) {
		this.rating = rating;
	}

	public String getTaxiCompanyName() {
		return taxiCompanyName;
	}

	public void setTaxiCompanyName(String taxiCompanyName) {
		this.taxiCompanyName = taxiCompanyName;
	}

	public Long getTripCost() {
		return tripCost;
	}

	public void setTripCost(Long tripCost) {
		this.tripCost = tripCost;
	}

	public Long getInternalPaymentAmount() {
		return internalPaymentAmount;
	}

	public void setInternalPaymentAmount(Long internalPaymentAmount) {
		this.internalPaymentAmount = internalPaymentAmount;
	}

	public Long getSecondMethodAmount() {
		return secondMethodAmount;
	}

	public void setSecondMethodAmount(Long secondMethodAmount) {
		this.secondMethodAmount = secondMethodAmount;
	}

	public String getSecondaryPaymentType() {
		return secondaryPaymentType;
	}

	public void setSecondaryPaymentType(String secondaryPaymentType) {
		this.secondaryPaymentType = secondaryPaymentType;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public DriverInfoBean getDriverInfoBean() {
		return driverInfoBean;
	}

	public void setDriverInfoBean(DriverInfoBean driverInfoBean) {
		this.driverInfoBean = driverInfoBean;
	}

	/**
	 * Concatenates every field, including the nested driverInfoBean through its own toString; null
	 * fields print as the text null.
	 */
	@Override
	public String toString() {
		return "TripHistoryBean [dateTime=" + dateTime + ", startZone=" + startZone + ", destZone=" + destZone + ", startAddress=" + startAddress
				+ ", destAddress=" + destAddress + ", driverName=" + driverName + ", driverAlias=" + driverAlias + ", orderID=" + orderID + ", tripDistance="
				+ tripDistance + ", tripDuration=" + tripDuration + ", price=" + price + ", paymentType=" + paymentType + ", carNumber=" + carNumber + ", rating="
				+ rating + ", taxiCompanyName=" + taxiCompanyName + ", tripCost=" + tripCost + ", internalPaymentAmount=" + internalPaymentAmount
				+ ", secondMethodAmount=" + secondMethodAmount + ", secondaryPaymentType=" + secondaryPaymentType + ", driverInfoBean=" + driverInfoBean
				+ ", orderStatus=" + orderStatus + "]";
	}
}
