/*
 * A JAXB root element that carries a CustomerResponse code and an optional reason text; both
 * setResponse methods return this so calls can be chained. The String constants repeat the enum
 * names and add three names that have no enum constant.
 */
package com.garnovan.easytaxi.services.mappmodel;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ResponseBean {

	public static enum CustomerResponse {
		OK,
		INTERNAL_SERVER_ERROR,
		INVALID_CREDENTIALS,
		INVALID_USERNAME,
		INVALID_PROMO_CODE,
		REGISTRATION_CLOSED
	}

	public static final String OK = "OK";
	public static final String ALREADY_REGISTERED = "ALREADY_REGISTERED";
	public static final String INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR";
	public static final String INVALID_CREDENTIALS = "INVALID_CREDENTIALS";
	public static final String INVALID_USERNAME = "INVALID_USERNAME";
	public static final String INVALID_PROMO_CODE = "INVALID_PROMO_CODE";
	public static final String EMAIL_BUSY = "EMAIL_BUSY";
	public static final String REGISTRATION_CLOSED = "REGISTRATION_CLOSED";
	public static final String CANNOT_OBTAIN_EMAIL = "CANNOT_OBTAIN_EMAIL";

	/**
	 * Both fields stay null until a setter runs.
	 */
	private CustomerResponse response;
	private String reasonEx;

	public CustomerResponse getResponse() {
		return this.response;
	}

	@Deprecated
	public ResponseBean setResponse(CustomerResponse response) {
		this.response = response;
		return this;
	}

	/**
	 * Overwrites both fields, so passing null for reasonEx clears any earlier reason.
	 */
	public ResponseBean setResponse(CustomerResponse response, String reasonEx) {
		this.response = response;
		this.reasonEx = reasonEx;
		return this;
	}

	public String getReasonEx() {
		return reasonEx;
	}

	public void setReasonEx(String reasonEx) {
		this.reasonEx = reasonEx;
	}

}
