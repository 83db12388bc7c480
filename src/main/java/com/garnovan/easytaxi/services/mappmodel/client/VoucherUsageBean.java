/*
 * Carries the outcome of a voucher redemption back to the client for JAXB XML binding, with
 * campaign and voucher details alongside a status. The nested VoucherUsageStatus enum pairs each
 * outcome with a numeric code and a text name; setting the status from the enum copies both into
 * the bean, whereas the String overload and setVoucherUsageStatusCode each change only one of the
 * pair.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class VoucherUsageBean {

	/**
	 * ACCEPTED has code 1000 and the other outcomes use 621 to 632, but the constants are not
	 * declared in code order (632 precedes 630 and 631), so ordinal() does not follow the code.
	 */
	public static enum VoucherUsageStatus {

		ACCEPTED(1000, "ACCEPTED"), VOUCHER_NOT_FOUND(621,
				"VOUCHER_NOT_FOUND"), VOUCHER_ALREADY_UESED(622,
				"VOUCHER_ALREADY_UESED"), VOUCHER_BLOCKED(623,
				"VOUCHER_BLOCKED"), VOUCHER_CANNOT_BE_USED(624,
				"VOUCHER_CANNOT_BE_USED"), VOUCHER_INACTIVE(625,
				"VOUCHER_INACTIVE"), VOUCHER_LOT_START_DATE_VIOLATION(626,
				"VOUCHER_LOT_START_DATE_VIOLATION"), VOUCHER_LOT_END_DATE_VIOLATION(
				627, "VOUCHER_LOT_END_DATE_VIOLATION"), VOUCHER_CAMPAIGN_USAGE_FILTER_VIOLATION(
				628, "VOUCHER_CAMPAIGN_USAGE_FILTER_VIOLATION"), VOUCHER_ACCEPTED_INTERNAL_TRANSFER_FAILED(
				629, "VOUCHER_ACCEPTED_INTERNAL_TRANSFER_FAILED"), MULTI_ISSUED_VOUCHER_LOT_COUNT_LIMIT_REACHED(
				632, "MULTI_ISSUED_VOUCHER_LOT_COUNT_LIMIT_REACHED"), MULTI_ISSUED_VOUCHER_ALREADY_USED(
				630, "MULTI_ISSUED_VOUCHER_ALREADY_USED"), MULTI_ISSUED_VOUCHER_FROM_THE_SAME_LOT_ALREADY_USED(
				631, "MULTI_ISSUED_VOUCHER_FROM_THE_SAME_LOT_ALREADY_USED");

		private int code;
		private String name;

		private VoucherUsageStatus(int code, String name) {
			this.code = code;
			this.name = name;
		}

		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		/**
		 * Returns the stored name, which for every constant matches its identifier, so toString,
		 * getName and name() give the same text.
		 */
		public String toString() {
			return name;
		}
	}

	/**
	 * Stored as plain text rather than the enum, so the XML carries the status name as a string.
	 */
	private String voucherUsageStatus;
	private String campaignSuccessMessage;
	private Integer voucherValue;
	private String voucherIssuerName;
	private Boolean multiIssuedVoucher;
	private String campaignURL;
	private Integer declaredPrice;
	private String serialNumber;
	/**
	 * Primitive int, so it is 0 until set, a value that matches no status code.
	 */
	private int voucherUsageStatusCode;

	/**
	 * Keeps name and code in step, e.g. VOUCHER_BLOCKED stores "VOUCHER_BLOCKED" and 623; a null
	 * status throws NullPointerException.
	 */
	public void setVoucherUsageStatus(VoucherUsageStatus status) {
		voucherUsageStatus = status.getName();
		voucherUsageStatusCode = status.getCode();
	}

	public String getVoucherUsageStatus() {
		return voucherUsageStatus;
	}

	/**
	 * Sets only the name; voucherUsageStatusCode keeps whatever value it had.
	 */
	public void setVoucherUsageStatus(String voucherUsageStatus) {
		this.voucherUsageStatus = voucherUsageStatus;
	}

	public String getCampaignSuccessMessage() {
		return campaignSuccessMessage;
	}

	public void setCampaignSuccessMessage(String campaignSuccessMessage) {
		this.campaignSuccessMessage = campaignSuccessMessage;
	}

	public Integer getVoucherValue() {
		return voucherValue;
	}

	public void setVoucherValue(Integer voucherValue) {
		this.voucherValue = voucherValue;
	}

	public String getVoucherIssuerName() {
		return voucherIssuerName;
	}

	public void setVoucherIssuerName(String voucherIssuerName) {
		this.voucherIssuerName = voucherIssuerName;
	}

	public Boolean getMultiIssuedVoucher() {
		return multiIssuedVoucher;
	}

	public void setMultiIssuedVoucher(Boolean multiIssuedVoucher) {
		this.multiIssuedVoucher = multiIssuedVoucher;
	}

	public String getCampaignURL() {
		return campaignURL;
	}

	public void setCampaignURL(String campaignURL) {
		this.campaignURL = campaignURL;
	}

	public Integer getDeclaredPrice() {
		return declaredPrice;
	}

	public void setDeclaredPrice(Integer declaredPrice) {
		this.declaredPrice = declaredPrice;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getVoucherUsageStatusCode() {
		return voucherUsageStatusCode;
	}

	public void setVoucherUsageStatusCode(int voucherUsageStatusCode) {
		this.voucherUsageStatusCode = voucherUsageStatusCode;
	}

}
