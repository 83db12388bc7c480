/*
 * Favourite and blacklist management for drivers, plus single-driver info.
 * proxiUpdateDriverListStatus first posts the change, then either wraps the new status it already
 * knows (reload mode 101) or fetches both full lists with two more GET requests. The status string
 * it reports is computed from the command and type, not read from the server.
 */
package com.garnovan.taxi.customer.core_impl.service_proxy;

import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.easytaxi.services.mappmodel.client.DriverInfoBean;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverBelovedStatus;
import com.garnovan.taxi.customer.core_impl.model.LocalDriversBelovedLists;

public class ServiceProxyReportDrivers extends ServiceProxyOrder {

	private static final String DRIVERS_INFO_URL = "customer/profile/driver/info";
	private static final String DRIVERS_LISTS_URL = "customer/favourite";


	public LocalDriversBelovedLists proxiUpdateDriverListStatus(String driverPersonalID, int listCommand, int listType, int reloadMode) {
		// The update is sent before any reload so that the reloaded lists already include the
		// change.
		String newDriverStatus = proxiUpdateDriverListStatusImpl(driverPersonalID, listCommand, listType);

		LocalDriversBelovedLists lists;
		// 101: minimized reload, only the new status of this driver is returned
		if (reloadMode == 101) {
			LocalDriverBelovedStatus status = new LocalDriverBelovedStatus(newDriverStatus);
			lists = new LocalDriversBelovedLists(status);
		} else {
			lists = proxiLoadDriverLists();
		}
		
		return lists;
	}
	
	public LocalDriversBelovedLists proxiLoadDriverLists() {
		// Favourites are fetched before the blacklist as two separate requests, each with
		// throwError907IfNull true.
		DriverInfoBean[] favoriteList = proxiLoadDriverListFavlist();
		DriverInfoBean[] blackList = proxiLoadDriverListBlacklist();
		
		LocalDriversBelovedLists res = new LocalDriversBelovedLists(
				favoriteList, blackList);

		return res;
	}	
	
	private String proxiUpdateDriverListStatusImpl(String driverPersonalID, int listCommand, int listType){

		String newDriverStatus;
		String action;
		
		// REMOVE is tested first and wins regardless of listType; otherwise FAV selects FAVOURITE
		// and every other type, including UNFAV, selects BLACKLIST. Example: command 801 with type
		// 826 posts action=BLACKLIST.
		if (listCommand == ServiceConstantsCore.DRIVER_LIST_COMMAND_REMOVE) {
			action = "REMOVE";
			newDriverStatus = ServiceConstantsCore.CONST_DRIVER_STATUS_NONE;
		} else if (listType == ServiceConstantsCore.DRIVER_LIST_TYPE_FAV) {
			action = "FAVOURITE";
			newDriverStatus = ServiceConstantsCore.CONST_DRIVER_STATUS_FAVOURITE;
		} else {
			action = "BLACKLIST";
			newDriverStatus = ServiceConstantsCore.CONST_DRIVER_STATUS_BLACKLIST;
		}

		// Both the driver id and the action are URL-encoded, e.g.
		// customer/favourite/<id>?action=REMOVE; the POST has no body and its answer is ignored.
		String serviceURL = DRIVERS_LISTS_URL + "/"
				+ urlEncode(driverPersonalID) + "?action=" + urlEncode(action);
		processRequest(serviceURL, RequestMethod.POST, null, null);

		return newDriverStatus;
	}

	private DriverInfoBean[] proxiLoadDriverListFavlist() {
		String serviceURL = DRIVERS_LISTS_URL + "?type="
				+ urlEncode("FAVOURITE");
		DriverInfoBean[] res = processRequest(serviceURL, RequestMethod.GET,
				null, DriverInfoBean[].class, null, true);

		return res;
	}

	private DriverInfoBean[] proxiLoadDriverListBlacklist() {
		String serviceURL = DRIVERS_LISTS_URL + "?type="
				+ urlEncode("BLACKLIST");
		DriverInfoBean[] res = processRequest(serviceURL, RequestMethod.GET,
				null, DriverInfoBean[].class, null, true);

		return res;
	}	
	
	/**
	 * Info about driver<br>
	 *
	 * @param trackingId
	 * @return 
	 */
	public DriverInfoBean proxiLoadDriverInfo(String trackingId) {
		// The tracking id is URL-encoded as a single path segment.
		String serviceURL = DRIVERS_INFO_URL + "/" + urlEncode(trackingId);
		DriverInfoBean res = processRequest(serviceURL, RequestMethod.GET, null, DriverInfoBean.class, null, true);
		return res;
	}
	
	
}
