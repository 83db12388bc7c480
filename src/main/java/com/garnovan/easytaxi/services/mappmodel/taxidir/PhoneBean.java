/*
 * Pairs an mmc string with a num string for one entry of a TaxiCompanyBean's phone list. Neither
 * is format-checked, and the no-argument constructor serves JAXB unmarshalling.
 */
package com.garnovan.easytaxi.services.mappmodel.taxidir;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PhoneBean {

	private String mmc;
	private String num;

	public PhoneBean() {

	}

	public PhoneBean(String mmc, String num) {
		super();
		this.mmc = mmc;
		this.num = num;
	}

	public String getMmc() {
		return mmc;
	}

	public void setMmc(String mmc) {
		this.mmc = mmc;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return "PhoneBean [mmc=" + mmc + ", num=" + num + "]";
	}

}
