/*
 * Holds an account's debit limits for three periods (daily, weekly, monthly). Each period has a
 * soft cap, a hard cap and a used amount, kept both for turnover and for transaction count, plus
 * one single-transaction maximum. It is a JAXB root element with a no-argument constructor for
 * unmarshalling and an all-fields constructor that builds a filled instance in one call. The bean
 * computes nothing: comparing used against soft or hard values is left to callers, and every
 * setter stores its argument as given.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Account limits bean class.
 */
@XmlRootElement
public class AccountLimitsBean {

	/**
	 * Turnover values are strings, not numbers, so a caller must parse them before any arithmetic
	 * or comparison; compared as text, "10" sorts before "9".
	 */
	private String softDailyDebitTurnoverLimit;
	private String hardDailyDebitTurnoverLimit;
	/**
	 * Each used value sits beside the soft and hard caps of the same period, so headroom is hard
	 * minus used, e.g. hard 500 and used 120 leaves 380, a figure this class never works out
	 * itself.
	 */
	private String usedDailyDebitTurnoverLimit;

	private String softWeeklyDebitTurnoverLimit;
	private String hardWeeklyDebitTurnoverLimit;
	private String usedWeeklyDebitTurnoverLimit;

	private String softMonthlyDebitTurnoverLimit;
	private String hardMonthlyDebitTurnoverLimit;
	private String usedMonthlyDebitTurnoverLimit;

	/**
	 * Count limits are Long rather than String, so unlike the turnover block they are numeric, but
	 * boxed: an unset value is null and unboxing it throws NullPointerException.
	 */
	private Long softDailyDebitTranCountLimit;
	private Long hardDailyDebitTranCountLimit;
	private Long usedDailyDebitTranCountLimit;

	private Long softWeeklyDebitTranCountLimit;
	private Long hardWeeklyDebitTranCountLimit;
	private Long usedWeeklyDebitTranCountLimit;

	private Long softMonthlyDebitTranCountLimit;
	private Long hardMonthlyDebitTranCountLimit;
	private Long usedMonthlyDebitTranCountLimit;

	/**
	 * A string amount with no soft, hard or used counterpart, so it stands outside the period
	 * triples above.
	 */
	private String singleTransactionMaxAmount;

	/**
	 * JAXB needs a no-argument constructor to create the instance before it fills the properties;
	 * with this one, every field starts null.
	 */
	public AccountLimitsBean() {
		super();
	}

	/**
	 * Takes all nineteen values by position: the nine turnover strings (daily, weekly, monthly,
	 * each soft, hard, used), then the nine count longs in the same order, then the
	 * single-transaction maximum. The nine strings share one type, as do the nine longs, so
	 * swapping two neighbours still compiles and silently stores each value in the wrong field.
	 */
	public AccountLimitsBean(String softDailyDebitTurnoverLimit,
			String hardDailyDebitTurnoverLimit,
			String usedDailyDebitTurnoverLimit,
			String softWeeklyDebitTurnoverLimit,
			String hardWeeklyDebitTurnoverLimit,
			String usedWeeklyDebitTurnoverLimit,
			String softMonthlyDebitTurnoverLimit,
			String hardMonthlyDebitTurnoverLimit,
			String usedMonthlyDebitTurnoverLimit,
			Long softDailyDebitTranCountLimit,
			Long hardDailyDebitTranCountLimit,
			Long usedDailyDebitTranCountLimit,
			Long softWeeklyDebitTranCountLimit,
			Long hardWeeklyDebitTranCountLimit,
			Long usedWeeklyDebitTranCountLimit,
			Long softMonthlyDebitTranCountLimit,
			Long hardMonthlyDebitTranCountLimit,
			Long usedMonthlyDebitTranCountLimit, String singleTransactionMaxAmount) {
		super();
		this.softDailyDebitTurnoverLimit = softDailyDebitTurnoverLimit;
		this.hardDailyDebitTurnoverLimit = hardDailyDebitTurnoverLimit;
		this.usedDailyDebitTurnoverLimit = usedDailyDebitTurnoverLimit;
		this.softWeeklyDebitTurnoverLimit = softWeeklyDebitTurnoverLimit;
		this.hardWeeklyDebitTurnoverLimit = hardWeeklyDebitTurnoverLimit;
		this.usedWeeklyDebitTurnoverLimit = usedWeeklyDebitTurnoverLimit;
		this.softMonthlyDebitTurnoverLimit = softMonthlyDebitTurnoverLimit;
		this.hardMonthlyDebitTurnoverLimit = hardMonthlyDebitTurnoverLimit;
		this.usedMonthlyDebitTurnoverLimit = usedMonthlyDebitTurnoverLimit;
		// The count block repeats the turnover layout: soft, hard and used for each period in
		// turn.
		this.softDailyDebitTranCountLimit = softDailyDebitTranCountLimit;
		this.hardDailyDebitTranCountLimit = hardDailyDebitTranCountLimit;
		this.usedDailyDebitTranCountLimit = usedDailyDebitTranCountLimit;
		this.softWeeklyDebitTranCountLimit = softWeeklyDebitTranCountLimit;
		this.hardWeeklyDebitTranCountLimit = hardWeeklyDebitTranCountLimit;
		this.usedWeeklyDebitTranCountLimit = usedWeeklyDebitTranCountLimit;
		this.softMonthlyDebitTranCountLimit = softMonthlyDebitTranCountLimit;
		this.hardMonthlyDebitTranCountLimit = hardMonthlyDebitTranCountLimit;
		this.usedMonthlyDebitTranCountLimit = usedMonthlyDebitTranCountLimit;
		// The last argument is the only one outside the period grid, so it is assigned on its own
		// after both blocks.
		this.singleTransactionMaxAmount = singleTransactionMaxAmount;
	}

