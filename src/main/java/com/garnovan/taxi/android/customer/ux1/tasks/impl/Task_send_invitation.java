/*
 * Sends an invitation bean through the proxy and returns null; any exception from the proxy
 * propagates to the base class with the given progress message and finish callback.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.easytaxi.services.mappmodel.client.InvitationBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;

class Task_send_invitation extends Task_abstract_base<Object> {
	private InvitationBean data;

	public Task_send_invitation(SingletonsHolder singletonsHolder,
			InvitationBean adata, int progressMessageId,
			IFinishTaskCallback<Object> finishCallback) {
		super(singletonsHolder, progressMessageId, finishCallback);

		this.data = adata;
	}

	@Override
	protected Object runTask() throws Exception {
		proxy.proxiSendInvitation(data);

		return null;
	}

}
