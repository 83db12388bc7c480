package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of the request for the password that belongs to an OAuth provider's token.
 */
@XmlRootElement
public class OAuthPasswordBean {

	private String token;
	private String provider;

	public void setToken(String token) {
		this.token = token;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	@Override
	public String toString() {
		// Leaves out the token.
		return "OAuthPasswordBean [provider=" + provider + "]";
	}
}
