/*
 * Same full-screen progress-bar dialog as ProgressDialogView: same layout, dialogZOrder 2 and no
 * listeners. Its constructor takes no z-order offset and does not assign zOrderOffset.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garnovan.taxi.android.customer.ux1.RR;

public class S2DMProgressDialogView extends AbstractDialogView {

		public S2DMProgressDialogView(Context activityContext, DialogManager dialogManager) {
			super(activityContext, dialogManager);
			this.dialogZOrder = 2;
		}

		@Override
		public void createView() {
				view = LayoutInflater.from(activityContext).inflate(RR.layout.dialog_progress_bar, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		@Override
		public String toString() {
				return "S2DMProgressDialogView";
		}

}
