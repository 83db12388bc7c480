/*
 * Holds one entry of a CountryBean's telco list: an mnc string plus nameL and nameD strings, bound
 * to XML by JAXB through its getter and setter pairs.
 */
package com.garnovan.easytaxi.services.mappmodel.taxidir;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TelecomBean {

	private String mnc;
	private String nameL;
	private String nameD;

	public TelecomBean(){

	}

	/**
	 * The parameter is spelled mNC, so it does not shadow the field and mnc needs no this prefix.
	 */
	public TelecomBean(String mNC, String nameL, String nameD) {
		super();
		mnc = mNC;
		this.nameL = nameL;
		this.nameD = nameD;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mNC) {
		mnc = mNC;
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

	@Override
	public String toString() {
		return "TelecomBean [MNC=" + mnc + ", nameL=" + nameL + ", nameD="
				+ nameD + "]";
	}

}
