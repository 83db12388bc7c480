/*
 * Sends a recorded voice message's audio bytes to the server for its order, and keeps the
 * message's stored upload state in step with the outcome. The constructor marks the message as in
 * progress and saves it before the task runs. runTask may first inject a delay or a failure when
 * the DevConstants flags are on, then posts the audio. Each outcome is then passed to
 * U.postToUIThreadAndWait as a RunnableX that sets completed or error, updates the model and calls
 * U.forceNotify.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.api.net.RequestProperties;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage;

import java.io.IOException;

class Task_upload_voice_message extends Task_abstract_base<Object>
{
	protected ICommunicator communicator;
	protected IConfigProvider configProvider;
	private CommonVoiceMessage message; 

	
	public Task_upload_voice_message(SingletonsHolder sh, CommonVoiceMessage message, IFinishTaskCallback<Object> callback)
	{
		super(sh, 0, callback);
		
		this.communicator = sh.communicator;
		this.configProvider = sh.configProvider;
		this.message = message;
		
		// This runs on the thread that builds the task, so the in-progress state is saved before
		// execute is called.
		this.message.onUploadInProgress();
		model.updateVoiceMessage(this.message);
	}


	@Override
	protected Object runTask() throws Exception {
		// hasError is cleared only after the success block has run. Any exception, including an
		// injected one, therefore reaches the error branch in finally and still propagates out of
		// runTask.
		boolean hasError = true;
		try
		{
			if (DevConstants.downloadVoiceMessagesDelays)
			{
				int delay = 2000 + U.randomInt(1000*3);
				U.sleep(delay);
			}
			if (DevConstants.downloadVoiceMessagesErrors)
			{
				int isError = U.randomInt(4);
				// An injected failure is thrown only when U.randomInt(4) returns 0.
				if (isError == 0)
					throw new EasyTaxiNetworkException(new IOException());				
			}
			
			final int orderID = message.getOrderId();
			final byte[] data = message.getSPXAudioPack();
			// The order id goes in the path, and the query string names the driver as receiver.
			final String method = configProvider.getApiBase() + "customer/message/"+orderID+"/sendVoice?receiverChannel=driver";
	
			final CommonRequestPack p = new CommonRequestPack(method, RequestMethod.POST);
			p.postData = data;
			p.requiresOmgSession = true;
			p.setRequestProperties(RequestProperties.CONTENT_TYPE_BYTE_ARRAY);
			communicator.doProcessRequest(p);
				
			U.postToUIThreadAndWait(new RunnableX() {				
				@Override
				public void runx() {

					// set upload completed
					message.onUploadCompleted();

					// update DB
					model.updateVoiceMessage(message);
					
					// force UI update
					U.forceNotify();
				}
			});
			hasError = false;
		}
		finally
		{
			if (hasError)
			{
				U.postToUIThreadAndWait(new RunnableX() {				
					@Override
					public void runx() {
						
						// update DB
						message.onUploadError();
						model.updateVoiceMessage(message);
						
						// force UI update
						U.forceNotify();
					}
				});
			}
		}
		
		return null;
	}	
}
