/*
 * Keeps at most one dialog on each of seven z-order layers, each shown inside its own host
 * ViewGroup taken from a parent layout. Every show path builds an IDialogView, either directly or
 * through the type-based factory xxgetDialogView, and hands it to xxshowDialog. xxshowDialog puts
 * the view in its layer's host and makes the host visible, and xxdismissDialog reverses that. init
 * must run before any dialog is built, because appContext comes from it, and installPanelHosts
 * must run before any show. Separate references track the per-layer progress dialogs, the server
 * state dialog, the S2DM progress dialog and the GPS/network dialog so each can be dismissed
 * later.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.api.exceptions.EasyTaxiUnautorizedException;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

public class DialogManager implements IDialogManager {
	private SingletonsHolder		singletonsHolder;

	private Context		appContext;				// main dialog context for creation

	/**
	 * Indexed by the dialog's own z-order; a null slot is an empty layer. MAX_DIALOG_LAYERS is
	 * static, so it already holds 7 when these instance arrays are sized.
	 */
	private IDialogView[]		dialogViews			= new IDialogView[MAX_DIALOG_LAYERS];
	private ViewGroup[]			panelDialogHosts	= new ViewGroup[MAX_DIALOG_LAYERS];

	private ProgressDialogView[]		progressDialogs	= new ProgressDialogView[MAX_DIALOG_LAYERS];

	private IDialogView			s2dmProgressDialogView;

	private Activity			lastSystemErrorDialogActivity;
	private DialogType			lastSystemErrorDialogType;
	
	private IDialogView			lastSystemErrorDialog;

	/**
	 * Must equal the number of host ids wired in installPanelHosts (seven), since loops and arrays
	 * both use it.
	 */
	private static int			MAX_DIALOG_LAYERS	= 7;

	@Override
	public void init(Object theSingletonsHolder) {
		// Anything other than a SingletonsHolder fails here with a ClassCastException.
		this.singletonsHolder = (SingletonsHolder) theSingletonsHolder;
		appContext = singletonsHolder.application;
	}

	@Override
	public void installPanelHosts(ViewGroup parent) {
		// The array index must match the layer number; a missing id leaves null and a later show
		// on that layer fails at addView.
		panelDialogHosts[0] = (ViewGroup) parent.findViewById(R.id.panelDialogHosts0);
		panelDialogHosts[1] = (ViewGroup) parent.findViewById(R.id.panelDialogHosts1);
		panelDialogHosts[2] = (ViewGroup) parent.findViewById(R.id.panelDialogHosts2);
		panelDialogHosts[3] = (ViewGroup) parent.findViewById(R.id.panelDialogHosts3);
		panelDialogHosts[4] = (ViewGroup) parent.findViewById(R.id.panelDialogHosts4);
		panelDialogHosts[5] = (ViewGroup) parent.findViewById(R.id.panelDialogHosts5);
		panelDialogHosts[6] = (ViewGroup) parent.findViewById(R.id.panelDialogHosts6);
	}

	@Override
	public void showProgressDialog(int zOrderOffset, int progressMessageId) {

		// Zero or a negative id falls back to the default progress message.
		if (progressMessageId <= 0) {
			progressMessageId = RR.string.progress_dialog_default_message;
		}
		String msg = appContext.getResources().getString(progressMessageId);

		showProgressDialog(zOrderOffset, msg);
	}

	private void showProgressDialog(int zOrderOffset, String message) {
		if (!U.isMainUIThread()) {
			L.warn("(!U.isMainUIThread()) in showProgressDialog", new Throwable());
		}

		// A second show on the same offset only warns; the slot is then overwritten with the new
		// dialog.
		if (progressDialogs[zOrderOffset] != null) {
			L.warn("(progressDialogs[" + zOrderOffset + "] != null) in showProgressDialog", new Throwable());
		}

		// createView must run before getView, since the message is written into the view it
		// builds.
		progressDialogs[zOrderOffset] = new ProgressDialogView(zOrderOffset, appContext, this);
		progressDialogs[zOrderOffset].createView();

		// Сообщение на экране
		((TextView) progressDialogs[zOrderOffset].getView().findViewById(R.id.txtProgressDialogCommunicationMessage))
				.setText(message);

		xxshowDialog(progressDialogs[zOrderOffset]);
	}

	@Override
	public void hideProgressDialog(int zOrderOffset) {
		// Off the main thread this only warns, but xxdismissDialog below throws.
		if (!U.isMainUIThread()) {
			L.warn("(!U.isMainUIThread()) in hideProgressDialog", new Throwable());
		}

		if (progressDialogs[zOrderOffset] == null) {
			L.warn("(progressDialogs[" + zOrderOffset + "] == null) in hideProgressDialog", new Throwable());
		}

		// Clearing the slot lets the next show on this offset run without the warning above.
		if (progressDialogs[zOrderOffset] != null) {
			xxdismissDialog(progressDialogs[zOrderOffset]);
			progressDialogs[zOrderOffset] = null;
		}
	}

	/**
	 * Позиция для отображения определяется в схеме (в xml)
	 */
	void xxshowDialog(IDialogView dialogView) {
		// Unlike the public wrappers, a call off the main thread is fatal here.
		if (!U.isMainUIThread()) {
			L.warn("(!U.isMainUIThread()) in xxshowDialog", new Throwable());
			throw new RuntimeException("(!U.isMainUIThread()) in xxshowDialog");
		}

		if (dialogView == null) {
			throw new RuntimeException("xxshowDialog - (dialogView == null)");
		}

		if (dialogView.getView() == null) {
			throw new RuntimeException("xxshowDialog - (dialogView.getView() == null) - dialogView: " + dialogView);
		}

		// The layer comes from the dialog itself and indexes both arrays, so it must be 0 to 6.
		int dialogZOrder = dialogView.getDialogZOrder();

		// A layer holds one dialog, so the current one is dismissed before the new one is added.
		if (dialogViews[dialogZOrder] != null) {
			// Эти диалоги заменяются без предупреждения в логе

			String st = "" + dialogViews[dialogZOrder];
			boolean isAllowed = false;
			
			if (!isAllowed) {
				// Matching uses the toString text of the current dialog; when it contains either
				// marker the replacement is silent, otherwise a warning is logged, and the dismiss
				// happens in both cases.
				if (st.indexOf("USER_CONFIRM_CANCEL_ORDER") != -1) {
					isAllowed = true;
				}
			}
	
			if (!isAllowed) {
				if (st.indexOf("TAXI_DRIVER_DETAILS") != -1) {
					isAllowed = true;
				}
			}
			
			
			if (!isAllowed) {
				L.warn("(dialogViews[" + dialogZOrder + "] != null) in xxshowDialog [" + dialogViews[dialogZOrder]
						+ " / " + dialogView + "] ["
						+ "st: " + st + "]", new Throwable());
			}
			xxdismissDialog(dialogViews[dialogZOrder]);
		}

		dialogViews[dialogZOrder] = dialogView;
		panelDialogHosts[dialogZOrder].addView(dialogViews[dialogZOrder].getView());
		
		// The host is shown only while it holds a dialog; xxdismissDialog sets it back to GONE.
		panelDialogHosts[dialogZOrder].setVisibility(View.VISIBLE);
	}

	void xxdismissDialog(IDialogView dialogView) {
		if (!U.isMainUIThread()) {
			L.warn("(!U.isMainUIThread()) in xxdismissDialog", new Throwable());
			throw new RuntimeException("(!U.isMainUIThread()) in xxdismissDialog");
		}

		// No null check here, so a null dialogView throws a NullPointerException.
		int dialogZOrder = dialogView.getDialogZOrder();

		// Dismissing from an empty layer only logs and changes nothing.
		if (dialogViews[dialogZOrder] == null) {
			L.warn("(dialogViews[" + dialogZOrder + "] == null) in xxdismissDialog [" + dialogView + "]",
					new Throwable());
		} else {
			// On a mismatch, the view in the slot belongs to another dialog and is left in place.
			if (dialogViews[dialogZOrder] != dialogView) {
				L.warn("(dialogViews[" + dialogZOrder + "] != dialogView) in xxdismissDialog ["
						+ dialogViews[dialogZOrder]
						+ " / "
						+ dialogView + "]", new Throwable());
			} else {
				panelDialogHosts[dialogZOrder].removeView(dialogViews[dialogZOrder].getView());
				panelDialogHosts[dialogZOrder].setVisibility(View.GONE);

				dialogViews[dialogZOrder] = null;
			}
		}

	}

	@Override
	public void showStandardErrorDialog(Throwable x) {
		showStandardErrorDialog(0, x);
	}
	
	@Override
	public void showStandardErrorDialog(int zOrderOffset, Throwable x) {
		IDialogView dialog = xxgetStandardErrorDialog(zOrderOffset, x);
		xxshowDialog(dialog);
	}

	/**
	 * Identity comparison; it is also true when both are null.
	 */
	boolean xxisDialogShowing(IDialogView dialogView, int dialogZOrder) {
		return dialogViews[dialogZOrder] == dialogView;
	}

	/**
	 * Static, so it is shared by every DialogManager instance.
	 */
	private static IDialogView	stateDialog;

	@Override
	public void dismissOldServerStateChangeDialog() {
		// The isShowing guard avoids the mismatch warning when the view has already left its
		// layer.
		if (stateDialog != null && stateDialog.isShowing()) {
			xxdismissDialog(stateDialog);
		}
		stateDialog = null;
	}

	@Override
	public void showServerStateChangeDialog(DialogType type) {
		// Keeps at most one server state dialog, always built for offset 0 with no listener.
		dismissOldServerStateChangeDialog();
		stateDialog = xxgetDialogView(0, null, type);

		xxshowDialog(stateDialog);
	}

	@Override
	public Object getDialogAtInjectedLayer() {
		// Layer 3 is hard-coded as the injected layer.
		return dialogViews[3];
	}
	
	private IDialogView xxgetDialogView(final int zOrderOffset, final IDialogActionListener listener,
			final DialogType type,
			Object... formatArgs) {
		
		// Заводим класс
		NormalDialogView dialogView;
		// The type picks the subclass, and unlisted types get a plain NormalDialogView; for
		// example TAXI_DRIVER_RATE and UPDATE_DRIVER_RATING both give DialogDriverRating.
		if (type == DialogType.INJECTED_EVENT_VOUCHER_CODE) {
			dialogView = new InjectedEventDialogView(singletonsHolder, zOrderOffset, listener, appContext, this, type, formatArgs);
		} else if (type == DialogType.INJECTED_EVENT_TRACKING_CODE) {
			dialogView = new InjectedEventDialogTrackingCode(singletonsHolder, zOrderOffset, listener, appContext, this, type, formatArgs);
		} else if (type == DialogType.TAXI_DRIVER_RATE || type == DialogType.UPDATE_DRIVER_RATING) {
			dialogView = new DialogDriverRating(singletonsHolder, zOrderOffset, listener, appContext, this, type, formatArgs);
		} else if (type == DialogType.TAXI_COMFIRMED || type == DialogType.TAXI_DRIVER_DETAILS) {
			dialogView = new DialogDriverInfo(singletonsHolder, zOrderOffset, listener, appContext, this, type, formatArgs);
		} else if (type == DialogType.DRIVER_LIST_CHANGE) {
			dialogView = new DialogDriverListChange(singletonsHolder, zOrderOffset, listener, appContext, this, type, formatArgs);
		} else if (type == DialogType.EXTERNAL_TEXT_TYPE_1) {
			dialogView = new DialogExternalText1(singletonsHolder, zOrderOffset, listener, appContext, this, type, formatArgs);
		} else if (type == DialogType.SELECT_FROM_TO_PERIOD) {
			dialogView = new DialogSelectFromToPeriod(singletonsHolder, zOrderOffset, listener, appContext, this, type, formatArgs);
		} else {
			dialogView = new NormalDialogView(singletonsHolder, zOrderOffset, listener, appContext, this, type, formatArgs);
		}

		// The view is built before returning, so xxshowDialog's getView check passes.
		dialogView.createView();
		return dialogView;
	}

	@Override
	public void showDialog(IDialogActionListener listener, DialogType type, Object... formatArgs) {
		showDialog(0, listener, type, formatArgs);
	}

	@Override
	public void showDialog(int zOrderOffset, IDialogActionListener listener, DialogType type, Object... formatArgs) {
		IDialogView dialog = xxgetDialogView(zOrderOffset, listener, type, formatArgs);
		// The listener already goes to the constructor and is set again only when non-null.
		if (listener != null) {
			dialog.setDialogActionListener(listener);
		}
		xxshowDialog(dialog);
	}

	private IDialogView xxgetStandardErrorDialog(int zOrderOffset, Throwable x) {
		IDialogView dialogView;
		// A failed service request passes its response code as the format argument. Other
		// exceptions map to a type with no arguments, and anything unmatched, including null,
		// becomes EXCEPTION_UNKNOWN.
		if (x instanceof EasyTaxiServiceRequestFailed) {
			EasyTaxiServiceRequestFailed xx = (EasyTaxiServiceRequestFailed) x;
			DialogType stateDialogType = DialogType.EXCEPTION_SERVICE_REQUEST_FAILED;
			dialogView = xxgetDialogView(zOrderOffset, null, stateDialogType, xx.getResponseCode());
		} else {
			DialogType stateDialogType;
			if (x instanceof EasyTaxiNetworkException) {
				stateDialogType = DialogType.EXCEPTION_NETWORK;
			} else if (x instanceof EasyTaxiUnautorizedException) {
				stateDialogType = DialogType.EXCEPTION_UNAUTORIZED;
			} else {
				stateDialogType = DialogType.EXCEPTION_UNKNOWN;
			}
			dialogView = xxgetDialogView(zOrderOffset, null, stateDialogType);
		}
		return dialogView;
	}

	// SYSTEM ERRORS

	// Callback здесь - будет только после ошибки
	private IDialogActionListener	no_gps_network_dialogListener = new IDialogActionListener() {
		@Override
		public void onDialogAction(ActionType action, Object... data) {
			no_gps_network_onDialogAction(action);
		}
	};

	@Override
	public void showNoGPSOrNetworkDialog(Activity activity, DialogType dialogType) {
		// A repeat call with the same type while a dialog exists does nothing, keeping the earlier
		// activity. A different type replaces the dialog.
		if (lastSystemErrorDialog == null || lastSystemErrorDialogType != dialogType) {
			hideNoGPSOrNetworkDialog();

			lastSystemErrorDialogActivity = activity;
			lastSystemErrorDialogType = dialogType;
			lastSystemErrorDialog = xxgetDialogView(0, null, dialogType);
			lastSystemErrorDialog.setDialogActionListener(no_gps_network_dialogListener);
			xxshowDialog(lastSystemErrorDialog);
		}
	}

	@Override
	public boolean isNoGPSOrNetworkDialogVisible() {
		// Stays true while the reference is held, even if the view was dismissed elsewhere, until
		// hideNoGPSOrNetworkDialog clears it.
		return lastSystemErrorDialog != null;
	}
	
	@Override
	public void hideNoGPSOrNetworkDialog() {
		if (lastSystemErrorDialog != null) {
			// If the dialog is no longer showing, only the reference is cleared.
			if (lastSystemErrorDialog.isShowing()) {
				xxdismissDialog(lastSystemErrorDialog);
			}
			lastSystemErrorDialog = null;
		}
	}

	private void no_gps_network_onDialogAction(IDialogActionListener.ActionType action) {
		// Back exits the app through U.exit with code 0. Any other action opens location or
		// wireless settings for the matching type, and an unknown type also exits.
		if (action == IDialogActionListener.ActionType.ACTION_BACK) {
			if (lastSystemErrorDialogType == DialogType.SYSTEM_NO_GPS) {
				U.exit(0, "no_gps - exit");
			} else if (lastSystemErrorDialogType == DialogType.SYSTEM_NO_NETWORK) {
				U.exit(0, "no_network - exit");
			} else {
				U.exit(0, "no_gps_network - unknown type1: " + lastSystemErrorDialogType);
			}
		} else {
			if (lastSystemErrorDialogType == DialogType.SYSTEM_NO_GPS) {
				// Uses the activity saved at show time; hideNoGPSOrNetworkDialog does not clear
				// it.
				lastSystemErrorDialogActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			} else if (lastSystemErrorDialogType == DialogType.SYSTEM_NO_NETWORK) {
				lastSystemErrorDialogActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			} else {
				U.exit(0, "no_gps_network - unknown type2: " + lastSystemErrorDialogType);
			}
		}
	}

	// //////////////////////////////////

	@Override
	public void refresh() {
		// Only layers holding a NormalDialogView are refreshed; other IDialogView kinds are
		// skipped.
		for (int i = 0; i < MAX_DIALOG_LAYERS; i++) {
			if (dialogViews[i] instanceof NormalDialogView) {
				NormalDialogView dialog = (NormalDialogView) dialogViews[i];
				dialog.refresh();
			}
		}
	}

	/**
	 * Возвращаем <code>true</code>, если событие обработали внутри диалога
	 */
	@Override
	public boolean onKeyboardBackKey() {
		// A dialog on the top layer consumes the back key without being asked.
		if (dialogViews[MAX_DIALOG_LAYERS - 1] != null) {
			return true;
		}

		// The search runs from layer 5 down, and the first occupied layer decides. For example,
		// with layers 1 and 4 occupied, layer 4 answers and layer 1 is never consulted. A
		// NormalDialogView answers for itself, while any other dialog kind consumes the key.
		for (int i = MAX_DIALOG_LAYERS - 2; i >= 0; i--) {
			if (dialogViews[i] == null) {
				// Проверяем предыдущий....
			} else {

				if (dialogViews[i] instanceof NormalDialogView) {
					NormalDialogView dialog = (NormalDialogView) dialogViews[i];
					return dialog.onKeyboardBackKey();
				} else {
					return true;
				}
			}
		}

		// Не обработано
		return false;
	}

	@Override
	public void showS2DMProgress(String message) {
		if (!U.isMainUIThread()) {
			L.warn("(!U.isMainUIThread()) in showS2DMProgress", new Throwable());
		}
		// If the dialog is on screen, it is dismissed first so that reshowing it does not take the
		// occupied-layer path in xxshowDialog.
		if (s2dmProgressDialogView != null && s2dmProgressDialogView.isShowing()) {
			dismissS2DMProgress();
		}

		// The view is created once and reused; dismissS2DMProgress never clears this reference.
		if (s2dmProgressDialogView == null) {
			s2dmProgressDialogView = new S2DMProgressDialogView(appContext, this);
			s2dmProgressDialogView.createView();
		}

		// Сообщение на экране
		((TextView) s2dmProgressDialogView.getView().findViewById(R.id.txtProgressDialogCommunicationMessage))
				.setText(message);

		xxshowDialog(s2dmProgressDialogView);
	}

	@Override
	public boolean isS2DMProgressShowing() {
		if (!U.isMainUIThread()) {
			L.warn("(!U.isMainUIThread()) in dismissS2DMProgress", new Throwable());
		}

		return s2dmProgressDialogView != null && s2dmProgressDialogView.isShowing();
	}

	@Override
	public void dismissS2DMProgress() {
		if (!U.isMainUIThread()) {
			L.warn("(!U.isMainUIThread()) in dismissS2DMProgress", new Throwable());
		}

		// If the view exists but is not in its layer, xxdismissDialog only logs a warning.
		if (s2dmProgressDialogView != null) {
			xxdismissDialog(s2dmProgressDialogView);
		}
	}

}
