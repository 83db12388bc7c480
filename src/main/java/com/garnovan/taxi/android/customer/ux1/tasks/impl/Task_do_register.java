/*
 * Sends a customer registration to the server and wraps the reply in a LocalRegistrationSummary,
 * whether or not the server accepted it.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.ResponseBean;
import com.garnovan.easytaxi.services.mappmodel.client.CustomerRegistrationBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.model.LocalRegistrationSummary;

class Task_do_register extends Task_abstract_base<LocalRegistrationSummary> {
	private CustomerRegistrationBean regBean;

	public Task_do_register(SingletonsHolder singletonsHolder, CustomerRegistrationBean aregBean, int progressMessageId, IFinishTaskCallback<LocalRegistrationSummary> finishCallback) {
		super(singletonsHolder, progressMessageId, finishCallback);
		this.regBean = aregBean;
	}

	@Override
	protected LocalRegistrationSummary runTask() throws Exception {
		ResponseBean resp = proxy.proxiRegistration(regBean);

		// A reply other than OK is only logged together with the request bean; the summary is
		// built the same way in both cases, so callers read the outcome from it.
		if (!"OK".equals(resp.getReasonEx())) {
			L.warn("[do_register] (!ResponseBean.OK.equals(resp.getReasonEx()))");
			L.warn("[do_register] zz getResponse [" + resp.getResponse() + "], getReasonEx [" + resp.getReasonEx() + "], regBean [" + regBean + "]");
		}
		LocalRegistrationSummary res = new LocalRegistrationSummary(resp);
		return res;
	}
}
