/*
 * Wraps the email address in a SingleValueBean and sends a password reset request through the
 * proxy, returning null; any exception from the proxy propagates to the base class.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.easytaxi.services.mappmodel.SingleValueBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;

class Task_reset_password extends Task_abstract_base<Object>{
	
	private String emailAddress;
	
	public Task_reset_password(SingletonsHolder singletonsHolder,
			String aemailAddress,
			int progressMessageId, IFinishTaskCallback<Object> finishCallback) {
		super(singletonsHolder, progressMessageId, finishCallback);
		
		this.emailAddress = aemailAddress;
	}

	@Override
	protected Object runTask() throws Exception {

		// The address is sent as given, without any check in this class.
		SingleValueBean reset_email = new SingleValueBean(emailAddress);
		proxy.proxiResetPassword(reset_email); 
		
		return null;
	}
	
}
