/*
 * Shows a dialog that looks up a driver from the tracking code in an ExternalLink and lets the
 * user add that driver to favourites. createView inflates the layout, takes the link from
 * formatArgs[0], disables send and the second back button, wires the buttons, then starts the
 * driver lookup. The lookup callback re-enables btnBack2, shows the driver's name, stores
 * curDriverId and enables send only when a personal ID came back. Send calls
 * update_driver_beloved_status with that ID; success closes the dialog and shows a toast, and an
 * error from either task opens the standard error dialog.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.client.DriverInfoBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.model.ExternalLink;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverBelovedStatus;
import com.garnovan.taxi.customer.core_impl.service_proxy.ServiceConstantsCore;
import com.garnovan.taxi.customer.lib.DialogType;

/**
 * @see InjectedEventDialogView
 */
public class InjectedEventDialogTrackingCode extends NormalDialogView {

		/**
		 * Assigned in createViewForTrackingCode from formatArgs[0]; its linkCode drives the driver
		 * lookup and toString prints it.
		 */
		private ExternalLink link;
		
		/**
		 * Set by the lookup callback and sent with the add-to-favourites request; it stays null
		 * until a lookup succeeds.
		 */
		String curDriverId;

		InjectedEventDialogTrackingCode(SingletonsHolder singletonsHolder, int azOrderOffset, IDialogActionListener listener, Context activityContext, DialogManager dialogManager, DialogType dialogType, Object... formatArgs) {
			super(singletonsHolder, azOrderOffset, listener, activityContext, dialogManager, dialogType, formatArgs);
			// Assigned after super returns, so this is the value the object holds once
			// construction ends.
			this.dialogZOrder = 3;
		}

		@Override
		protected void createView(IDialogActionListener listener, Object... formatArgs) {
				createViewForTrackingCode(listener, formatArgs);
		}

		private void createViewForTrackingCode(IDialogActionListener listener, final Object... formatArgs) {
				final int layoutId = R.layout.dialog_injected_event_tracking_code;
				// Inflated without a parent, so the full-size layout params are set explicitly on
				// the next line.
				view = LayoutInflater.from(activityContext).inflate(layoutId, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// formatArgs must start with an ExternalLink, or this cast throws. Send and
				// btnBack2 are then disabled until the driver lookup returns.
				link = (ExternalLink)formatArgs[0];
				
				((Button)view.findViewById(R.id.buttonSend)).setEnabled(false);
				((Button)view.findViewById(R.id.btnBack2)).setEnabled(false);
				
				((Button)view.findViewById(R.id.buttonSend)).setOnClickListener(clickListener);
				
				// The back and action buttons are optional in the layout, so each is null-checked
				// before it gets the shared clickListener.
				Button btnBack = (Button)view.findViewById(R.id.btnBack);
				if (btnBack != null)
						btnBack.setOnClickListener(clickListener);
				Button btnBack2 = (Button)view.findViewById(R.id.btnBack2);
				if (btnBack2 != null)
						btnBack2.setOnClickListener(clickListener);
				Button btnAction = (Button)view.findViewById(R.id.btnAction);
				if (btnAction != null)
						btnAction.setOnClickListener(clickListener);
				// The lookup runs from a Runnable passed to U.postToUIThread and reads link, so
				// link must be assigned before this point.
				U.postToUIThread(new Runnable() {

						@Override
						public void run() {
								tasksHelper.load_info_for_driver_tracking_code(InjectedEventDialogTrackingCode.this.link.linkCode, driver_tracking_code_taskCallback);
						}

				});
		}

		@Override
		protected void implonClick(View v) {
				// Only buttonSend is handled here; every other button id goes to the base class.
				switch (v.getId()) {
				case R.id.buttonSend:
						int listCommand = ServiceConstantsCore.DRIVER_LIST_COMMAND_ADD; // 801 - add to favourites
						int listType = ServiceConstantsCore.DRIVER_LIST_TYPE_FAV;
						// Send is enabled only after the lookup returned a non-null personal ID,
						// so curDriverId holds that ID here; 101 is passed through unchanged.
						tasksHelper.update_driver_beloved_status(curDriverId, listCommand, listType, 101, update_driver_beloved_status_taskCallback);
						break;
				default:
						super.implonClick(v);
						break;
				}
		}
		
		private IFinishTaskCallbackX<LocalDriverBelovedStatus> update_driver_beloved_status_taskCallback = new IFinishTaskCallbackX<LocalDriverBelovedStatus>() {

				@Override
				public void onTaskComplete(Object taskId, boolean isError, Throwable x, LocalDriverBelovedStatus value) {
						update_driver_beloved_status_implonTaskComplete(isError, x, value);
				}

		};
		
		
		/**
		 * On error the dialog stays open behind the error dialog; on success it closes first and
		 * then shows the toast using the application context.
		 */
		private void update_driver_beloved_status_implonTaskComplete(boolean isError, Throwable x, LocalDriverBelovedStatus value) {
				if (isError) {
						dialogManager.showStandardErrorDialog(3, x);
				} else {
						onActionBack();//close this dialog
						int toastTextId =  R.string.toast_driver_added_to_fav;
						singletonsHolder.showToast.ShowToastWithStringID(singletonsHolder.application, toastTextId);
				}
		}


		/**
		 * Typed as Object because the handler casts the result to DriverInfoBean itself.
		 */
		private IFinishTaskCallbackX<Object> driver_tracking_code_taskCallback = new IFinishTaskCallbackX<Object>() {

				@Override
				public void onTaskComplete(Object taskId, boolean isError, Throwable x, Object value) {
						driver_tracking_code_implonTaskComplete(isError, x, value);
				}

		};


		
		/**
		 * btnBack2 is re-enabled on both paths, so the user can leave the dialog even after a
		 * failed lookup.
		 */
		private void driver_tracking_code_implonTaskComplete(boolean isError, Throwable x, Object value) {
				((Button)view.findViewById(R.id.btnBack2)).setEnabled(true);
				if (isError) {
						dialogManager.showStandardErrorDialog(3, x);
				} else {
						DriverInfoBean driverInfo = (DriverInfoBean)value;
						// String concatenation turns an ID of 4711 into "4711" and a null ID into
						// "null"; in the null case send stays disabled below.
						curDriverId = ""+driverInfo.getDriverPersonalID();
						String name = driverInfo.getName();
						
						((TextView)view.findViewById(R.id.textViewVoucherCode)).setText(name);	
						
						// Without a personal ID there is nothing to add, so the response is only
						// logged and send stays disabled.
						if (driverInfo.getDriverPersonalID() != null) {
								((Button)view.findViewById(R.id.buttonSend)).setEnabled(true);
						} else {
								L.warn(" ** (driverInfo.getDriverPersonalID() != null) for: " + driverInfo);
						}
				}
		}

		
		
		@Override
		public String toString() {
				return "InjectedEventDialogTrackingCode [" + link + "]";
		}

}
