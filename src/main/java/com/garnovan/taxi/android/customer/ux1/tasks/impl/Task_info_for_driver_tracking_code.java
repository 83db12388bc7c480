/*
 * Fetches driver info for the given tracking id through the proxy and returns the DriverInfoBean
 * as the task result instead of writing it into the model.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.easytaxi.services.mappmodel.client.DriverInfoBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_info_for_driver_tracking_code extends Task_abstract_base<Object> {

	private String trackingId;

	public Task_info_for_driver_tracking_code(final SingletonsHolder x_host,
			final String atrackingId, final IFinishTaskCallbackX<Object> afinishCallback) {
		super(x_host, R.string.progress_dialog_default_message, afinishCallback);
		trackingId = atrackingId;
		progresszOrderOffset = 3;
	}

	@Override
	protected Object runTask() throws Exception {
		// Every run waits one second before the request, so the result always arrives at least
		// that long after the task starts.
		U.sleep(1000);
		final DriverInfoBean data = proxy.proxiLoadDriverInfo(trackingId);

		// The bean is the task's only output; nothing else is stored.
		return data;
	}

}
