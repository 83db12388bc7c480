/*
 * Downloads the audio of one driver voice message and records the outcome on the message and in
 * the model. The constructor already marks the message as downloading and pushes it to the model,
 * so that state is visible before runTask starts. runTask builds a GET request for the message id,
 * runs it through the communicator and hands the response buffer to the message. On any exception,
 * the finally block moves the message to its error state instead. Both outcomes update the model,
 * call U.forceNotify and play the same sound and vibration.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.utils.PlaySound;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage;

import java.io.IOException;

class Task_load_driver_message extends Task_abstract_base<Object> {

	protected ICommunicator communicator;
	protected IConfigProvider configProvider;
	private CommonVoiceMessage mes;

	public Task_load_driver_message(final SingletonsHolder x_host, final CommonVoiceMessage ames) {
		super(x_host, 0);
		communicator = x_host.communicator;
		configProvider = x_host.configProvider;

		mes = ames;
		mes.onDownloadInProgress();
		model.updateVoiceMessage(mes);
	}

	@Override
	protected Object runTask() throws Exception {
		// Starts true and is cleared only after the success block has run, so any exception before
		// that point takes the error path, even one thrown inside the success block.
		boolean hasError = true;
		try {

			// Developer switches that add a random delay and randomly throw a network error, to
			// exercise the loading and error states.
			if (DevConstants.downloadVoiceMessagesDelays) {
				int random = U.randomInt(3000) + 2000;
				U.sleep(random);
			}

			if (DevConstants.downloadVoiceMessagesErrors) {
				int random = U.randomInt(4);
				if (random == 0) {
					throw new EasyTaxiNetworkException(new IOException());
				}
			}

			String url = configProvider.getApiBase() + "customer/message/getVoice?msgID=" + mes.getMessageId();
			final CommonRequestPack pack = new CommonRequestPack(url, RequestMethod.GET);
			pack.requiresOmgSession = true;

			communicator.doProcessRequest(pack);

			U.postToUIThreadAndWait(new RunnableX() {
				@Override
				public void runx() {

					// pack.r is read only after doProcessRequest has returned without throwing.
					mes.onDownloadCompleted(pack.r.contentBuf);

					model.updateVoiceMessage(mes);

					U.forceNotify();

					PlaySound.playSoundByKey("NEW_DRIVER_VOICE_MESSAGE");
					PlaySound.vibrate();

				}
			});
			hasError = false;

		} finally {

			// Nothing is caught here, so after the error update the original exception still
			// leaves runTask.
			if (hasError) {

				U.postToUIThreadAndWait(new RunnableX() {
					@Override
					public void runx() {

						mes.onDownloadError();
						model.updateVoiceMessage(mes);
						U.forceNotify();

						PlaySound.playSoundByKey("NEW_DRIVER_VOICE_MESSAGE");
						PlaySound.vibrate();

					}
				});

			}

		}

		return null;
	}

}
