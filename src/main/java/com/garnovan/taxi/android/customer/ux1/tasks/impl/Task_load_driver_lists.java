/*
 * Loads the beloved driver lists through the proxy and writes them into the model through
 * U.postToUIThreadAndWait. The task returns null, so callers read the lists from the model.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalDriversBelovedLists;

class Task_load_driver_lists extends Task_abstract_base<Object> {

	public Task_load_driver_lists(SingletonsHolder x_host, IFinishTaskCallbackX<Object> afinishCallback) {
		super(x_host, R.string.progress_dialog_default_message, afinishCallback);
	}

	@Override
	protected Object runTask() throws Exception {
		// If the proxy throws, runTask ends here and the model keeps its previous lists.
		final LocalDriversBelovedLists data = proxy.proxiLoadDriverLists();

		U.postToUIThreadAndWait(new RunnableX() {

			@Override
			public void runx() {
				model.setLocalDriversBelovedLists(data);
			}

		});

		return null;
	}

}
