package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.View;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionControlListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;

/**
 * Abstract class for all kinds of dialogs. This class implements set of methods that typical dialog
 * usually needs, e.g. listeners for buttons.
 * <p>
 */
public abstract class AbstractDialogView implements IDialogView {

	/**
	 * Shared empty result for dialogs that do not override getDialogData.
	 */
	private static Object[] emptyObjectArray = new Object[] {};

	protected DialogManager dialogManager;

	protected Context activityContext;

	protected View view;

	/**
	 * Only dialogZOrder starts at 1; zOrderOffset starts at 0.
	 */
	protected int zOrderOffset, dialogZOrder = 1;

	/**
	 * Receives dialog actions
	 */
	protected IDialogActionListener actionListener;

	protected String audioFileToPlayOnShow;

	protected boolean autoDismissDialogOnBackButton = true;
	protected boolean autoDismissDialogOnActionButton = true;
	protected boolean autoDismissDialogOnActionXButton = true;

	/**
	 * Main listener used by all buttons
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};

	public AbstractDialogView(Context ctx, DialogManager manager) {
		activityContext = ctx;
		dialogManager = manager;
	}

	@Override
	public int getDialogZOrder() {
		// Effective z-order, e.g. offset 2 plus default 1 gives 3.
		return zOrderOffset + dialogZOrder;
	}

	/**
	 * Returns <b>view</b>&nbsp;instance (<i>may be null</i>)
	 */
	@Override
	public View getView() {
		return view;
	}

	/**
	 * Sets dialog action listener
	 * 
	 * @param formReceiver
	 *            new dialog action listener
	 */
	@Override
	public void setDialogActionListener(IDialogActionListener formReceiver) {
		actionListener = formReceiver;
	}

	/**
	 * Called after pressing back button.
	 */
	protected void onActionBack() {
		// Data is read before dismissal, so it reflects the view while it was still shown.
		Object[] data = getDialogData();
		if (autoDismissDialogOnBackButton) {
			// Dismissal comes before the listener call, so the listener may show another dialog
			// without it being removed right away.
			dialogManager.xxdismissDialog(this);
		}
		if (actionListener != null) {
			actionListener.onDialogAction(IDialogActionListener.ActionType.ACTION_BACK, data);
		}
	}

	/**
	 * Called after pressing action button.
	 */
	protected void onActionConfirm() {
		Object[] data = getDialogData();
		if (actionListener != null && (actionListener instanceof IDialogActionControlListener)) {
			// A veto leaves the dialog open and sends no action at all.
			if (!((IDialogActionControlListener) actionListener).canSubmitDialogAction(data)) {
				return;
			}
		}
		if (autoDismissDialogOnActionButton) {
			dialogManager.xxdismissDialog(this);
		}
		if (actionListener != null) {
			actionListener.onDialogAction(IDialogActionListener.ActionType.ACTION_CONFIRM, data);
		}
	}

	/**
	 * Called after pressing X action button.
	 */
	protected void onActionXConfirm() {
		Object[] data = getDialogData();
		if (actionListener != null && (actionListener instanceof IDialogActionControlListener)) {
			// Same veto rule as confirm; back is never vetoed.
			if (!((IDialogActionControlListener) actionListener).canSubmitDialogAction(data)) {
				return;
			}
		}
		if (autoDismissDialogOnActionXButton) {
			dialogManager.xxdismissDialog(this);
		}
		if (actionListener != null) {
			actionListener.onDialogAction(IDialogActionListener.ActionType.ACTION_X_CONFIRM, data);
		}
	}

	protected Object[] getDialogData() {
		// Subclasses override this to pass form values to canSubmitDialogAction and
		// onDialogAction.
		return emptyObjectArray;
	}

	/**
	 * Main click processor. Decides which action handler to run
	 * 
	 * @param v
	 *            clicked view
	 */
	protected void implonClick(View v) {
		// Ids that match no branch are ignored.
		if (v.getId() == R.id.btnBack || v.getId() == R.id.btnBack2) {
			onActionBack();
		} else if (v.getId() == R.id.btnAction || v.getId() == R.id.btnAction2) {
			onActionConfirm();
		} else if (v.getId() == R.id.btnActionX) {
			onActionXConfirm();
		}
	}

	@Override
	public boolean isShowing() {
		return dialogManager.xxisDialogShowing(this, getDialogZOrder());
	}
}
