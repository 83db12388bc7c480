/*
 * Sends a GET request that acknowledges one driver message by its ID. It shows no progress dialog
 * and sets no callback, so neither success nor failure reaches a caller.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;

class Task_acknowledge_driver_message extends Task_abstract_base<Object> {
	private int messageId;

	protected IConfigProvider configProvider;
	/**
	 * Shadows the base class field of the same name; both are set from the same holder value.
	 */
	protected ICommunicator communicator;

	public Task_acknowledge_driver_message(SingletonsHolder singletonsHolder, int messageId) {
		super(singletonsHolder, 0);
		this.communicator = singletonsHolder.communicator;
		this.configProvider = singletonsHolder.configProvider;
		
		this.messageId = messageId;
	}
	
	@Override
	protected Object runTask() throws Exception {
		// Example: messageId 7 appends "customer/message/ackVoice?msgID=7" to the configured API
		// base.
		String url = configProvider.getApiBase() + "customer/message/ackVoice" + "?" + "msgID=" + messageId;
		CommonRequestPack requestPack = new CommonRequestPack(url, RequestMethod.GET);
		requestPack.requiresOmgSession = true;
		// The response is ignored and null is returned as the result.
		communicator.doProcessRequest(requestPack);
		return null;
	}

}
