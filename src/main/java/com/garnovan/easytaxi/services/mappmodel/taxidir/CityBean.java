/*
 * Holds one city's record for XML binding: two name strings, a center LocationBean and the list of
 * TaxiCompanyBean entries tied to it, each of which carries its own PhoneBean list. Callers use
 * either the full constructor or the no-argument one plus setters, and the passed references are
 * kept as given.
 */
package com.garnovan.easytaxi.services.mappmodel.taxidir;

import com.garnovan.easytaxi.services.mappmodel.LocationBean;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CityBean {

	private String nameL;
	private String nameD;
	private LocationBean center;
	private List<TaxiCompanyBean> taxiCompanies;

	/**
	 * JAXB needs a no-argument constructor to build instances when unmarshalling; all fields start
	 * null here.
	 */
	public CityBean() {
	}
	public CityBean(String nameL, String nameD, LocationBean center,
			List<TaxiCompanyBean> taxiCompanies) {
		super();
		this.nameL = nameL;
		this.nameD = nameD;
		this.center = center;
		this.taxiCompanies = taxiCompanies;
	}
	public String getNameL() {
		return nameL;
	}

	public void setNameL(String nameL) {
		this.nameL = nameL;
	}

	public String getNameD() {
		return nameD;
	}

	public void setNameD(String nameD) {
		this.nameD = nameD;
	}

	public LocationBean getCenter() {
		return center;
	}
	public void setCenter(LocationBean center) {
		this.center = center;
	}
	public List<TaxiCompanyBean> getTaxiCompanies() {
		return taxiCompanies;
	}
	public void setTaxiCompanies(List<TaxiCompanyBean> taxiCompanies) {
		this.taxiCompanies = taxiCompanies;
	}

	@Override
	public String toString() {
		return "CityBean [nameL=" + nameL + ", nameD=" + nameD + ", center="
				+ center + ", taxiCompanies=" + taxiCompanies + "]";
	}



}
