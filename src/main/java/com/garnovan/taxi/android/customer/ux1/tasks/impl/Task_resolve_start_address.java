/*
 * Resolves the device location into an address and returns the resolver's bean as the task result
 * for the finish callback. runTask builds a request from values read from the model at
 * construction, starts an asynchronous resolve, and polls every 131 ms until the listener sets a
 * flag under this object's monitor. Unlike the city and country monitor, no helper gates the
 * start, and the bean is returned without checking its status or result count.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.ResolveLocAddressParams;
import com.garnovan.core.lib.ResolveLocAddressRequest;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.UC;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveListener;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider;

class Task_resolve_start_address extends Task_abstract_base<LocAddressBean> {
	private double[]	maxServicedArea;
	private IAddressLocResolveProvider	addressLocResolveProvider;
	private ResolveLocAddressParams	searchTextParams;
	private LocSourceBean	deviceLocation;
	
	/**
	 * Forwards the resolver's callback to implonResolveDone, which only sets the flag.
	 */
	private IAddressLocResolveListener	resolveListener = new IAddressLocResolveListener() {
		public void onResolveDone(ResolveLocAddressRequest lar,
				LocAddressBean plab) {
			implonResolveDone(lar, plab);
		}
	};
	/**
	 * Accessed only inside synchronized (this), so the task thread sees the listener's write.
	 */
	private boolean	gotResolveDone;
	
	
	/**
	 * The device location and search parameters are read here, so a location change after
	 * construction is not used.
	 */
	public Task_resolve_start_address(SingletonsHolder singletonsHolder,
			int progressMessageId, IFinishTaskCallback<LocAddressBean> finishCallback) {
		super(singletonsHolder, progressMessageId, finishCallback);
		
		this.addressLocResolveProvider = singletonsHolder.addressLocResolveProvider;
		this.searchTextParams = model.getLocalCityCountryInfo().getResolveLocAddressParams(DevConstants.env_app_lang);
		
		this.maxServicedArea = model.getLocalServiceCoverageInfo().getMaxServicedArea();
		
		this.deviceLocation = model.getDeviceLocationLsb();
	}
	
	
	@Override
	protected LocAddressBean runTask() throws Exception {
		// Built without the proxy flag that the city and country monitor passes.
		ResolveLocAddressRequest lar = new ResolveLocAddressRequest(
				deviceLocation.getLatitude(), deviceLocation.getLongitude(),
				searchTextParams, singletonsHolder.application, singletonsHolder.communicator,
				maxServicedArea);
		
		// The returned bean is the result; it is read only after the listener has signalled.
		LocAddressBean lab = this.addressLocResolveProvider.asyncResolve(lar, resolveListener);
		
		while(true) {
			synchronized (this) {
				if (this.gotResolveDone) break;
			}
			
			UC.sleep(131);
		}
		
		return lab;
	}

	
	/**
	 * Both arguments are ignored; only the completion flag matters.
	 */
	private void implonResolveDone(ResolveLocAddressRequest lar, LocAddressBean lab) {
		synchronized (this) {
			gotResolveDone = true;
		}
	}

	
}
