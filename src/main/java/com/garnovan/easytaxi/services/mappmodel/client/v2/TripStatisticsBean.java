package com.garnovan.easytaxi.services.mappmodel.client.v2;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Trips of a period: their count, distance and amount. Each part may be null.
 */
@XmlRootElement
public class TripStatisticsBean {
	private Integer count;
	private Double distance;
	private Long amount;

	public Integer getCount() {
		return count;
	}

	public Double getDistance() {
		return distance;
	}

	public Long getAmount() {
		return amount;
	}

	@Override
	public String toString() {
		return "TripStatisticsBean [count=" + count + ", distance=" + distance + ", amount=" + amount + "]";
	}
}
