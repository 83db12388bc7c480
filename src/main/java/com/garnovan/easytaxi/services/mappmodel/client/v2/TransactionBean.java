/*
 * Describes one payment transaction read from the server: its id, amount, date, issuer logo
 * address and a TransactionType.
 */
package com.garnovan.easytaxi.services.mappmodel.client.v2;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One transaction of the customer's payment account; amount is in minor currency units.
 */
@XmlRootElement
public class TransactionBean {
	private String id;
	/**
	 * A primitive long, so an amount that is never set reads as 0 rather than null.
	 */
	private long amount;
	private Date date;
	private String issuerLogoUrl;
	private TransactionType transactionType;

	public String getId() {
		return id;
	}

	public long getAmount() {
		return amount;
	}

	/**
	 * Returns the held Date object itself, so a caller that changes it changes this bean's value.
	 */
	public Date getDate() {
		return date;
	}

	public String getIssuerLogoUrl() {
		return issuerLogoUrl;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	@Override
	public String toString() {
		return "TransactionBean [id=" + id + ", amount=" + amount + ", date=" + date + ", issuerLogoUrl="
				+ issuerLogoUrl + ", transactionType=" + transactionType + "]";
	}
}
