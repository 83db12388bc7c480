/*
 * Changes the password on the server, then saves it in preferences and reloads the proxy's
 * credentials from the stored login type, username and password.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;

class Task_change_password extends Task_abstract_base<Object> {
	private String password;
	
	public Task_change_password(SingletonsHolder singletonsHolder, String password, int progressMessageId, IFinishTaskCallback<Object> callback) {
		super(singletonsHolder, progressMessageId, callback);
		this.password = password;
	}
	
	@Override
	protected Object runTask() throws Exception {
		// The server call comes first, so if it throws, the stored password and proxy credentials
		// stay unchanged.
		proxy.proxiChangePassword(password);
		preferencies.setCustomerPassword(password);
		proxy.setCredentials(preferencies.getCustomerLoginType(), preferencies.getCustomerUsername(), preferencies.getCustomerPassword());
		return null;
	}
}
