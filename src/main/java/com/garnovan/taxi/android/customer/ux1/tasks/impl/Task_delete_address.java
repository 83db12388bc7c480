/*
 * Deletes a POI on the server, then removes it and every template containing it from the model on
 * the UI thread.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_delete_address extends Task_abstract_base<Object> {
	private int poiId;
	
	public Task_delete_address(SingletonsHolder singletonsHolder, int poiId, int progressMessageId, IFinishTaskCallback<Object> callback) {
		super(singletonsHolder, progressMessageId, callback);
		this.poiId = poiId;
	}
	
	@Override
	protected Object runTask() throws Exception {
		proxy.proxiDeletePOI(poiId);
		// Reached only if the server delete did not throw, so the model is untouched on failure;
		// waiting keeps these changes before the callback.
		U.postToUIThreadAndWait(new RunnableX() {
			public void runx() {
				model.deletePOI(poiId);
				model.deleteAllTemplatesContainPOI(poiId);
			}
		});
		return null;
	}
}
