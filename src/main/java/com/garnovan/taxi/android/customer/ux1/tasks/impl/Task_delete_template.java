/*
 * Deletes an order template on the server, then removes it from the model on the UI thread before
 * completion is reported.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_delete_template extends Task_abstract_base<Object> {
	private int templateId;
	
	public Task_delete_template(SingletonsHolder singletonsHolder, int templateId, int progressMessageId, IFinishTaskCallback<Object> callback) {
		super(singletonsHolder, progressMessageId, callback);
		this.templateId = templateId;
	}
	
	@Override
	protected Object runTask() throws Exception {
		proxy.proxiDeleteTemplate(templateId);
		// Reached only if the server delete did not throw, so on failure the model still holds the
		// template and onError is called.
		U.postToUIThreadAndWait(new RunnableX() {
			public void runx() {
				model.deleteTemplate(templateId);
			}
		});
		return null;
	}
}
