/*
 * Carries a saved order template to clients: its ID, a name, and the IDs of its start and end
 * points of interest. @EntityClassMapping links it to the OrderTemplate entity. Every field is a
 * nullable wrapper that starts null, and the setters store values unchanged.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import com.garnovan.easytaxi.datamodel.OrderTemplate;
import com.garnovan.easytaxi.tools.EntityClassMapping;

import javax.xml.bind.annotation.XmlRootElement;

@EntityClassMapping(clazz = OrderTemplate.class)
@XmlRootElement
public class OrderTemplateBean {

	private Integer orderTemplateID;
	private Integer startPoiID;
	private Integer endPoiID;
	/**
	 * The explicit null matches the default that the other fields get implicitly.
	 */
	private String name = null;

	public OrderTemplateBean() {
	}

	public Integer getOrderTemplateID() {
		return this.orderTemplateID;
	}

	public void setOrderTemplateID(Integer orderTemplateID) {
		this.orderTemplateID = orderTemplateID;
	}

	public Integer getStartPoiID() {
		return this.startPoiID;
	}

	public void setStartPoiID(Integer startPoiID) {
		this.startPoiID = startPoiID;
	}

	public Integer getEndPoiID() {
		return this.endPoiID;
	}

	public void setEndPoiID(Integer endPoiID) {
		this.endPoiID = endPoiID;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "OrderTemplateBean [orderTemplateID=" + this.orderTemplateID
				+ ", startPoiID=" + this.startPoiID + ", endPoiID="
				+ this.endPoiID + ", name=" + this.name + "]";
	}

}
