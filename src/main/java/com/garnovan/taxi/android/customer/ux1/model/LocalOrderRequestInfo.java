/*
 * Mutable holder for an order being composed on the client: two address beans and the chosen area
 * service, each null until set. The setters store the references as given, with no validation and
 * no thread check.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.core.lib.LocAddressBean;

/** локальное описание заказа
 * 
 */
public class LocalOrderRequestInfo {
	private LocAddressBean lab1;
	private LocAddressBean lab2;
	private LocalAreaServiceInfo selectedService;
	
	public void setSelectedService(LocalAreaServiceInfo aselectedService) {
		this.selectedService=aselectedService;
		}
	
	public LocalAreaServiceInfo getSelectedService() {
		return this.selectedService;
		}

	public LocAddressBean getFirstLab() {
		return this.lab1;
		}
	public LocAddressBean getSecondLab() {
		return this.lab2;
		}
	
	public void setFirstLab(LocAddressBean alab1) {
		this.lab1=alab1;
		}
	public void setSecondLab(LocAddressBean alab2) {
		this.lab2=alab2;
		}
}
