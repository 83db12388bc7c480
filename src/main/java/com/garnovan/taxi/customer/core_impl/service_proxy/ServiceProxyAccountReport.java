/*
 * Payment and voucher calls for the customer account, layered on the driver-list proxy. Each
 * request goes through processRequest with throwError907IfNull set. The Local* methods call the
 * raw bean requests and wrap the result in a model object, so callers wanting a view model use
 * those and callers wanting the server bean use the v2 methods.
 */
package com.garnovan.taxi.customer.core_impl.service_proxy;

import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.easytaxi.services.mappmodel.client.VoucherUsageBean;
import com.garnovan.easytaxi.services.mappmodel.client.v2.AccountBalanceBeanV2;
import com.garnovan.easytaxi.services.mappmodel.client.v2.TransactionBean;
import com.garnovan.easytaxi.services.mappmodel.client.v2.TripStatisticsBean;
import com.garnovan.taxi.customer.core_impl.model.LocalAccountBalanceInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTransactionReportInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTripStatisticsInfo;

public class ServiceProxyAccountReport extends ServiceProxyReportDrivers {

	private static final String PAYMENT_URL = "customer/payment/";
	private static final String VOUCHER_URL = "customer/voucher_usage/";
	
	public AccountBalanceBeanV2 proxiAccountBalancev2() {
		// The currency parameter is sent with an empty value; because the URL already holds "?",
		// processRequest appends its random parameter with "&".
		String serviceURL = PAYMENT_URL + "reports/v2/balance" + "?currency=";
		AccountBalanceBeanV2 res = processRequest(serviceURL, RequestMethod.GET, null, AccountBalanceBeanV2.class, null, true);
		return res;
	}

	public TripStatisticsBean proxiTripStatisticsv2(long fromDate, long toDate) {
		// Dates go into the query as plain long numbers, e.g. fromDate=100 and toDate=200 give
		// ...tripStatistics?fromDate=100&toDate=200&currency=.
		String serviceURL = PAYMENT_URL + "reports/v2/tripStatistics?fromDate=" + fromDate + "&toDate=" + toDate + "&currency=";
		TripStatisticsBean res = processRequest(serviceURL, RequestMethod.GET, null, TripStatisticsBean.class, null, true);
		return res;
	}	
	
	public VoucherUsageBean proxiVoucherLoading(String voucherId){
		String serviceURL = VOUCHER_URL + voucherId;		
		// Loading a voucher is a PUT with no body; the voucher id is the last path segment.
		VoucherUsageBean res = processRequest(serviceURL, RequestMethod.PUT, null, VoucherUsageBean.class, null, true);
		return res;		
	}
	
	public LocalAccountBalanceInfo proxiGetAccountBalance() {
		AccountBalanceBeanV2 data = proxiAccountBalancev2();
		LocalAccountBalanceInfo res = new LocalAccountBalanceInfo(data);
		return res;
	}	
	
	public LocalTripStatisticsInfo proxiGetTripStatistics(long fromDate, long toDate) {
		TripStatisticsBean data = proxiTripStatisticsv2(fromDate, toDate);
		LocalTripStatisticsInfo res = new LocalTripStatisticsInfo(data);
		return res;
	}	
	
	public LocalTransactionReportInfo proxiGetTransactionReport(long fromDate, long toDate) {
		String serviceURL = PAYMENT_URL + "reports/v2/all/transactions?fromDate=" + fromDate + "&toDate=" + toDate + "&currency=";
		TransactionBean[] data = processRequest(serviceURL, RequestMethod.GET, null, TransactionBean[].class, null, true);
		LocalTransactionReportInfo res = new LocalTransactionReportInfo(data);
		return res;
	}	

	/**
	 * Asks by count instead of a date range and sends no currency parameter.
	 */
	public LocalTransactionReportInfo proxiGetTransactionReportByLastCount(int count) {
		String serviceURL = PAYMENT_URL + "reports/v2/all/transactions?count=" + count;
		TransactionBean[] data = processRequest(serviceURL, RequestMethod.GET, null, TransactionBean[].class, null, true);
		LocalTransactionReportInfo res = new LocalTransactionReportInfo(data);
		return res;
	}

}
