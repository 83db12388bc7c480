/*
 * Saves an order template together with its two endpoint POIs, creating or updating each on the
 * server. It then writes the template into the model on the UI thread.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.SingleValueBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.model.OrderTemplatePack;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_create_or_update_template extends Task_abstract_base<Object> {
	private OrderTemplatePack pack;
	
	public Task_create_or_update_template(SingletonsHolder singletonsHolder, OrderTemplatePack pack, int progressMessageId, IFinishTaskCallback<Object> callback) {
		super(singletonsHolder, progressMessageId, callback);
		this.pack = pack;
	}
	
	@Override
	protected Object runTask() throws Exception {
    	final OrderTemplateBean template = pack.template;
    	// POIs are saved and linked only when both are present; if either is null, the template
    	// keeps the start and end IDs it already has.
    	if (pack.poi1 != null && pack.poi2 != null) {
    		POIBean poi1 = pack.poi1;
    		POIBean poi2 = pack.poi2;
    		// Saving first assigns IDs to new POIs, which the two setters below then copy into the
    		// template.
    		insertOrUpdatePOI(poi1);
    		insertOrUpdatePOI(poi2);
    		template.setStartPoiID(poi1.getPoiID());
    		template.setEndPoiID(poi2.getPoiID());
    	}
		// A null template ID means a new template: the server returns its ID as a string, e.g.
		// "15" becomes 15.
		if (template.getOrderTemplateID() == null) {
			SingleValueBean res = proxy.proxiSaveTemplate(template);
			template.setOrderTemplateID(Integer.parseInt(res.getValue()));
		} else {
			proxy.proxiUpdateTemplate(template);
		}
		// Waiting keeps the model update before runTask returns, and so before the success
		// callback runs.
		U.postToUIThreadAndWait(new RunnableX() {
			public void runx() {
				model.updateTemplate(template);
			}
		});
		return null;
	}
}
