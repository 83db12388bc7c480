/*
 * Carries one service's figures as a JAXB root element: a global id and name, a company count,
 * three taxi counts by area, an average time, and low, average and high prices. Each field has a
 * getter and setter. The no-argument constructor leaves the numbers at zero and the name null,
 * while the ten-argument constructor sets every field. toString lists all ten fields in
 * declaration order.
 */
package com.garnovan.easytaxi.services.mappmodel;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class LocalServiceBean {

	/**
	 * Service type codes; SERVICE_NULL is -1, so it differs from the positive codes 1 to 3.
	 */
	public static final int SERVICE_NULL = -1;
	public static final int SERVICE_TAXI = 1;
	public static final int SERVICE_LIMO = 2;
	public static final int SERVICE_DRINK_N_DRIVE = 3;

	public LocalServiceBean() {
	}

	/**
	 * Arguments are stored as given, with no checks. Callers must follow the parameter order
	 * exactly, since swapping two adjacent ints or two of the floats still compiles and silently
	 * stores wrong values.
	 */
	public LocalServiceBean(
			int globalServiceID,
			String serviceName,
			int compCount,
			int taxiCountPrimaryArea,
			int taxiCountCloudArea,
			int taxiCountInCity,
			int averageTime,
			float priceLo,
			float priceAvg,
			float priceHigh
		) {
		this.globalServiceID = globalServiceID;
		this.serviceName = serviceName;
		this.compCount = compCount;
		this.taxiCountPrimaryArea = taxiCountPrimaryArea;
		this.taxiCountCloudArea = taxiCountCloudArea;
		this.taxiCountInCity = taxiCountInCity;
		this.averageTime = averageTime;
		this.priceLo = priceLo;
		this.priceAvg = priceAvg;
		this.priceHigh = priceHigh;
	}

	/**
	 * The fields are declared after the constructors; JAXB binds them through the public getter
	 * and setter pairs.
	 */
	private int globalServiceID;
	private String serviceName;
	private int compCount;
	private int taxiCountPrimaryArea;
	private int taxiCountCloudArea;
	private int taxiCountInCity;
	private int averageTime;
	/**
	 * Prices are floats, so a value such as 1.1 is held only approximately.
	 */
	private float priceLo;
	private float priceAvg;
	private float priceHigh;

	public int getGlobalServiceID() {
		return globalServiceID;
	}

	public void setGlobalServiceID(int globalServiceID) {
		this.globalServiceID = globalServiceID;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getCompCount() {
		return compCount;
	}

	public void setCompCount(int compCount) {
		this.compCount = compCount;
	}

	public int getTaxiCountPrimaryArea() {
		return taxiCountPrimaryArea;
	}

	public void setTaxiCountPrimaryArea(int taxiCountPrimaryArea) {
		this.taxiCountPrimaryArea = taxiCountPrimaryArea;
	}

	public int getTaxiCountCloudArea() {
		return taxiCountCloudArea;
	}

	public void setTaxiCountCloudArea(int taxiCountCloudArea) {
		this.taxiCountCloudArea = taxiCountCloudArea;
	}

	public int getTaxiCountInCity() {
		return taxiCountInCity;
	}

	public void setTaxiCountInCity(int taxiCountInCity) {
		this.taxiCountInCity = taxiCountInCity;
	}

	public int getAverageTime() {
		return averageTime;
	}

	public void setAverageTime(int averageTime) {
		this.averageTime = averageTime;
	}

	public float getPriceLo() {
		return priceLo;
	}

	public void setPriceLo(float priceLo) {
		this.priceLo = priceLo;
	}

	public float getPriceAvg() {
		return priceAvg;
	}

	public void setPriceAvg(float priceAvg) {
		this.priceAvg = priceAvg;
	}

	public float getPriceHigh() {
		return priceHigh;
	}

	public void setPriceHigh(float priceHigh) {
		this.priceHigh = priceHigh;
	}

	/**
	 * For example, a bean from the no-argument constructor prints serviceName=null, compCount=0
	 * and priceLo=0.0.
	 */
	@Override
	public String toString() {
		return "LocalServiceBean [globalServiceID=" + globalServiceID + ", serviceName="
				+ serviceName + ", compCount=" + compCount + ", taxiCountPrimaryArea="
				+ taxiCountPrimaryArea + ", taxiCountCloudArea=" + taxiCountCloudArea
				+ ", taxiCountInCity=" + taxiCountInCity + ", averageTime=" + averageTime
				+ ", priceLo=" + priceLo + ", priceAvg=" + priceAvg + ", priceHigh="
				+ priceHigh + "]";
	}

}
