package com.garnovan.taxi.android.customer.ux1.dialogs;

import android.app.Activity;
import android.view.ViewGroup;

import com.garnovan.taxi.customer.lib.DialogType;

/**
 * Handles various client application dialogs and progress indicators.<br>
 * <p>
 */
public interface IDialogManager {

	/**
	 * Initializes the manager with the activity instance
	 */
	public void init(Object newActivityInstance);
	
	/**
	 * Returns the dialog at the injected layer
	 */
	public Object getDialogAtInjectedLayer();

	/**
	 * Installs panel hosts into the content view.
	 */
	public void installPanelHosts(ViewGroup contentView);

	public void refresh();

	/**
	 * Shows dialog of the given type
	 */
	public void showDialog(IDialogActionListener formReceiver, DialogType dialogType, Object... dialogParams);

	/**
	 * Same as showDialog, with an extra z-order offset for the shown dialog.
	 */
	public void showDialog(int dialogZOrderOffset, IDialogActionListener formReceiver, DialogType dialogType, Object... dialogParams);

	/**
	 * Shows the dialog for a server state change of the given type.
	 */
	public void showServerStateChangeDialog(DialogType dialogType);

	/**
	 * Called after pressing <i>back</i>&nbsp;button<br>
	 */
	public boolean onKeyboardBackKey();

	/**
	 * Shows standard error dialog
	 * 
	 * @param zOrderOffset
	 *            z-order offset of the dialog
	 * @param x
	 *            error to be shown
	 */
	public void showStandardErrorDialog(int zOrderOffset, Throwable x);

	/**
	 * Shows standard error dialog
	 * 
	 * @param x
	 *            error to be shown
	 */
	public void showStandardErrorDialog(Throwable x);

	/**
	 * Hides progress dialog.
	 */
	public void hideProgressDialog(int zOrderOffset);

	/**
	 * Shows progress dialog
	 */
	public void showProgressDialog(int zOrderOffset, int progressMessageId);

	/**
	 * Shows the no GPS or network dialog of the given type over mainActivity.
	 */
	public void showNoGPSOrNetworkDialog(final Activity mainActivity, DialogType dialogType);

	/**
	 * Pairs with showNoGPSOrNetworkDialog and hideNoGPSOrNetworkDialog.
	 */
	public boolean isNoGPSOrNetworkDialogVisible();

	public void hideNoGPSOrNetworkDialog();

	/**
	 * Shows an S2DM progress indicator with the given message.
	 */
	public void showS2DMProgress(String message);

	public void dismissS2DMProgress();

	public boolean isS2DMProgressShowing();

	/**
	 * Dismisses a previously shown server state change dialog.
	 */
	public void dismissOldServerStateChangeDialog();

}
