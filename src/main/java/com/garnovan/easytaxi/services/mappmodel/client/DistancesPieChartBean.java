/*
 * Holds five distance buckets for a pie chart as strings, whose names mark bounds at 3, 6, 10 and
 * 15. It only stores values, computing no shares or totals.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Pie chart representation (message bean) for distances
 */
@XmlRootElement
public class DistancesPieChartBean {

	/**
	 * Values are strings, so any count or percentage formatting is done by whoever fills them;
	 * nothing here checks that the five add up to a whole.
	 */
	private String to3;
	private String from3to6;
	private String from6to10;
	private String from10to15;
	private String above15;

	public String getTo3() {
		return to3;
	}

	public void setTo3(String to3) {
		this.to3 = to3;
	}

	public String getFrom3to6() {
		return from3to6;
	}

	public void setFrom3to6(String from3to6) {
		this.from3to6 = from3to6;
	}

	public String getFrom6to10() {
		return from6to10;
	}

	public void setFrom6to10(String from6to10) {
		this.from6to10 = from6to10;
	}

	public String getFrom10to15() {
		return from10to15;
	}

	public void setFrom10to15(String from10to15) {
		this.from10to15 = from10to15;
	}

	public String getAbove15() {
		return above15;
	}

	public void setAbove15(String above15) {
		this.above15 = above15;
	}

	@Override
	public String toString() {
		return "DistancesPieChartBean [to3=" + to3 + ", from3to6=" + from3to6
				+ ", from6to10=" + from6to10 + ", from10to15=" + from10to15
				+ ", above15=" + above15 + "]";
	}
}
