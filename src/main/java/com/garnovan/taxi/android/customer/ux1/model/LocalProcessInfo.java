/*
 * Pairs a server service bean with the area services set for it. The services stay null until
 * setLocalServices is called. getProcessId reads the id from the bean on each call.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.easytaxi.services.mappmodel.client.GlobalServiceMBean;

public class LocalProcessInfo {
	private GlobalServiceMBean originalBean;
	private LocalAreaServiceInfo[] services;
	
	public LocalProcessInfo(GlobalServiceMBean aoriginalBean) {
		this.originalBean=aoriginalBean;
		}
	
	
	public void setLocalServices(LocalAreaServiceInfo[] aservices) {
		this.services=aservices;
		}
	public LocalAreaServiceInfo[] getLocalServices() {
		return this.services;
		}

	public int getProcessId() {
		return this.originalBean.getServiceID();
		}

	
}
