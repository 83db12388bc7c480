/*
 * Pairs a polygon name with an order count for one pie-chart slice, as a JAXB root element with an
 * empty constructor and a two-value constructor.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Bean class for grouped by destinations pie chart
 */
@XmlRootElement
public class DestPieChartBean {

	private String polygonName;
	private Long orderCount;

	public DestPieChartBean() {
		super();
	}

	/**
	 * Takes the count first and the name second, the reverse of the field order, so positional
	 * callers must follow this order.
	 */
	public DestPieChartBean(Long orderCount, String polygonName) {
		super();
		this.polygonName = polygonName;
		this.orderCount = orderCount;
	}

	public String getPolygonName() {
		return polygonName;
	}

	public void setPolygonName(String polygonName) {
		this.polygonName = polygonName;
	}

	public Long getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(Long orderCount) {
		this.orderCount = orderCount;
	}

	@Override
	public String toString() {
		return "DestPieChartBean [polygonName=" + polygonName + ", orderCount="
				+ orderCount + "]";
	}
}
