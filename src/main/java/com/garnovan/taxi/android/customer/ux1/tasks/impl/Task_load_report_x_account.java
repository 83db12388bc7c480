/*
 * Loads a transaction report for a chosen report period and stores it in the model together with
 * the period's report name. A PERIOD_LAST_10 period asks the proxy for the last 10 transactions by
 * count. Every other type uses the fromStamp and toStamp of the period's LocalPeriodInfo.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.model.LocalPeriodInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalTransactionReportInfo;

class Task_load_report_x_account extends Task_abstract_base<Object> {

	private LocalReportPeriod period;


	public Task_load_report_x_account(final SingletonsHolder x_host, LocalReportPeriod aperiod,
			IFinishTaskCallbackX<Object> afinishCallback) {
		super(x_host, R.string.progress_dialog_default_message, afinishCallback);
		period = aperiod;
	}

	@Override
	protected Object runTask() throws Exception {

		// info is read only in the else branch, so for PERIOD_LAST_10 its stamps are never used.
		final LocalPeriodInfo info = period.period;

		final LocalTransactionReportInfo transactionReport;

		if (period.type == LocalReportPeriod.PERIOD_LAST_10) {
			transactionReport = proxy.proxiGetTransactionReportByLastCount(10);
		} else {
			transactionReport = proxy.proxiGetTransactionReport(info.fromStamp, info.toStamp);
		}

		// Built before the posted block, so the model update only assigns a finished object.
		final LocalReportInfo localReportInfo = new LocalReportInfo(period.reportName, transactionReport);


		U.postToUIThreadAndWait(new RunnableX() {
			@Override
			public void runx() {
				model.setLocalReportInfo(localReportInfo);
			}

		});

		// Logged only after the posted model update has returned; an earlier exception skips it.
		L.log("[Task_load_report_x_account] run - done");

		return null;
	}

}
