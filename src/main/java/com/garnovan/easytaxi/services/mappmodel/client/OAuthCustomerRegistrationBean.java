/*
 * Collects the fields of an OAuth sign-up through setters only: the provider name, the provider's
 * token, a phone number, and promo and tracking codes.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of a registration through an OAuth provider's token.
 */
@XmlRootElement
public class OAuthCustomerRegistrationBean {

	/**
	 * Any field left unset stays null, and toString prints it as null.
	 */
	private String promoCode;
	private String provider;
	private String phoneNumber;
	private String trackingCode;
	private String token;

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setTrackingCode(String trackingCode) {
		this.trackingCode = trackingCode;
	}

	/**
	 * Stores the token as given, with no check for null or empty values.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		// Leaves out the token.
		return "OAuthCustomerRegistrationBean [promoCode=" + promoCode
				+ ", provider=" + provider + ", phoneNumber=" + phoneNumber
				+ ", trackingCode=" + trackingCode + "]";
	}
}
