/*
 * Shows the voucher code carried by an ExternalLink and, when the user presses send, registers
 * that code with the server. createView inflates the layout, reads the link from formatArgs[0],
 * displays its linkCode and wires the buttons to the shared clickListener. implonClick starts
 * register_voucher with the default progress message. The callback splits into an error path,
 * which opens the standard error dialog and leaves this one open, and a completion path, which
 * closes this dialog and passes the server's status code and text to
 * U.showDialogForVoucherResponse.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.easytaxi.services.mappmodel.client.VoucherUsageBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.model.ExternalLink;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

/**
 * @see InjectedEventDialogTrackingCode
 */
public class InjectedEventDialogView extends NormalDialogView {

		/**
		 * Assigned in createViewForVoucher; it supplies both the displayed code and the code sent
		 * for registration.
		 */
		private ExternalLink link;

		InjectedEventDialogView(SingletonsHolder singletonsHolder, int azOrderOffset, IDialogActionListener listener, Context activityContext, DialogManager dialogManager, DialogType dialogType, Object... formatArgs) {
			super(singletonsHolder, azOrderOffset, listener, activityContext, dialogManager, dialogType, formatArgs);
			this.dialogZOrder = 3;
		}

		@Override
		protected void createView(IDialogActionListener listener, Object... formatArgs) {
				createViewForVoucher(listener, formatArgs);
		}


		private void createViewForVoucher(IDialogActionListener listener, final Object... formatArgs) {
				final int layoutId = R.layout.dialog_injected_event;
				view = LayoutInflater.from(activityContext).inflate(layoutId, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				// formatArgs must start with an ExternalLink; the same linkCode shown here is
				// later sent by implonClick.
				link = (ExternalLink)formatArgs[0];
				((TextView)view.findViewById(R.id.textViewVoucherCode)).setText(link.linkCode);
				((Button)view.findViewById(R.id.buttonSend)).setOnClickListener(clickListener);
				// These buttons may be absent from the layout, so each is null-checked before
				// wiring.
				Button btnBack = (Button)view.findViewById(R.id.btnBack);
				if (btnBack != null)
						btnBack.setOnClickListener(clickListener);
				Button btnBack2 = (Button)view.findViewById(R.id.btnBack2);
				if (btnBack2 != null)
						btnBack2.setOnClickListener(clickListener);
				Button btnAction = (Button)view.findViewById(R.id.btnAction);
				if (btnAction != null)
						btnAction.setOnClickListener(clickListener);
		}

		@Override
		protected void implonClick(View v) {
				switch (v.getId()) {
				case R.id.buttonSend:
						// Only buttonSend is handled here; the progress string id is passed to the
						// task, and other ids fall through to the base class.
						tasksHelper.register_voucher(link.linkCode, R.string.progress_dialog_default_message, upload_voucher_taskCallback);
						break;
				default:
						super.implonClick(v);
						break;
				}
		}
		
		/**
		 * Unlike the tracking-code dialog, this callback has separate error and completion
		 * methods, each forwarding to a private handler.
		 */
		IFinishTaskCallback<VoucherUsageBean> upload_voucher_taskCallback = new IFinishTaskCallback<VoucherUsageBean>() {

				@Override
				public void onError(Object taskId, Throwable x) {
						upload_voucher_implonTaskCallbackError(x);
				}

				@Override
				public void onComplete(Object taskId, VoucherUsageBean value) {
						upload_voucher_implonTaskCallbackComplete(value);
				}

		};


		private void upload_voucher_implonTaskCallbackError(Throwable x){
				dialogManager.showStandardErrorDialog(3, x);
		}

		private void upload_voucher_implonTaskCallbackComplete(VoucherUsageBean value){
				// This dialog is closed before the response dialog is requested; null is passed as
				// the last argument of U.showDialogForVoucherResponse.
				onActionBack();//close this dialog
				int voucherStatusCode = value.getVoucherUsageStatusCode();
				String message = value.getVoucherUsageStatus();
				U.showDialogForVoucherResponse(voucherStatusCode, message, dialogManager, null);
		}
		
		@Override
		public String toString() {
				return "InjectedEventDialogView [" + link + "]";
		}

}
