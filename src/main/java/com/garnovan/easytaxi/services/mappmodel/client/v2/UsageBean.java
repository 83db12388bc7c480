/*
 * Holds a usage amount as a nullable Long with a currency string for JAXB XML binding, with no
 * conversion or validation of either.
 */
package com.garnovan.easytaxi.services.mappmodel.client.v2;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UsageBean {
	private Long usage;
	/**
	 * JAXB derives the property name from getCurency, so the XML element is spelled curency as
	 * well.
	 */
	private String curency;

	public UsageBean() {
	}

	public UsageBean(Long usage, String curency) {
		super();
		this.usage = usage;
		this.curency = curency;
	}

	public Long getUsage() {
		return usage;
	}

	public void setUsage(Long usage) {
		this.usage = usage;
	}

	public String getCurency() {
		return curency;
	}

	public void setCurency(String curency) {
		this.curency = curency;
	}

	@Override
	public String toString() {
		return "UsageBean [usage=" + usage + ", curency=" + curency + "]";
	}
}
