/*
 * Groups a month's account balance, usage and trip statistics into one JAXB root element for XML
 * output, only holding the three nested beans and passing them through. The no-arg constructor
 * leaves all three null for unmarshalling, and toString relies on each nested bean's own toString.
 */
package com.garnovan.easytaxi.services.mappmodel.client.v2;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MonthlyReportBean {
	private AccountBalanceBeanV2 balance;
	private UsageBean usage;
	private TripStatisticsBean tripStatistics;

	public MonthlyReportBean() {
	}

	public MonthlyReportBean(AccountBalanceBeanV2 balance, UsageBean usage, TripStatisticsBean tripStatistics) {
		super();
		this.balance = balance;
		this.usage = usage;
		this.tripStatistics = tripStatistics;
	}

	public AccountBalanceBeanV2 getBalance() {
		return balance;
	}

	public void setBalance(AccountBalanceBeanV2 balance) {
		this.balance = balance;
	}

	public UsageBean getUsage() {
		return usage;
	}

	public void setUsage(UsageBean usage) {
		this.usage = usage;
	}

	public TripStatisticsBean getTripStatistics() {
		return tripStatistics;
	}

	public void setTripStatistics(TripStatisticsBean tripStatistics) {
		this.tripStatistics = tripStatistics;
	}

	@Override
	public String toString() {
		return "MonthlyReportBean [balance=" + balance + ", usage=" + usage + ", tripStatistics=" + tripStatistics + "]";
	}
}
