package com.garnovan.easytaxi.services.mappmodel;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One string carried as a request or reply body.
 */
@XmlRootElement
public class SingleValueBean {

	private String value;

	public SingleValueBean() {
	}

	public SingleValueBean(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "SingleValueBean [value=" + value + "]";
	}
}
