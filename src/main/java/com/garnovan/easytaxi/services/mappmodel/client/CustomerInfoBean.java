/*
 * Holds the customer profile received from the server: names, contacts, image address, an activity
 * flag, the server time, and the distributor, operator and company names, all exposed only through
 * getters.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The logged-in customer's profile. gmtEpochTime is the server clock in ms since the epoch, null
 * when the server does not send it.
 */
@XmlRootElement
public class CustomerInfoBean {

	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String email;
	private String imageURL;
	/**
	 * A boxed Boolean, so the active flag can be null as well as true or false; callers that unbox
	 * it must check for null first.
	 */
	private Boolean active;
	/**
	 * A boxed Long; unboxing a missing value throws NullPointerException.
	 */
	private Long gmtEpochTime;
	private String distributorName;
	private String operatorName;
	private String companyName;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public String getImageURL() {
		return imageURL;
	}

	public Boolean getActive() {
		return active;
	}

	public Long getGmtEpochTime() {
		return gmtEpochTime;
	}

	public String getDistributorName() {
		return distributorName;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public String getCompanyName() {
		return companyName;
	}

	@Override
	public String toString() {
		// Prints every field, email and phone number included; unset ones print as null.
		return "CustomerInfoBean [firstName=" + firstName + ", lastName="
				+ lastName + ", phoneNumber=" + phoneNumber + ", email="
				+ email + ", imageURL=" + imageURL + ", active=" + active
				+ ", gmtEpochTime=" + gmtEpochTime + ", distributorName="
				+ distributorName + ", operatorName=" + operatorName
				+ ", companyName=" + companyName + "]";
	}
}
