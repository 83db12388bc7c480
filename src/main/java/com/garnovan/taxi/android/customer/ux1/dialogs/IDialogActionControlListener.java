package com.garnovan.taxi.android.customer.ux1.dialogs;

/**
 * AbstractDialogView asks this before confirm and X-confirm, never before back.
 */
public interface IDialogActionControlListener extends IDialogActionListener {

	/**
	 * Asks receiver whether it's ready to receive an action. Called before selected action.
	 */
	public boolean canSubmitDialogAction(Object... data);

}
