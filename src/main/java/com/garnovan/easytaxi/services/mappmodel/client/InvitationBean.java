package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of an invitation sent to a friend's e-mail address.
 */
@XmlRootElement
public class InvitationBean {

	private String email;

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString() {
		return "InvitationBean [email=" + email + "]";
	}
}
