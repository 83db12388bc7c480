package com.garnovan.taxi.customer.core_impl.service_proxy;

import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.easytaxi.services.mappmodel.client.PeriodReportBean;
import com.garnovan.easytaxi.services.mappmodel.client.TripHistoryBean;

import java.util.Calendar;

/**
 * Period report and trip history calls.
 */
public class ServiceProxyReports extends ServiceProxyProfile {
	
	private static final String REPORTS_URL = "customer/reports/";
	
	/**
	 * Get montly report.<br>
	 *
	 * GET /customer/reports/period_report/{day of month}
	 *
	 * @return period report
	 */
	public PeriodReportBean proxiMontlyReport() {
		// Calendar.getInstance uses the device's default time zone and locale, read at call time.
		int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String serviceURL = REPORTS_URL + "period_report/" + dayOfMonth
				+ "?currency=";
		PeriodReportBean res = processRequest(serviceURL, RequestMethod.GET,
				null, PeriodReportBean.class);
		return res;
	}
	
	/**
	 * Get annual report.<br>
	 *
	 * Same request as the monthly report, but with day of year instead
	 * of day of month.
	 *
	 * @return period report
	 */	
	public PeriodReportBean proxiAnnualReport() {
		// DAY_OF_YEAR runs from 1 to 366, so it can exceed any day of month. On 1 February it
		// gives 32, where the monthly call sends 1.
		int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		String serviceURL = REPORTS_URL + "period_report/" + dayOfYear + "?currency=";
		PeriodReportBean res = processRequest(serviceURL, RequestMethod.GET, null, PeriodReportBean.class);
		return res;
	}	
	
	/**
	 * Get last trips report.<br>
	 *
	 * GET /customer/reports/last_trips/{count}
	 *
	 * @param count number of trips requested
	 *
	 * @return last trips
	 */	
	public TripHistoryBean[] proxiGetLastTrips(int count) {
		// count goes into the path unchecked, so zero or negative values are sent as they are.
		String serviceURL = REPORTS_URL + "last_trips/" + count + "?currency=";
		TripHistoryBean[] res = processRequest(serviceURL, RequestMethod.GET, null, TripHistoryBean[].class, null, true);				
		return res;
	}
	
}