	/**
	 * The accessors below are plain field reads and writes in pairs; JAXB derives the XML element
	 * names from these property names by default, so renaming a getter or setter changes the
	 * marshalled output.
	 */
	public String getSoftDailyDebitTurnoverLimit() {
		return softDailyDebitTurnoverLimit;
	}

	public void setSoftDailyDebitTurnoverLimit(
			String softDailyDebitTurnoverLimit) {
		this.softDailyDebitTurnoverLimit = softDailyDebitTurnoverLimit;
	}

	public String getHardDailyDebitTurnoverLimit() {
		return hardDailyDebitTurnoverLimit;
	}

	public void setHardDailyDebitTurnoverLimit(
			String hardDailyDebitTurnoverLimit) {
		this.hardDailyDebitTurnoverLimit = hardDailyDebitTurnoverLimit;
	}

	public String getUsedDailyDebitTurnoverLimit() {
		return usedDailyDebitTurnoverLimit;
	}

	public void setUsedDailyDebitTurnoverLimit(
			String usedDailyDebitTurnoverLimit) {
		this.usedDailyDebitTurnoverLimit = usedDailyDebitTurnoverLimit;
	}

	public String getSoftWeeklyDebitTurnoverLimit() {
		return softWeeklyDebitTurnoverLimit;
	}

	public void setSoftWeeklyDebitTurnoverLimit(
			String softWeeklyDebitTurnoverLimit) {
		this.softWeeklyDebitTurnoverLimit = softWeeklyDebitTurnoverLimit;
	}

	public String getHardWeeklyDebitTurnoverLimit() {
		return hardWeeklyDebitTurnoverLimit;
	}

	public void setHardWeeklyDebitTurnoverLimit(
			String hardWeeklyDebitTurnoverLimit) {
		this.hardWeeklyDebitTurnoverLimit = hardWeeklyDebitTurnoverLimit;
	}

	public String getUsedWeeklyDebitTurnoverLimit() {
		return usedWeeklyDebitTurnoverLimit;
	}

	public void setUsedWeeklyDebitTurnoverLimit(
			String usedWeeklyDebitTurnoverLimit) {
		this.usedWeeklyDebitTurnoverLimit = usedWeeklyDebitTurnoverLimit;
	}

	public String getSoftMonthlyDebitTurnoverLimit() {
		return softMonthlyDebitTurnoverLimit;
	}

	public void setSoftMonthlyDebitTurnoverLimit(
			String softMonthlyDebitTurnoverLimit) {
		this.softMonthlyDebitTurnoverLimit = softMonthlyDebitTurnoverLimit;
	}

	public String getHardMonthlyDebitTurnoverLimit() {
		return hardMonthlyDebitTurnoverLimit;
	}

	public void setHardMonthlyDebitTurnoverLimit(
			String hardMonthlyDebitTurnoverLimit) {
		this.hardMonthlyDebitTurnoverLimit = hardMonthlyDebitTurnoverLimit;
	}

	public String getUsedMonthlyDebitTurnoverLimit() {
		return usedMonthlyDebitTurnoverLimit;
	}

	public void setUsedMonthlyDebitTurnoverLimit(
			String usedMonthlyDebitTurnoverLimit) {
		this.usedMonthlyDebitTurnoverLimit = usedMonthlyDebitTurnoverLimit;
	}

	/**
	 * Count getters return the boxed Long, which stays null unless the constructor or a setter
	 * supplied a value.
	 */
	public Long getSoftDailyDebitTranCountLimit() {
		return softDailyDebitTranCountLimit;
	}

	public void setSoftDailyDebitTranCountLimit(
			Long softDailyDebitTranCountLimit) {
		this.softDailyDebitTranCountLimit = softDailyDebitTranCountLimit;
	}

	public Long getHardDailyDebitTranCountLimit() {
		return hardDailyDebitTranCountLimit;
	}

	public void setHardDailyDebitTranCountLimit(
			Long hardDailyDebitTranCountLimit) {
		this.hardDailyDebitTranCountLimit = hardDailyDebitTranCountLimit;
	}

