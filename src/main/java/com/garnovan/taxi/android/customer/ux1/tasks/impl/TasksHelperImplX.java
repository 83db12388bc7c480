/*
 * Extends TasksHelperImpl so that configuring a new order first resolves the start address in a
 * task. On success the address, or a dummy when it did not resolve, becomes the first location of
 * the local order request before the configure-order state is shown. On failure the standard error
 * dialog is shown instead. It also adds navigation to the template list, new-template and
 * POI-selection screens.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class TasksHelperImplX extends TasksHelperImpl
{
  public void show_old_single_menu_page()
  {
		U.goToVisualState("ZZ_UI_STATE_OLD_SINGLE_SUBMENU_PAGE");
  }

	
	
	@Override
	public void configureNewOrder(int startAddress) {

		int progressId = R.string.communication_progress_dialog_message_default;
		// One callback object, built with this helper, serves every configureNewOrder call.
		IFinishTaskCallback<LocAddressBean> finishCallback = resolve_start_address_taskCallback;
		Task_resolve_start_address task = new Task_resolve_start_address(singletonsHolder, progressId, finishCallback);
		task.execute();
	}
	
	
	/**
	 * Both branches ignore taskId and pass to private methods, so each resolve is handled the same
	 * way.
	 */
	IFinishTaskCallback<LocAddressBean> resolve_start_address_taskCallback = new IFinishTaskCallback<LocAddressBean>() {
		
		@Override
		public void onError(Object taskId, Throwable x) {
			resolve_start_address_implonTaskCallbackError(x);
		}

		
		@Override
		public void onComplete(Object taskId, LocAddressBean value) {
			resolve_start_address_implonTaskCallbackComplete(value);
		}
	};


	private void resolve_start_address_implonTaskCallbackError(Throwable x) {

		singletonsHolder.dialogManager.showStandardErrorDialog(x);
	}


	private void resolve_start_address_implonTaskCallbackComplete(LocAddressBean lab) {
		
		
		// A negative resolve status marks the address as unresolved. It is then replaced with the
		// value from U.createDummyLabWhenAdressNotResolved; zero or positive status keeps the
		// resolved address.
		if (lab.getResolveStatus() < 0)
			lab = U.createDummyLabWhenAdressNotResolved(lab);

		singletonsHolder.model.getLocalOrderRequestInfo().setFirstLab(lab);

		U.goToVisualState("ZZ_UI_STATE_CONFIGURE_ORDER");
	}


  public void show_screen_template_list()
  {
		U.goToVisualState("ZZ_UI_STATE_TEMPLATE_LIST");    
  }

  public void show_screen_new_template()
  {
		// Both selections are cleared before the new-template state, so that screen starts with no
		// template and no POI request.
		singletonsHolder.model.setTemplate(null);
		singletonsHolder.model.setSelectedFindPOIRequestData(null);

		U.goToVisualState("ZZ_UI_STATE_TEMPLATE_NEW");
  }


  public void show_screen_new_poi()
  {
		String stateId = singletonsHolder.model.getCurrentStateId();
    FindPOIRequestData findPOIRequestData = singletonsHolder.model.getSelectedFindPOIRequestData();
    // Requires that the model already holds a selected FindPOIRequestData, because it is changed
    // in place: the POI is cleared, the current state id is saved as requestor, and the type is
    // set to POI before switching state.
    findPOIRequestData.setPoi(null);
    findPOIRequestData.setRequestorState(stateId);
    findPOIRequestData.setRequestType(FindPOIRequestData.RequestType.POI);

		U.goToVisualState("ZZ_UI_STATE_SELECT_POI");
  }
}
