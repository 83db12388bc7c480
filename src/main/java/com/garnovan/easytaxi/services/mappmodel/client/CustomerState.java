/*
 * Wraps a single public state string as a JAXB root element, with a no-argument constructor for
 * unmarshalling.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
/**
 * The customer state bean class
 */
public class CustomerState {

	public String state;

	public CustomerState() {
		super();
	}

	public CustomerState(String state) {
		this.state = state;
	}
}
