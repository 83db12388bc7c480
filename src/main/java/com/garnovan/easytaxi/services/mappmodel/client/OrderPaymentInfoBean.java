/*
 * Groups an order's price with three PriceDetailInfoBean entries for XML transfer. price is a Long
 * and may be null, and so may each detail. Nothing here computes or checks any link between the
 * price and the details.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class OrderPaymentInfoBean {

	private Long price;
	/**
	 * The three details are separate fields rather than a list, so each maps to its own named
	 * element. Adding a fourth needs a new field, getter, setter and constructor argument.
	 */
	private PriceDetailInfoBean priceDetail1;
	private PriceDetailInfoBean priceDetail2;
	private PriceDetailInfoBean priceDetail3;

	public OrderPaymentInfoBean() {
	}

	public OrderPaymentInfoBean(Long price,
			PriceDetailInfoBean priceDetail1,
			PriceDetailInfoBean priceDetail2,
			PriceDetailInfoBean priceDetail3) {
		this.price = price;
		this.priceDetail1 = priceDetail1;
		this.priceDetail2 = priceDetail2;
		this.priceDetail3 = priceDetail3;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	} 

	public PriceDetailInfoBean getPriceDetail1() {
		return priceDetail1;
	}

	public void setPriceDetail1(PriceDetailInfoBean priceDetail1) {
		this.priceDetail1 = priceDetail1;
	}

	public PriceDetailInfoBean getPriceDetail2() {
		return priceDetail2;
	}

	public void setPriceDetail2(PriceDetailInfoBean priceDetail2) {
		this.priceDetail2 = priceDetail2;
	}

	public PriceDetailInfoBean getPriceDetail3() {
		return priceDetail3;
	}

	public void setPriceDetail3(PriceDetailInfoBean priceDetail3) {
		this.priceDetail3 = priceDetail3;
	}

	@Override
	public String toString() {
		return "OrderPaymentInfoBean [price=" + price + ", priceDetail1="
				+ priceDetail1 + ", priceDetail2=" + priceDetail2
				+ ", priceDetail3=" + priceDetail3 + "]";
	}

}
