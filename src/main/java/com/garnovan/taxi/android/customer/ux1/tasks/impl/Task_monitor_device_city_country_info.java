/*
 * Turns the device's current location into a country and city name and stores them in the model as
 * the local city and country info. execute first asks a helper shared by all instances whether a
 * refresh is due, and only then defers to the base execute. runTask starts an asynchronous address
 * resolve, polls a flag that the listener sets, checks the first result, then writes the new info
 * on the UI thread and waits for that write. Its finally block reports success or failure back to
 * the helper, which clears its in-progress mark and, after a failure, holds off retries.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.ResolveLocAddressParams;
import com.garnovan.core.lib.ResolveLocAddressRequest;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.LocalCityCountryInfo;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveListener;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider;

class Task_monitor_device_city_country_info extends Task_abstract_base<Object> {
	/**
	 * Bounds passed unchanged into the resolve request.
	 */
	private double[]	maxServicedArea;
	private IAddressLocResolveProvider	addressLocResolveProvider;
	private ResolveLocAddressParams	searchTextParams;
	private LocalCityCountryInfo	prevInfo;
	private LocSourceBean	deviceLocation;
	/**
	 * Passed through to the resolve request.
	 */
	private boolean	useProxyIfNeeded;
	
	/**
	 * Static, so the in-progress flag and last-error time span every instance of this task.
	 */
	private static Task_monitor_device_city_country_info_check_helper	helper = new Task_monitor_device_city_country_info_check_helper();

	
	/**
	 * Forwards the resolver's callback to implonResolveDone, which only raises gotResolveDone.
	 */
	private IAddressLocResolveListener	resolveListener = new IAddressLocResolveListener() {
		public void onResolveDone(ResolveLocAddressRequest lar, LocAddressBean plab) {
			implonResolveDone(lar, plab);
		}
	};
	/**
	 * Read and written only inside synchronized (this), so a value set on the listener's thread is
	 * seen by the polling task thread.
	 */
	private boolean	gotResolveDone;
	
	
	/**
	 * Reads the search parameters, coverage area, stored info and device location from the model
	 * when the task is built; the helper check and runTask both work from these references.
	 */
	public Task_monitor_device_city_country_info(SingletonsHolder singletonsHolder) {
		super(singletonsHolder, 0);
		
		this.addressLocResolveProvider = singletonsHolder.addressLocResolveProvider;
		this.searchTextParams = model.getLocalCityCountryInfo().getResolveLocAddressParams(DevConstants.env_app_lang);
		
		this.maxServicedArea = model.getLocalServiceCoverageInfo().getMaxServicedArea();
		
		this.prevInfo = model.getLocalCityCountryInfo(); 
		this.deviceLocation = model.getDeviceLocationLsb();
		
		// True exactly when the stored info has no location yet, which is also a case where the
		// helper forces an update.
		this.useProxyIfNeeded = this.prevInfo.location == null;
	}
	
	
	public void execute() {
		// When the helper says no, the task is not handed to the base execute at all.
		if (helper.onTaskStarting(prevInfo, deviceLocation, searchTextParams.searchLang)) {
			super.execute();
		}
	}

	
	@Override
	protected Object runTask() throws Exception {
		// Stays true on every early return and on any exception, so those exits count as errors in
		// the finally block.
		boolean hasError = true;
		try {
			ResolveLocAddressRequest lar = new ResolveLocAddressRequest(
					deviceLocation.getLatitude(), deviceLocation.getLongitude(),
					searchTextParams, singletonsHolder.application, singletonsHolder.communicator,
					maxServicedArea, useProxyIfNeeded);
			
			// The returned bean is inspected only after the listener has signalled completion.
			LocAddressBean plab = this.addressLocResolveProvider.asyncResolve(lar, resolveListener);
			
			// Polls in 131 ms steps, checking the flag under the same monitor that
			// implonResolveDone uses.
			while(true) {
				synchronized (this) {
					if (this.gotResolveDone) break;
				}
				
				UC.sleep(131);
			}
			
			// Any status other than done returns null with hasError still true, so the helper
			// blocks a new attempt for 10 seconds.
			if (plab.getResolveStatus() != LocAddressBean.RESOLVE_STATUS_DONE) {
				return null;
			}

			if (plab.getNumberOfResults2() == 0) {
				L.warn("(plab.getNumberOfResults2() == 0) - plab: " + plab);
				return null;
			}
			
			// A count that differs from the array length is only logged; the task goes on and uses
			// element 0.
			if (plab.getNumberOfResults2() != plab.getAllResults().length) {
				L.warn("(plab.getNumberOfResults2() != plab.getAllResults().length) [" + plab.getNumberOfResults2() + " / " + plab.getAllResults().length + "] - plab: " + plab);
			}
			
			LocAddressBean cclab = plab.getAllResults()[0];   //only the first result is used
			
			// A null or blank country name is treated as a failed lookup; the city name is not
			// checked and may be null.
			if (cclab.getCountryName() == null) {
				L.warn("(cclab.getCountryName() == null) - cclab: " + cclab + ", plab: " + plab);
				return null;
			}

			if (cclab.getCountryName().trim().length() == 0) {
				L.warn("(cclab.getCountryName().trim().length() == 0) - cclab: " + cclab + ", plab: " + plab);
				return null;
			}

			
			// Records the language searched and the device location next to the names, so a later
			// check can compare both the language and the distance moved.
			final LocalCityCountryInfo data = new LocalCityCountryInfo(
					cclab.getCountryName(), cclab.getCityName(),
					searchTextParams.searchLang, deviceLocation);
			
			// Waiting here makes the model write finish before the helper is told the task
			// succeeded.
			U.postToUIThreadAndWait(new Runnable() {
				public void run() {
					if (DevConstants.debugAddressSearchSufixes)L.warn("       model.setLocalCityCountryInfo [" + data + "]");
					model.setLocalCityCountryInfo(data);
				}
			});
			
			hasError = false;

			return null;
		}
		finally {
			// Runs on every exit, including exceptions, so the helper's in-progress flag is always
			// cleared.
			if (hasError) {
				helper.onTaskCompletedError();
			}
			else {
				helper.onTaskCompletedOk();
			}
		}
	}
	
 
	/**
	 * Both arguments are ignored; the method only signals the poll loop in runTask.
	 */
	private void implonResolveDone(ResolveLocAddressRequest lar, LocAddressBean plab) {
		synchronized (this) {
			gotResolveDone = true;
		}
	}
	
}
