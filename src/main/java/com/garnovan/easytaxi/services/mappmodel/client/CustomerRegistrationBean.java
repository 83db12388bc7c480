/*
 * Collects registration data through setters only, for sending to the server; within the class,
 * only toString reads the fields.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of a customer's own registration.
 */
@XmlRootElement
public class CustomerRegistrationBean {

	private String email;
	private String firstName;
	private String secondName;
	private String lastName;
	private String phoneNumber;
	private String password;
	/**
	 * promoCode and trackingCode stay null unless set, and toString then prints them as null.
	 */
	private String promoCode;
	private String trackingCode;

	/**
	 * Each setter stores its argument as given, with no trimming and no check for null or empty
	 * values.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public void setTrackingCode(String trackingCode) {
		this.trackingCode = trackingCode;
	}

	@Override
	public String toString() {
		// Leaves out the password.
		return "CustomerRegistrationBean [email=" + email + ", firstName="
				+ firstName + ", secondName=" + secondName + ", lastName="
				+ lastName + ", phoneNumber=" + phoneNumber + ", promoCode="
				+ promoCode + ", trackingCode=" + trackingCode + "]";
	}
}
