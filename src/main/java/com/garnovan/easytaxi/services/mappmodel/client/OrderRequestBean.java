/*
 * Describes a requested ride: an area service ID, start and end locations, resolved addresses, a
 * note and a list of service parameters. @EntityClassMapping ties it to OrderRequest, and start
 * and end carry field mappings of the same names. addParameter stamps each new parameter with the
 * current areaServiceID.
 */
package com.garnovan.easytaxi.services.mappmodel.client;

import com.garnovan.easytaxi.datamodel.OrderRequest;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.tools.EntityClassMapping;
import com.garnovan.easytaxi.tools.EntityFieldMapping;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

@EntityClassMapping(clazz = OrderRequest.class)
@XmlRootElement
public class OrderRequestBean {

	private Integer areaServiceID; // service ID
	private String startAddressResolved;
	private String endAddressResolved;
	private String note;
	
	@EntityFieldMapping(field = "start")
	private LocationBean start;
	@EntityFieldMapping(field = "end")
	private LocationBean end;

	/**
	 * serviceParameters starts null and no constructor creates it, so addParameter throws
	 * NullPointerException until setServiceParameters has supplied a list.
	 */
	private ArrayList<AreaServiceParametersMBean> serviceParameters;

	public OrderRequestBean() {
	}

	public LocationBean getStart() {
		return this.start;
	}

	public void setStart(LocationBean start) {
		this.start = start;
	}

	public LocationBean getEnd() {
		return this.end;
	}

	public void setEnd(LocationBean end) {
		this.end = end;
	}

	public ArrayList<AreaServiceParametersMBean> getServiceParameters() {
		return this.serviceParameters;
	}

	public void setServiceParameters(
			ArrayList<AreaServiceParametersMBean> serviceParameters) {
		this.serviceParameters = serviceParameters;
	}

	/**
	 * The service ID is read when this is called, so a later setAreaServiceID leaves parameters
	 * that were already added unchanged.
	 */
	public void addParameter(String name, Boolean value) {
		AreaServiceParametersMBean asBean = new AreaServiceParametersMBean();
		asBean.setName(name);
		asBean.setValue(value);
		asBean.setServiceID(this.areaServiceID);
		this.serviceParameters.add(asBean);
	}

	public Integer getAreaServiceID() {
		return this.areaServiceID;
	}

	public void setAreaServiceID(Integer areaServiceID) {
		this.areaServiceID = areaServiceID;
	}

	public String getStartAddressResolved() {
		return this.startAddressResolved;
	}

	public void setStartAddressResolved(String startAddressResolved) {
		this.startAddressResolved = startAddressResolved;
	}

	public String getEndAddressResolved() {
		return this.endAddressResolved;
	}

	public void setEndAddressResolved(String endAddressResolved) {
		this.endAddressResolved = endAddressResolved;
	}

	public String getNote() {
		return this.note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public String toString() {
		// toString leaves out the resolved addresses and the note, and it labels areaServiceID as
		// serviceAreaID.
		return "OrderRequestBean [start=" + this.start + ", end=" + this.end
				+ ", serviceAreaID=" + this.areaServiceID
				+ ", serviceParameters=" + this.serviceParameters + "]";
	}

	// helper methods
	public static String serializeOrderparameters(
			ArrayList<AreaServiceParametersMBean> parameters) {
		// Joins the parameters as name,value pairs separated by "|". For example, (A,true) and
		// (B,false) give "A,true|B,false". An empty list gives "", and a null list throws.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parameters.size(); i++) {
			AreaServiceParametersMBean param = parameters.get(i);
			if (i != 0) {
				sb.append("|");
			}
			sb.append(param.getName()).append(",");
			sb.append(param.getValue());

		}

		return sb.toString();
	}
}
