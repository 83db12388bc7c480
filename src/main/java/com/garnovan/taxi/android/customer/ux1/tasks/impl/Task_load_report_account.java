/*
 * Loads one month of account data: the current balance, plus trip statistics and a transaction
 * report bounded by that month's start and end stamps. The constructor settles year and month,
 * using TimeUtils' base year and month when year is -1. It also computes the stamps and
 * isNextVisible before the task runs. runTask makes the three proxy calls in order and wraps the
 * two period results with year, month and isNextVisible. It then writes all three results into the
 * model in one posted block.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.utils.TimeUtils;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalAccountBalanceInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTransactionReportInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTripStatisticsInfo;

class Task_load_report_account extends Task_abstract_base<Object> {

	private long apiMonthFromStamp;
	private long apiMonthToStamp;
	/**
	 * True only for a month earlier than the base month. With base year 10 and month 5, year 10
	 * month 4 gives true, year 9 any month gives true, and year 10 month 5 gives false.
	 */
	private boolean isNextVisible;

	private int year;
	private int month;

	public Task_load_report_account(final SingletonsHolder x_host, int ayear, int amonth,
			IFinishTaskCallbackX<Object> afinishCallback) {
		super(x_host, R.string.progress_dialog_default_message, afinishCallback);
		year = ayear;
		month = amonth;

		// Runs in the constructor, so the stamps are fixed when the task is created, not when it
		// runs.
		calcStartEndOffsets();
	}

	@Override
	protected Object runTask() throws Exception {
		final LocalAccountBalanceInfo balanceInfo = proxy.proxiGetAccountBalance();
		final LocalTripStatisticsInfo basetripInfo = proxy.proxiGetTripStatistics(apiMonthFromStamp, apiMonthToStamp);
		final LocalTransactionReportInfo baseTransactionReport = proxy.proxiGetTransactionReport(apiMonthFromStamp,
				apiMonthToStamp);

		// The raw results are wrapped with the resolved year and month, not the values passed to
		// the constructor when those were -1.
		final LocalTripStatisticsInfo tripInfo = new LocalTripStatisticsInfo(basetripInfo, year, month, isNextVisible);

		final LocalTransactionReportInfo transactionReport = new LocalTransactionReportInfo(baseTransactionReport, year,
				month, isNextVisible);

		U.postToUIThreadAndWait(new RunnableX() {

			@Override
			public void runx() {
				model.setLocalAccountBalanceInfo(balanceInfo);
				model.setLocalTripStatisticsInfo(tripInfo);
				model.setLocalTransactionReportInfo(transactionReport);
			}

		});

		return null;
	}

	private void calcStartEndOffsets() {
		TimeUtils.BaseYearMonthPack basepack = TimeUtils.calcBaseTime();
		// -1 means no explicit selection, and month is replaced as well, so any month passed along
		// with year -1 is ignored.
		if (year == -1) {
			year = basepack.baseyear;
			month = basepack.basemonth;
		}

		TimeUtils.FromToStampsPack stampspack = TimeUtils.calcStartEndOffsets(year, month);
		apiMonthFromStamp = stampspack.apiMonthFromStamp;
		apiMonthToStamp = stampspack.apiMonthToStamp;

		isNextVisible = year < basepack.baseyear || year == basepack.baseyear && month < basepack.basemonth;
	}

}
