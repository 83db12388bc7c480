/*
 * Gathers the data for a combined trip report: the last 10 trips, the monthly and annual period
 * reports, and v2 trip statistics for the current year and month. The constructor sets year and
 * month to TimeUtils' base values and computes the year and month stamp ranges before the task
 * runs. runTask makes five proxy calls in sequence and wraps each statistics bean into
 * LocalTripStatisticsInfo with year, month and isNextVisible. It bundles everything into a
 * LocalReportPack, which becomes the model's menu details item.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.easytaxi.services.mappmodel.client.PeriodReportBean;
import com.garnovan.easytaxi.services.mappmodel.client.TripHistoryBean;
import com.garnovan.easytaxi.services.mappmodel.client.v2.TripStatisticsBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.utils.TimeUtils;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalReportPack;
import com.garnovan.taxi.customer.core_impl.model.LocalTripHistoryInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTripHistoryReport;
import com.garnovan.taxi.customer.core_impl.model.LocalTripStatisticsInfo;

class Task_load_trip_reports extends Task_abstract_base<Object> {

	/**
	 * Starts at -1 and no constructor argument changes it, so calcStartEndOffsets always takes the
	 * base year and month.
	 */
	private int year = -1;
	private int month;

	private long apiYearFromStamp;
	private long apiYearToStamp;
	private long apiMonthFromStamp;
	private long apiMonthToStamp;

	private boolean isNextVisible;


	public Task_load_trip_reports(final SingletonsHolder x_host, IFinishTaskCallbackX<Object> afinishCallback) {
		super(x_host, R.string.progress_dialog_default_message, afinishCallback);

		calcStartEndOffsets();

	}

	@Override
	protected Object runTask() throws Exception {
		TripHistoryBean[] lastTrips = proxy.proxiGetLastTrips(10);
		PeriodReportBean monthInfo = proxy.proxiMontlyReport();
		PeriodReportBean yearInfo = proxy.proxiAnnualReport();

		TripStatisticsBean otripStatisticsYear = proxy.proxiTripStatisticsv2(apiYearFromStamp, apiYearToStamp);

		TripStatisticsBean otripStatisticsMonth = proxy.proxiTripStatisticsv2(apiMonthFromStamp, apiMonthToStamp);

		// Both statistics objects get the same year, month and isNextVisible; only the source bean
		// differs between them.
		LocalTripStatisticsInfo tripStatisticsYear = new LocalTripStatisticsInfo(new LocalTripStatisticsInfo(
				otripStatisticsYear), year, month, isNextVisible);
		LocalTripStatisticsInfo tripStatisticsMonth = new LocalTripStatisticsInfo(new LocalTripStatisticsInfo(
				otripStatisticsMonth), year, month, isNextVisible);

		// Only the converted trip infos go into the pack, not the raw beans.
		final LocalTripHistoryInfo[] tripInfo = LocalTripHistoryReport.extract(lastTrips);
		final LocalReportPack pack = new LocalReportPack(tripInfo, monthInfo, yearInfo, tripStatisticsYear,
				tripStatisticsMonth);

		U.postToUIThreadAndWait(new RunnableX() {

			@Override
			public void runx() {
				model.setMenuDetailsItem(pack);
			}

		});

		return null;
	}

	private void calcStartEndOffsets() {
		TimeUtils.BaseYearMonthPack basepack = TimeUtils.calcBaseTime();
		if (year == -1) {
			year = basepack.baseyear;
			month = basepack.basemonth;
		}

		TimeUtils.FromToStampsPack stampspack = TimeUtils.calcStartEndOffsets(year, month);
		apiYearFromStamp = stampspack.apiYearFromStamp;
		apiYearToStamp = stampspack.apiYearToStamp;
		apiMonthFromStamp = stampspack.apiMonthFromStamp;
		apiMonthToStamp = stampspack.apiMonthToStamp;

		// year and month here always equal the base values, so this always evaluates to false.
		isNextVisible = year < basepack.baseyear || year == basepack.baseyear && month < basepack.basemonth;

	}

}
