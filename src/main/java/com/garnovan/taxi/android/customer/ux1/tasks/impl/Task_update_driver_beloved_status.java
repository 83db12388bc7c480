/*
 * Sends a command that changes a driver's place in the user's driver lists through the proxy,
 * stores the returned lists in the model on the UI thread, and returns the driver's new status
 * from those lists. It uses the default progress dialog message.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverBelovedStatus;
import com.garnovan.taxi.customer.core_impl.model.LocalDriversBelovedLists;

class Task_update_driver_beloved_status extends Task_abstract_base<LocalDriverBelovedStatus> {
	private String	driverId;
	private int	listCommand;
	private int	listType;
	private int	reloadMode;

	public Task_update_driver_beloved_status(SingletonsHolder singletonsHolder, String adriverId, int alistCommand, int alistType,
			int areloadMode,
			IFinishTaskCallbackX<LocalDriverBelovedStatus> finishCallback) {
		super(singletonsHolder, R.string.progress_dialog_default_message, finishCallback);
		
		this.driverId = adriverId;
		this.listCommand = alistCommand;
		this.listType = alistType;
		this.reloadMode = areloadMode;
	}

	
	@Override
	protected LocalDriverBelovedStatus runTask() throws Exception {
		// The command, list type and reload mode are passed through to the proxy unchanged.
		final LocalDriversBelovedLists data = proxy.proxiUpdateDriverListStatus(driverId, listCommand, listType, reloadMode);
		
		// Waiting for the UI thread makes the model hold the new lists before the result reaches
		// the finish callback.
		U.postToUIThreadAndWait(new RunnableX() {
			public void runx() {
				model.setLocalDriversBelovedLists(data);
			}
		});

		// The result comes from the same lists object just stored in the model.
		return data.newDriverStatus;
	}

	
}
