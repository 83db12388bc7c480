package com.garnovan.taxi.android.customer.ux1.dialogs;

/**
 * Handles action executed by target dialog. If needed use
 * <b>IDialogActionControlListener</b> instead!
 * <p>
 */
public interface IDialogActionListener {

	/**
	 * AbstractDialogView maps btnBack and btnBack2 to ACTION_BACK, btnAction and btnAction2 to
	 * ACTION_CONFIRM, and btnActionX to ACTION_X_CONFIRM.
	 */
	public static enum ActionType {
		/**
		 * Back button value
		 */
		ACTION_BACK,

		/**
		 * Action button value
		 */
		ACTION_CONFIRM,

		/**
		 * X action button value
		 */
		ACTION_X_CONFIRM
	};

	/**
	 * Called after action is executed within dialog
	 * 
	 * @param pressedButtonId
	 *            action which has been executed
	 */
	void onDialogAction(ActionType pressedButtonId, Object... data);

}
