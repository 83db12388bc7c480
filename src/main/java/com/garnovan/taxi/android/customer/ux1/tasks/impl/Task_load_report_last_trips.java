/*
 * Fetches the most recent trips, taking the count from the report period type, and stores them in
 * the model as a trip-history report named after the period.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.easytaxi.services.mappmodel.client.TripHistoryBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalTripHistoryReport;

class Task_load_report_last_trips extends Task_abstract_base<Object> {

	private final LocalReportPeriod period;


	public Task_load_report_last_trips(final SingletonsHolder x_host, LocalReportPeriod aperiod,
			IFinishTaskCallbackX<Object> afinishCallback) {
		super(x_host, R.string.progress_dialog_default_message, afinishCallback);
		period = aperiod;
	}

	@Override
	protected Object runTask() throws Exception {

		// 10 is the default for any type other than PERIOD_LAST_50 or PERIOD_LAST_100. For
		// example, a PERIOD_LAST_100 period asks for 100 trips, while PERIOD_LAST_10 or an unknown
		// type asks for 10.
		int count = 10;
		if (period.type == LocalReportPeriod.PERIOD_LAST_50) {
			count = 50;
		} else if (period.type == LocalReportPeriod.PERIOD_LAST_100) {
			count = 100;
		}

		final TripHistoryBean[] olddata = proxy.proxiGetLastTrips(count);
		// The raw beans are converted together with period.reportName before anything touches the
		// model.
		final LocalTripHistoryReport data = new LocalTripHistoryReport(period.reportName, olddata);

		U.postToUIThreadAndWait(new RunnableX() {

			@Override
			public void runx() {
				model.setLocalTripHistoryReport(data);
			}

		});

		return null;
	}

}
