/*
 * Asks the server through the proxy to cancel the current order and logs the event. Then,
 * depending on a dev flag, it either only logs that it waits for s2dm or injects an internal
 * canceled message into s2dm itself.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.api.s2dm.S2DMService;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_cancel_order extends Task_abstract_base<Object> {
	protected S2DMService s2dm;

	/**
	 * No progress dialog is shown; taskId is stored so the callback can tell which request
	 * finished.
	 */
	public Task_cancel_order(SingletonsHolder singletonsHolder, Object taskId,  IFinishTaskCallback<Object> callback) {
		super(singletonsHolder, 0, callback);
		this.s2dm = singletonsHolder.s2dm;
		this.taskId = taskId;
	}

	@Override
	protected Object runTask() throws Exception {

		U.logOrderEvent("[ui] call proxiCancelOrder");
		proxy.proxiCancelOrder();

		// With the flag on nothing is injected here; with it off the message is injected only
		// after the server call returned without throwing.
		if (DevConstants.useNewCanceledByUserWorkflowX) {
			L.warn("[Task_cancel_order] waiting for s2dm cancel");
		} else {
			L.warn("[Task_cancel_order] inject internal message");
			s2dm.injectInternalIncomingMessage("INTERNAL_MESSAGE_ORDER_CANCELED");
		}
		return null;
	}

}
