/*
 * Carries two driver counts as an XML root element, one for an area and one for a polygon together
 * with its neighbours. Both are ints, so they read 0 when never set.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class FreeDriversBean {

	private int areaCount;
	private int polygonAndNeighboursCount;

	
	public FreeDriversBean() {
	}

	public FreeDriversBean(int areaCount,
			int polygonAndNeighboursCount) {
		this.areaCount = areaCount;
		this.polygonAndNeighboursCount = polygonAndNeighboursCount;
	}

	public int getAreaCount() {
		return areaCount;
	}

	public void setAreaCount(int areaCount) {
		this.areaCount = areaCount;
	}

	public int getPolygonAndNeighboursCount() {
		return polygonAndNeighboursCount;
	}

	public void setPolygonAndNeighboursCount(int polygonAndNeighboursCount) {
		this.polygonAndNeighboursCount = polygonAndNeighboursCount;
	}

	@Override
	public String toString() {
		// toString prints polygonAndNeighboursCount before areaCount, which is the reverse of the
		// constructor's argument order.
		return "FreeDriversBean [polygonAndNeighboursCount="
				+ polygonAndNeighboursCount + ", areaCount=" + areaCount + "]";
	}

}