	public Long getUsedDailyDebitTranCountLimit() {
		return usedDailyDebitTranCountLimit;
	}

	public void setUsedDailyDebitTranCountLimit(
			Long usedDailyDebitTranCountLimit) {
		this.usedDailyDebitTranCountLimit = usedDailyDebitTranCountLimit;
	}

	public Long getSoftWeeklyDebitTranCountLimit() {
		return softWeeklyDebitTranCountLimit;
	}

	public void setSoftWeeklyDebitTranCountLimit(
			Long softWeeklyDebitTranCountLimit) {
		this.softWeeklyDebitTranCountLimit = softWeeklyDebitTranCountLimit;
	}

	public Long getHardWeeklyDebitTranCountLimit() {
		return hardWeeklyDebitTranCountLimit;
	}

	public void setHardWeeklyDebitTranCountLimit(
			Long hardWeeklyDebitTranCountLimit) {
		this.hardWeeklyDebitTranCountLimit = hardWeeklyDebitTranCountLimit;
	}

	public Long getUsedWeeklyDebitTranCountLimit() {
		return usedWeeklyDebitTranCountLimit;
	}

	public void setUsedWeeklyDebitTranCountLimit(
			Long usedWeeklyDebitTranCountLimit) {
		this.usedWeeklyDebitTranCountLimit = usedWeeklyDebitTranCountLimit;
	}

	public Long getSoftMonthlyDebitTranCountLimit() {
		return softMonthlyDebitTranCountLimit;
	}

	public void setSoftMonthlyDebitTranCountLimit(
			Long softMonthlyDebitTranCountLimit) {
		this.softMonthlyDebitTranCountLimit = softMonthlyDebitTranCountLimit;
	}

	public Long getHardMonthlyDebitTranCountLimit() {
		return hardMonthlyDebitTranCountLimit;
	}

	public void setHardMonthlyDebitTranCountLimit(
			Long hardMonthlyDebitTranCountLimit) {
		this.hardMonthlyDebitTranCountLimit = hardMonthlyDebitTranCountLimit;
	}

	public Long getUsedMonthlyDebitTranCountLimit() {
		return usedMonthlyDebitTranCountLimit;
	}

	public void setUsedMonthlyDebitTranCountLimit(
			Long usedMonthlyDebitTranCountLimit) {
		this.usedMonthlyDebitTranCountLimit = usedMonthlyDebitTranCountLimit;
	}

	/**
	 * Returned as the stored string, with no parsing or formatting applied.
	 */
	public String getSingleTransactionMaxAmount() {
		return singleTransactionMaxAmount;
	}

	public void setSingleTransactionMaxAmount(String singleTransactionMaxAmount) {
		this.singleTransactionMaxAmount = singleTransactionMaxAmount;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; unset fields print as "null", so a partly filled
		// bean can be logged without checks.
		return "AccountLimitsBean [softDailyDebitTurnoverLimit="
				+ softDailyDebitTurnoverLimit + ", hardDailyDebitTurnoverLimit="
				+ hardDailyDebitTurnoverLimit + ", usedDailyDebitTurnoverLimit="
				+ usedDailyDebitTurnoverLimit + ", softWeeklyDebitTurnoverLimit="
				+ softWeeklyDebitTurnoverLimit + ", hardWeeklyDebitTurnoverLimit="
				+ hardWeeklyDebitTurnoverLimit + ", usedWeeklyDebitTurnoverLimit="
				+ usedWeeklyDebitTurnoverLimit + ", softMonthlyDebitTurnoverLimit="
				+ softMonthlyDebitTurnoverLimit + ", hardMonthlyDebitTurnoverLimit="
				+ hardMonthlyDebitTurnoverLimit + ", usedMonthlyDebitTurnoverLimit="
				+ usedMonthlyDebitTurnoverLimit + ", softDailyDebitTranCountLimit="
				+ softDailyDebitTranCountLimit + ", hardDailyDebitTranCountLimit="
				+ hardDailyDebitTranCountLimit + ", usedDailyDebitTranCountLimit="
				+ usedDailyDebitTranCountLimit + ", softWeeklyDebitTranCountLimit="
				+ softWeeklyDebitTranCountLimit + ", hardWeeklyDebitTranCountLimit="
				+ hardWeeklyDebitTranCountLimit + ", usedWeeklyDebitTranCountLimit="
				+ usedWeeklyDebitTranCountLimit + ", softMonthlyDebitTranCountLimit="
				+ softMonthlyDebitTranCountLimit + ", hardMonthlyDebitTranCountLimit="
				+ hardMonthlyDebitTranCountLimit + ", usedMonthlyDebitTranCountLimit="
				+ usedMonthlyDebitTranCountLimit + ", singleTransactionMaxAmount="
				+ singleTransactionMaxAmount + "]";
	}
}
