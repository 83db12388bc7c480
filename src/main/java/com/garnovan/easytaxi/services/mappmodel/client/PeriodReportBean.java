/*
 * Summarises trips over a period: a trip count, the overall distance, and the average and overall
 * prices, with the prices held as formatted strings. The defaults make an unfilled report
 * serialise as 0, 0.0 and "0". The constructor replaces each default only for a non-null input.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import com.garnovan.easytaxi.tools.CurrencyFormatter;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PeriodReportBean {

	private Long tripCount = 0L;
	private Double overallDistance = 0d;
	private String averageTripPrice = "0";
	private String overallTripPrice = "0";
	
	public PeriodReportBean(){}
	
	public PeriodReportBean(Long tripCount, Double overallDistance, Double averageTripPrice, String currency) {
		if (tripCount != null) 
			this.tripCount = tripCount;
		if (overallDistance != null) 
			this.overallDistance = overallDistance;
		if (averageTripPrice != null) {
			// The price is divided by 100 before CurrencyFormatter formats it with the given
			// currency. The overall price is the average times tripCount. For example, 250 with 4
			// trips gives 2.5 and 1000 / 100 = 10.0.
			this.averageTripPrice = CurrencyFormatter.convert(averageTripPrice / 100d, currency);
			this.overallTripPrice = CurrencyFormatter.convert(averageTripPrice * tripCount / 100d, currency);
		}		
	}

	public Long getTripCount() {
		return tripCount;
	}

	public void setTripCount(Long tripCount) {
		this.tripCount = tripCount;
	}

	public Double getOverallDistance() {
		return overallDistance;
	}

	public void setOverallDistance(Double overallDistance) {
		this.overallDistance = overallDistance;
	}

	public String getAverageTripPrice() {
		return averageTripPrice;
	}

	public void setAverageTripPrice(String averageTripPrice) {
		this.averageTripPrice = averageTripPrice;
	}

	public String getOverallTripPrice() {
		return overallTripPrice;
	}

	public void setOverallTripPrice(String overallTripPrice) {
		this.overallTripPrice = overallTripPrice;
	}

	@Override
	public String toString() {
		return "PeriodReportBean [tripCount=" + tripCount
				+ ", overallDistance=" + overallDistance
				+ ", averageTripPrice=" + averageTripPrice
				+ ", overallTripPrice=" + overallTripPrice + "]";
	}	
}
