/*
 * Calls the proxy's change-driver operation in the background without a progress dialog, logging
 * it first.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_change_driver extends Task_abstract_base<Object> {
	/**
	 * taskId is stored so the callback can tell which request finished.
	 */
	public Task_change_driver(SingletonsHolder singletonsHolder, Object taskId, IFinishTaskCallback<Object> callback) {
		super(singletonsHolder, 0, callback);
		this.taskId = taskId;
	}

	@Override
	protected Object runTask() throws Exception {
		L.warn(" ** call proxiChangeDriver");
		U.logOrderEvent("[ui] call proxiChangeDriver");
		proxy.proxiChangeDriver();
		return null;
	}

}
