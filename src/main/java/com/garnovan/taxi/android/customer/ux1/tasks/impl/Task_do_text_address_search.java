/*
 * Resolves a typed address through the address resolve provider and blocks the task's thread until
 * the provider's listener reports completion. The constructor reads the resolve parameters for the
 * app language, the largest serviced area and the device location from the model when the task is
 * created. runTask then polls a flag that the listener sets under the same lock.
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

class Task_do_text_address_search extends Task_abstract_base<Object> {
	private boolean gotResolveDone;
	private String textAddress;
	private int searchByNameMode;
	private ResolveLocAddressParams searchTextParams;
	private double[] maxServicedArea;
	private LocSourceBean deviceLsb;
	private IAddressLocResolveProvider addressLocResolveProvider;

	public Task_do_text_address_search(SingletonsHolder singletonsHolder, String atextAddress, int asearchByNameMode, int progressMessageId, IFinishTaskCallback<Object> finishCallback) {
		super(singletonsHolder, progressMessageId, finishCallback);
		this.addressLocResolveProvider = singletonsHolder.addressLocResolveProvider;
		textAddress = atextAddress;
		searchByNameMode = asearchByNameMode;
		searchTextParams = model.getLocalCityCountryInfo().getResolveLocAddressParams(DevConstants.env_app_lang);
		maxServicedArea = this.model.getLocalServiceCoverageInfo().getMaxServicedArea();
		deviceLsb = this.model.getDeviceLocationLsb();
	}

	@Override
	protected Object runTask() throws Exception {
		ResolveLocAddressRequest lar = new ResolveLocAddressRequest(textAddress, searchByNameMode, searchTextParams, singletonsHolder.application, singletonsHolder.communicator, maxServicedArea, deviceLsb);
		// asyncResolve returns a bean right away, but the task still waits for onResolveDone
		// before returning it.
		LocAddressBean lab = addressLocResolveProvider.asyncResolve(lar, resolveListener);
		// wait until the listener reports that the resolve is done
		while (true) {
			synchronized (this) {
				if (gotResolveDone) {
					return lab;
				}
			}
			// Checks again every 131 ms until the listener has fired.
			UC.sleep(131);
		}
	}

	/**
	 * Field initializers run before the constructor body, so the listener already exists when
	 * runTask passes it.
	 */
	private IAddressLocResolveListener resolveListener = new IAddressLocResolveListener() {
		@Override
		public void onResolveDone(ResolveLocAddressRequest lar, LocAddressBean lab) {
			implonResolveDone(lar, lab);
		}
	};

	private void implonResolveDone(ResolveLocAddressRequest lar, LocAddressBean lab) {
		// Sets the flag under the task's own monitor, the same lock runTask checks, so the polling
		// thread sees the change.
		synchronized (this) {
			gotResolveDone = true;
		}
	}

}
