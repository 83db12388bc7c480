/*
 * Full-screen progress-bar dialog whose z-order offset comes from the caller and whose
 * dialogZOrder is 2. createView only inflates the progress layout and sets match-parent params; it
 * wires no buttons or listeners.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnovan.taxi.android.customer.ux1.RR;

public class ProgressDialogView extends AbstractDialogView {

		public ProgressDialogView(int azOrderOffset, Context activityContext, DialogManager dialogManager) {
			super(activityContext, dialogManager);
			// Offset taken as given; S2DMProgressDialogView has no such parameter.
			this.zOrderOffset = azOrderOffset;
			this.dialogZOrder = 2;
		}

		@Override
		public void createView() {
				view = LayoutInflater.from(activityContext).inflate(RR.layout.dialog_progress_bar, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		@Override
		public String toString() {
				return "ProgressDialogView";
		}

}
