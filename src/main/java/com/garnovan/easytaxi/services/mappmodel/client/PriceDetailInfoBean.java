/*
 * Holds one price detail for XML transfer: a client code, a tip, an internal payment amount and a
 * remaining amount. OrderPaymentInfoBean carries three of these. Every field is a wrapper type and
 * stays null until set.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PriceDetailInfoBean {

	private String clientCode; 
	private Integer tip;
	private Long internalPaymentAmount;
	private Long remainingAmount;
	
	public PriceDetailInfoBean(){
	}
	
	public PriceDetailInfoBean(String clientCode, Integer tip,
			Long internalPaymentAmount, Long remainingAmount) {
		this.clientCode = clientCode;
		this.tip = tip;
		this.internalPaymentAmount = internalPaymentAmount;
		this.remainingAmount = remainingAmount;
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public Integer getTip() {
		return tip;
	}

	public void setTip(Integer tip) {
		this.tip = tip;
	}

	public Long getInternalPaymentAmount() {
		return internalPaymentAmount;
	}

	public void setInternalPaymentAmount(Long internalPaymentAmount) {
		this.internalPaymentAmount = internalPaymentAmount;
	}

	public Long getRemainingAmount() {
		return remainingAmount;
	}

	public void setRemainingAmount(Long remainingAmount) {
		this.remainingAmount = remainingAmount;
	}

	@Override
	public String toString() {
		// The labels read PriceDetailInfo, clientCode1 and tip1, so log text does not match the
		// class and field names exactly.
		return "PriceDetailInfo [clientCode1=" + clientCode + ", tip1=" + tip
				+ ", internalPaymentAmount=" + internalPaymentAmount
				+ ", remainingAmount=" + remainingAmount + "]";
	}
}
