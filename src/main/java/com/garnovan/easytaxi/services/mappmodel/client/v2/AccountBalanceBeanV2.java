package com.garnovan.easytaxi.services.mappmodel.client.v2;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Balance of the customer's payment account, in minor currency units.
 */
@XmlRootElement
public class AccountBalanceBeanV2 {
	private Long balance;

	public Long getBalance() {
		return balance;
	}

	@Override
	public String toString() {
		return "AccountBalanceBeanV2 [balance=" + balance + "]";
	}
}
