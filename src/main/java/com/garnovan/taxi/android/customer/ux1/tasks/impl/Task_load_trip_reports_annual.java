/*
 * Fetches the annual period report through the proxy and sets it as the model's menu details item,
 * the same setter the monthly and combined trip report tasks use.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.easytaxi.services.mappmodel.client.PeriodReportBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_load_trip_reports_annual extends Task_abstract_base<Object> {

	public Task_load_trip_reports_annual(final SingletonsHolder x_host, IFinishTaskCallbackX<Object> afinishCallback) {
		super(x_host, R.string.progress_dialog_default_message, afinishCallback);
	}

	@Override
	protected Object runTask() throws Exception {
		// If the proxy throws, the setter is never reached and the current menu details item stays
		// as it was.
		final PeriodReportBean data = proxy.proxiAnnualReport();

		U.postToUIThreadAndWait(new RunnableX() {

			@Override
			public void runx() {
				model.setMenuDetailsItem(data);
			}

		});

		return null;
	}

}
