/*
 * Creates or updates one POI through the shared base helper, which also refreshes the model; the
 * callback gets null on success.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;

class Task_create_or_update_address extends Task_abstract_base<Object> {
	private POIBean poi;
	
	public Task_create_or_update_address(SingletonsHolder singletonsHolder, POIBean poi, int progressMessageId, IFinishTaskCallback<Object> callback) {
		super(singletonsHolder, progressMessageId, callback);
		this.poi = poi;
	}
	
	@Override
	protected Object runTask() throws Exception {
		// For a new POI the server-assigned ID is written into this same bean.
		insertOrUpdatePOI(poi);
		return null;
	}
}
