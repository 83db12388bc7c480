/*
 * Builds the content view of a dialog from a DialogType. The constructor only stores the shared
 * singletons, the type, the listener and the format arguments, and createView() uses them later.
 * For most types, a switch picks a layout, string resource ids, literal texts, button labels and a
 * button-panel mode. One common path then inflates the layout, fills and reveals every view that
 * was given a value, and wires the buttons to the inherited click listener. Two POI types use
 * their own builders and return early. Some types install an internal action listener that
 * re-sends a saved order or opens a rating dialog, and getDialogData returns the typed text for
 * the two text-entry types.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public class NormalDialogView extends AbstractDialogView {

	protected SingletonsHolder singletonsHolder;
	protected GetString getString;
	protected Model model;
	protected DialogType dialogType;

	protected ICommonHelper commonHelper;
	protected ITasksHelper tasksHelper;

	/**
	 * Set at the start of createView and read only by toString, so before createView runs toString
	 * falls back to the superclass text.
	 */
	protected String dialogVisualId;

	/**
	 * Assigned only for GOOGLE_LOGIN_SELECT_ACCOUNT, from formatArgs[1], and called only after the
	 * dialog has been dismissed in implonItemClick.
	 */
	private AdapterView.OnItemClickListener parentItemClickListener;

	/**
	 * Builds no views: view is assigned only by createView or one of the POI builders, so getView
	 * returns whatever the base class holds until createView() has run.
	 */
	NormalDialogView(SingletonsHolder theSingletonsHolder,
			final int orderOffset, IDialogActionListener listener,
			Context activityContext, DialogManager dialogManager,
			DialogType dialogType, Object... formatArgs) {

		super(activityContext, dialogManager);

		this.singletonsHolder = theSingletonsHolder;
		this.getString = singletonsHolder.getString;
		this.model = singletonsHolder.model;

		this.commonHelper = singletonsHolder.commonHelper;
		this.tasksHelper = singletonsHolder.tasksHelper;
		// zOrderOffset is an inherited field; the stored offset is kept here for the base class
		// and dialog manager to use.
		this.zOrderOffset = orderOffset;

		this.dialogType = dialogType;

		// Held until the no-argument createView() override runs, because that override receives no
		// parameters and must pass these on.
		this.tmplistener = listener;
		this.tmpformatArgs = formatArgs;
	}

	IDialogActionListener tmplistener;
	Object tmpformatArgs[];

	@Override
	public void createView() {
		// Replays the constructor's listener and arguments into the full builder, so the
		// constructor and this call must both happen before getView is useful.
		createView(tmplistener, tmpformatArgs);
	}

	@Override
	public View getView() {
		return view;
	}

	public void refresh() {
	}

	/**
	 * Builds the POI name entry view; formatArgs must have at least one element, and element 0 is
	 * cast to String as the initial field text, so any other type throws ClassCastException.
	 */
	private void createViewForPOIName(DialogType dialogType,
			IDialogActionListener listener, Object... formatArgs) {

			int layoutId = 0;

			layoutId = R.layout.poi_type_name;

				view = LayoutInflater.from(activityContext).inflate(layoutId, null);

				view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				EditText edtPOITypeName = (EditText) view.findViewById(R.id.edtPOITypeName);
				edtPOITypeName.setText((String) formatArgs[0]);

				// One variable is reused for both lookups, and each button is wired only if the
				// inflated layout contains it.
				Button btn = null;

				btn = (Button) view.findViewById(R.id.btnBack);
				if (btn != null) {
					btn.setOnClickListener(clickListener);
				}

				btn = (Button) view.findViewById(R.id.btnAction);
				if (btn != null) {
					btn.setOnClickListener(clickListener);
				}

			// Looked up again as a final local so the anonymous editor listener below can capture
			// it.
			final Button actionButton = (Button) view.findViewById(R.id.btnAction);

			// the keyboard "done" action acts like the action button
			edtPOITypeName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						implonClick(actionButton);
					}
					// Returning false leaves the editor action unconsumed, so the platform's
					// default handling for the key still runs after the simulated click.
					return false;
				}
			});
	}

	/**
	 * Builds the POI-equals-address view; formatArgs[0] must be a String, which is shown in the
	 * comparison text view.
	 */
	private void createViewForPOIEqualsAddress(DialogType dialogType,
			IDialogActionListener listener, Object... formatArgs) {

			int layoutId = 0;

			layoutId = R.layout.poi_equals_address_dialog;

				view = LayoutInflater.from(activityContext).inflate(layoutId, null);

				view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				TextView txt = (TextView) view.findViewById(R.id.txtPOIEqualsAddressEqualsTo);
				txt.setText((String) formatArgs[0]);

				// All three buttons share clickListener, so any per-button behaviour has to be
				// decided inside that inherited listener.
				Button btn = null;

				btn = (Button) view.findViewById(R.id.btnBack);
				if (btn != null) {
					btn.setOnClickListener(clickListener);
				}

				btn = (Button) view.findViewById(R.id.btnAction);
				if (btn != null) {
					btn.setOnClickListener(clickListener);
				}

				btn = (Button) view.findViewById(R.id.btnActionX);
				if (btn != null) {
					btn.setOnClickListener(clickListener);
				}
	}

	/**
	 * Fills the local settings in the switch, then applies them in a fixed order: inflate,
	 * resource texts, literal texts, button labels, panel visibility, click wiring, optional
	 * action listener, and finally the account list.
	 */
	protected void createView(IDialogActionListener listener,
			Object... formatArgs) {

		// Assigned before anything can throw, so log lines and toString identify the dialog even
		// if building fails.
		dialogVisualId = "DialogView [" + dialogType + "]";

		// These hold resource ids, and 0 means unused; every later check tests for a value greater
		// than 0.
		int imageView0 = 0;
		int textView0 = 0;
		int textView1 = 0;
		int textView2 = 0;
		int textView3 = 0;
		int buttonBack = 0;
		int buttonAction = 0;

		boolean textView0TextFlag = false;
		// Literal texts set here are applied after the resource texts, so a literal text wins over
		// a resource id for the same view.
		String textView0Text = null;
		String textView1Text = null;
		String textView2Text = null;
		String textView3Text = null;

		boolean showBothBackAndActionButtons = false;
		boolean showOnlyActionButton = false;
		int layoutId = 0;
		IDialogActionListener dialogListener = null;

		// Checked before the switch, because switching on a null enum would throw a bare
		// NullPointerException; this one is logged and carries the type in its message.
		if (dialogType == null) {
			L.warn("(dialogType == null) for dialogType: " + dialogType);
			throw new RuntimeException("(dialogType == null) for dialogType: " + dialogType);
		}

		switch (dialogType) {

		// Both POI cases return at once, skipping the layoutId check, the common view filling, and
		// any dialogListener.
		case ENTER_POI_NAME_UX1:
			createViewForPOIName(dialogType, listener, formatArgs);
			return;

		case HANDLE_POI_EQUALS_UX1:
			createViewForPOIEqualsAddress(dialogType, listener, formatArgs);
			return;


		// Both amounts are longs from the local order info, formatted by U.formatCurrencyText and
		// shown as literal texts in textView1 and textView3. Any action then opens the rating
		// dialog through the listener built below.
		case EPAYMENT_CASH_SURCHARGE:
			layoutId = R.layout.dialog_epayment_cash_surcharge;

			long actualEPayment = model.getLocalOrderServerInfo().getActualEPayment();
			long actualCashPayment = model.getLocalOrderServerInfo().getActualCashPayment();

			textView1Text = U.formatCurrencyText(actualEPayment);
			textView3Text = U.formatCurrencyText(actualCashPayment);

			dialogListener = create_epayment_surcharge_dialogListener();
			break;

		// With neither panel flag set, the layout's own default button panel is left as inflated.
		case EXCEPTION_NETWORK:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_common_network_error_title;
			textView1 = R.string.dialog_common_network_error_message;
			break;

		case EXCEPTION_SERVICE_REQUEST_FAILED:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_common_service_request_error_title;
			textView1 = R.string.dialog_common_service_request_error_message;
			break;

		case EXCEPTION_UNAUTORIZED:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_common_unautorized_error_title;
			textView1 = R.string.dialog_common_unautorized_error_message;
			break;

		case EXCEPTION_UNKNOWN:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_common_internal_error_title;
			textView1 = R.string.dialog_common_internal_error_message;
			break;

		// Setting showOnlyActionButton later hides panelButtonsBackOnly and shows
		// panelButtonsActionOnly, so the exit label is the only button seen.
		case COMMON_NEED_UPGRADE:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_common_need_upgrade_title;
			textView1 = R.string.dialog_common_need_upgrade_message;
			buttonAction = R.string.dialog_common_need_upgrade_exit;
			showOnlyActionButton = true;
			break;

		case SPLASH_LOGON_NETWORK_ERROR:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_common_network_error_title;
			textView1 = R.string.dialog_common_network_error_message;
			buttonAction = R.string.dialog_common_button_retry_label;
			showOnlyActionButton = true;
			break;

		case ERROR_CANNOT_UPGRADE_ANCIENT_MODULES_OK:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_common_upgrade_error_title;
			textView1 = R.string.dialog_common_upgrade_error_message;
			break;

		case ERROR_CANNOT_UPGRADE_ANCIENT_MODULES_RETRY:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_common_upgrade_error_title;
			textView1 = R.string.dialog_common_upgrade_error_message;
			buttonAction = R.string.dialog_common_button_retry_label;
			showOnlyActionButton = true;
			break;

		case INFO_REQUIRE_RESTART_AFTER_UPGRADE:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_common_upgrade_needs_restart_title;
			textView1 = R.string.dialog_common_upgrade_needs_restart_message;
			buttonAction = R.string.dialog_common_button_restart_label;
			showOnlyActionButton = true;
			break;

		// Only the layout is chosen here; the entered email is read back later in getDialogData
		// from edtResetPasswordEmail.
		case RESET_PASS_ENTER_EMAIL:
			layoutId = R.layout.dialog_reset_password;
			break;

		case RESET_PASS_SUCCESSFUL:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_reset_password_success_header;
			textView1 = R.string.dialog_reset_password_success_message;
			break;

		case FACEBOOK_LOGIN_FAILED_ERROR:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_facebook_login_failed_error_title;
			textView1 = R.string.dialog_facebook_login_failed_error_message;
			break;

		case FACEBOOK_LOGIN_FAILED_CANCELED:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_facebook_login_failed_warning_title;
			textView1 = R.string.dialog_facebook_login_failed_warning_message;
			break;

		case GOOGLE_LOGIN_FAILED:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_google_login_error_title;
			textView1 = R.string.dialog_google_login_error_message;
			break;

		case DISCOVERY_WELCOME_USER_NOT_ACTIVE:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_discovery_error_title;
			textView1 = R.string.dialog_discovery_user_not_active_message;
			break;

		case DISCOVERY_WELCOME_ZERO_SERVICES:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_discovery_out_of_service_title;
			textView1 = R.string.dialog_discovery_zero_available_services_message;
			break;

		case DISCOVERY_WELCOME_ALL_STATS:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_discovery_hello_name_title;
			textView1 = R.string.dialog_discovery_all_stats_message;
			break;

		case DISCOVERY_WELCOME_PARTIAL_STATS:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_discovery_hello_name_title;
			textView1 = R.string.dialog_discovery_partial_stats_message;
			break;

		// With autoDismissDialogOnActionButton set false, these system types keep the flag off for
		// the base class, and use a fixed dialogZOrder of 6 instead of the inherited value.
		case SYSTEM_NO_GOOGLE_PLAY:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.dialog_system_old_google_play_message;
			buttonAction = R.string.dialog_system_old_google_play_exit;
			autoDismissDialogOnActionButton = false;
			dialogZOrder = 6;
			showOnlyActionButton = true;
			break;

		case SYSTEM_NO_GPS:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.dialog_no_gps_message;
			buttonBack = R.string.dialog_no_gps_exit;
			buttonAction = R.string.dialog_no_gps_settings;
			autoDismissDialogOnActionButton = false;
			dialogZOrder = 6;
			showBothBackAndActionButtons = true;
			break;

		case SYSTEM_NO_NETWORK:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.dialog_no_network_message;
			buttonBack = R.string.dialog_no_network_exit;
			buttonAction = R.string.dialog_no_network_settings;
			autoDismissDialogOnActionButton = false;
			dialogZOrder = 6;
			showBothBackAndActionButtons = true;
			break;

		case SYSTEM_CHANGE_LANG:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_change_language_confirm_header;
			textView1 = R.string.dialog_change_language_confirm_message;

			buttonBack = R.string.dialog_change_language_confirm_button_cancel;
			buttonAction = R.string.dialog_change_language_confirm_button_ok;

			autoDismissDialogOnActionButton = false;

			showBothBackAndActionButtons = true;
			break;

		case HOME_SCREEN_CONFIRM_EXIT:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.dialog_home_screen_exit_message;
			buttonBack = R.string.dialog_common_button_back_label;
			buttonAction = R.string.dialog_common_button_confirm_label;
			showBothBackAndActionButtons = true;
			break;

		case USER_CONFIRM_DELETE_POI_NO_TEMPLATES:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.poi_delete_message_no_templates;
			buttonBack = R.string.poi_delete_back_button;
			buttonAction = R.string.poi_delete_ok_button;
			showBothBackAndActionButtons = true;
			break;

		case USER_CONFIRM_DELETE_POI_WITH_TEMPLATES:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.poi_delete_message_with_templates;
			buttonBack = R.string.poi_delete_back_button;
			buttonAction = R.string.poi_delete_ok_button;
			showBothBackAndActionButtons = true;
			break;

		case USER_CONFIRM_DELETE_TEMPLATE:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.menu_favorites_templates_delete_dialog_message;
			buttonBack = R.string.menu_favorites_templates_delete_dialog_cancel_button;
			buttonAction = R.string.menu_favorites_templates_delete_dialog_confirm_button;
			showBothBackAndActionButtons = true;
			break;

		case RESOLVE_ADDRESS_ERROR:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.dialog_resolving_address_error;
			break;

		case RESOLVE_ADDRESS_ZERO_RESULTS:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.dialog_resolving_address_no_data;
			break;

		// The back button carries the retry label and the action button the exit label, so whoever
		// handles this dialog must map back to retry and action to exit.
		case DISCOVERY_NO_LOCATION_RETRY_EXIT:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_discovery_error_title;
			textView1 = R.string.dialog_discovery_no_location_retry_exit_message;
			buttonBack = R.string.dialog_common_button_retry_label;
			buttonAction = R.string.dialog_common_button_exit_label;
			showBothBackAndActionButtons = true;
			break;

		case DISCOVERY_CANNOT_LOAD_SERVICES_RETRY_EXIT:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_discovery_error_title;
			textView1 = R.string.dialog_discovery_cannot_load_services_retry_exit_message;
			buttonBack = R.string.dialog_common_button_retry_label;
			buttonAction = R.string.dialog_common_button_exit_label;
			showBothBackAndActionButtons = true;
			break;

		case USER_CONFIRM_CANCEL_ORDER:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.dialog_cancel_order_confirm;
			buttonBack = R.string.dialog_cancel_order_confirm_cancel_button;
			buttonAction = R.string.dialog_cancel_order_confirm_confirm_button;
			showBothBackAndActionButtons = true;
			break;

		case USER_CONFIRM_CHANGE_DRIVER:
			layoutId = R.layout.dialog_common;
			textView1 = R.string.dialog_change_driver_confirm;
			buttonBack = R.string.dialog_common_button_back_label;
			buttonAction = R.string.dialog_common_button_confirm_label;
			showBothBackAndActionButtons = true;
			break;

		// The retry listener ignores ACTION_BACK, so the back (OK) button only closes, while the
		// action (repeat) button re-sends the saved order.
		case NO_FREE_DRIVERS:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.states_dialog_message_no_free_drivers_header;
			textView1 = R.string.states_dialog_message_no_free_drivers_message;
			buttonBack = R.string.states_dialog_ok_button_label;
			buttonAction = R.string.states_dialog_no_driver_repeat_order_button_label;
			dialogListener = create_retry_order_dialogListener();
			showBothBackAndActionButtons = true;
			break;

		case TAXI_CANCELED_BY_USER:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_order_cancel_by_user_header;
			textView1 = R.string.dialog_order_cancel_by_user_message;
			break;

		// Only the action button is shown, and the retry listener treats any non-back action as a
		// request to re-send the saved order.
		case ERROR_DURING_S2DM_STARTUP_SYNC:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_s2dm_startup_sync_error_header;
			textView1 = R.string.dialog_s2dm_startup_sync_error_message;
			buttonAction = R.string.dialog_s2dm_startup_sync_error_button_label_retry;
			dialogListener = create_retry_order_dialogListener();
			showOnlyActionButton = true;
			break;

		case TAXI_INTERNAL_ERROR:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_s2dm_internal_error_header;
			textView1 = R.string.dialog_s2dm_internal_error_message;
			break;

		case TAXI_FORCE_LOGOUT:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_s2dm_forced_logout_header;
			textView1 = R.string.dialog_s2dm_forced_logout_message;
			break;

		// The four driver-cancel cases differ only in header and message; each fills textView2 and
		// the shared footer in textView3, leaves textView1 hidden, and sets the alert sound asset
		// path.
		case TAXI_CANCELED_BY_DRIVER:
			layoutId = R.layout.dialog_common;
			imageView0 = R.drawable.icon_dialogue_taxi_b;
			textView0 = R.string.states_dialog_message_order_cancel_by_driver_default_header;
			textView2 = R.string.states_dialog_message_order_cancel_by_driver_default_message;
			textView3 = R.string.states_dialog_message_order_cancel_by_driver_common_message_footer;
			buttonBack = R.string.states_dialog_ok_button_label;
			buttonAction = R.string.states_dialog_no_driver_repeat_order_button_label;
			dialogListener = create_retry_order_dialogListener();
			showBothBackAndActionButtons = true;
			audioFileToPlayOnShow = "sounds/alert.mp3";
			break;

		case TAXI_CANCELED_BY_DRIVER_CAR_PROBLEM:
			layoutId = R.layout.dialog_common;
			imageView0 = R.drawable.icon_dialogue_taxi_b;
			textView0 = R.string.states_dialog_message_order_cancel_by_driver_car_problem_header;
			textView2 = R.string.states_dialog_message_order_cancel_by_driver_car_problem_message;
			textView3 = R.string.states_dialog_message_order_cancel_by_driver_common_message_footer;
			buttonBack = R.string.states_dialog_ok_button_label;
			buttonAction = R.string.states_dialog_no_driver_repeat_order_button_label;
			dialogListener = create_retry_order_dialogListener();
			showBothBackAndActionButtons = true;
			audioFileToPlayOnShow = "sounds/alert.mp3";
			break;

		case TAXI_CANCELED_BY_DRIVER_POLICE_CHECK:
			layoutId = R.layout.dialog_common;
			imageView0 = R.drawable.icon_dialogue_taxi_b;
			textView0 = R.string.states_dialog_message_order_cancel_by_driver_police_check_header;
			textView2 = R.string.states_dialog_message_order_cancel_by_driver_police_check_message;
			textView3 = R.string.states_dialog_message_order_cancel_by_driver_common_message_footer;
			buttonBack = R.string.states_dialog_ok_button_label;
			buttonAction = R.string.states_dialog_no_driver_repeat_order_button_label;
			dialogListener = create_retry_order_dialogListener();
			showBothBackAndActionButtons = true;
			audioFileToPlayOnShow = "sounds/alert.mp3";
			break;

		case TAXI_CANCELED_BY_DRIVER_TRAFFIC_JAM:
			layoutId = R.layout.dialog_common;
			imageView0 = R.drawable.icon_dialogue_taxi_b;
			textView0 = R.string.states_dialog_message_order_cancel_by_driver_traffic_jam_header;
			textView2 = R.string.states_dialog_message_order_cancel_by_driver_traffic_jam_message;
			textView3 = R.string.states_dialog_message_order_cancel_by_driver_common_message_footer;
			buttonBack = R.string.states_dialog_ok_button_label;
			buttonAction = R.string.states_dialog_no_driver_repeat_order_button_label;
			dialogListener = create_retry_order_dialogListener();
			showBothBackAndActionButtons = true;
			audioFileToPlayOnShow = "sounds/alert.mp3";
			break;

		case TAXI_DELAY:
			layoutId = R.layout.dialog_common;
			imageView0 = R.drawable.icon_dialogue_taxi_a;
			textView0 = R.string.states_dialog_message_order_taxi_delay_header;
			textView1 = R.string.states_dialog_message_order_taxi_delay_message;

                        // A non-positive delay from the server info is logged and replaced by 5.
                        // For example, 0 becomes "5 " followed by the common time label, while 12
                        // becomes "12 " followed by the label, shown as literal text in textView2.
                        int delay = model.getLocalOrderServerInfo().getOrderTaxiDelayToDisplayInDialog();
                        if (delay <= 0) {
                                L.warn(" ** (delay <= 0)");
                                delay = 5;
                        }

			textView2Text = delay + " " + activityContext.getResources().getString(R.string.common_time_label);
			break;

		case TAXI_ON_START:
			layoutId = R.layout.dialog_common;
			imageView0 = R.drawable.icon_dialogue_taxi_a;
			textView0 = R.string.states_dialog_message_order_taxi_on_start_header;
			textView1 = R.string.states_dialog_message_order_taxi_on_start_message;
			// textView3 is resolved through getString.getStringByID and is not passed through
			// String.format, so format arguments never reach the footer.
			textView3 = R.string.states_dialog_message_order_taxi_on_start_time;
			break;

		case TAXI_WAIT_CLIENT_PING:
			layoutId = R.layout.dialog_common;
			imageView0 = R.drawable.icon_dialogue_taxi_a;
			textView0 = R.string.states_dialog_message_waiting_client_ping_header;
			textView1 = R.string.states_dialog_message_waiting_client_ping_message;
			audioFileToPlayOnShow = "sounds/alert.mp3";
			break;

		case TAXI_WAIT_CLIENT_NO_CLIENT:
			layoutId = R.layout.dialog_common;
			imageView0 = R.drawable.icon_dialogue_taxi_b;
			textView0 = R.string.states_dialog_message_waiting_client_no_client_header;
			textView1 = R.string.states_dialog_message_waiting_client_no_client_message;
			break;

		case RECONNECT_TAXI_COMFIRMED:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_on_reconnect_order_taxi_confirmed_header;
			textView1 = R.string.dialog_on_reconnect_order_taxi_confirmed_message;
			break;

		case RECONNECT_TAXI_ON_START:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_on_reconnect_order_taxi_on_start_header;
			textView1 = R.string.dialog_on_reconnect_order_taxi_on_start_message;
			break;

		case GOOGLE_LOGIN_NO_ACCOUNTS:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.dialog_google_login_title;
			textView1 = R.string.dialog_google_login_no_accounts_message;
			break;

		case GOOGLE_LOGIN_SELECT_ACCOUNT:

			// Uses the list layout; formatArgs[0] must be a BaseAdapter and formatArgs[1] an
			// OnItemClickListener, both read after the common path at the end of this method.
			layoutId = R.layout.dialog_common_list;

			textView0 = R.string.dialog_google_login_title;
			textView1 = R.string.dialog_google_login_message;
			buttonBack = R.string.dialog_google_login_button_label;
			break;

		case GOOGLE_LOGIN_DIFF_EMAILS:
			layoutId = R.layout.dialog_common;
			textView0 = R.string.google_login_diff_email_error_title;
			textView1 = R.string.google_login_diff_email_error_message;

			buttonBack = R.string.dialog_common_button_back_label;
			buttonAction = R.string.dialog_common_button_confirm_label;
			showBothBackAndActionButtons = true;
			break;

		case COMMON_ERROR_DIALOG_OK_V2:
			layoutId = R.layout.dialog_common;

			// textView0 header
			textView0 = Integer.parseInt("" + formatArgs[0]);
			// textView1 message
			textView1 = Integer.parseInt("" + formatArgs[1]);
			break;

		// Any type without a case keeps layoutId 0 and is rejected by the check below.
		default:
			break;
		}

		if (layoutId == 0) {
			L.warn("NormalDialogView.createView (layoutId == 0) for dialogType ["
					+ dialogType + "]");
			throw new RuntimeException(
					"NormalDialogView.createView (layoutId == 0) for dialogType ["
							+ dialogType + "]");
		}

		// Inflating with a null parent discards the root's layout attributes, which is why
		// match-parent layout params are set right after.
		view = LayoutInflater.from(activityContext).inflate(layoutId, null);

		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The drawable and the visibility are both set, since the layout's image view is only
		// revealed when a case supplies an icon.
		if (imageView0 > 0) {
			((ImageView) view.findViewById(R.id.imageView0))
					.setImageResource(imageView0);
			((ImageView) view.findViewById(R.id.imageView0))
					.setVisibility(View.VISIBLE);
		}

		if (textView0 > 0) {
			String rawtext = activityContext.getResources().getString(textView0);
			// Every format argument is offered to every resource text. For example, header "Hello
			// %1$s" with args {"X"} gives "Hello X". Extra arguments are ignored, but a specifier
			// with no matching argument makes String.format throw.
			String text = String.format(rawtext, formatArgs);
			((TextView) view.findViewById(R.id.textView0)).setText(text);
			((TextView) view.findViewById(R.id.textView0)).setVisibility(View.VISIBLE);
		}

		if (textView1 > 0) {
			String rawtext = activityContext.getResources().getString(textView1);
			String text = String.format(rawtext, formatArgs);
			((TextView) view.findViewById(R.id.textView1)).setText(getString
					.getStringByText(text));
			((TextView) view.findViewById(R.id.textView1))
					.setVisibility(View.VISIBLE);
		}

		if (textView2 > 0) {
			String rawtext = activityContext.getResources().getString(textView2);
			String text = String.format(rawtext, formatArgs);
			((TextView) view.findViewById(R.id.textView2)).setText(text);
			((TextView) view.findViewById(R.id.textView2))
					.setVisibility(View.VISIBLE);
		}

		if (textView3 > 0) {
			((TextView) view.findViewById(R.id.textView3)).setText(getString
					.getStringByID(textView3));
			((TextView) view.findViewById(R.id.textView3))
					.setVisibility(View.VISIBLE);
		}

		if (textView0TextFlag) {
			((TextView) view.findViewById(R.id.textView0))
					.setText(textView0Text);
			((TextView) view.findViewById(R.id.textView0))
					.setVisibility(View.VISIBLE);
		}
		if (textView1Text != null) {
			((TextView) view.findViewById(R.id.textView1))
					.setText(textView1Text);
			((TextView) view.findViewById(R.id.textView1))
					.setVisibility(View.VISIBLE);
		}
		if (textView2Text != null) {
			((TextView) view.findViewById(R.id.textView2))
					.setText(textView2Text);
			((TextView) view.findViewById(R.id.textView2))
					.setVisibility(View.VISIBLE);
		}
		if (textView3Text != null) {
			((TextView) view.findViewById(R.id.textView3))
					.setText(textView3Text);
			((TextView) view.findViewById(R.id.textView3))
					.setVisibility(View.VISIBLE);
		}

		// Both btnBack and btnBack2 get the label, because each button panel has its own back
		// button; whichever panel ends up visible then shows the right text.
		if (buttonBack > 0) {
			Button btn = null;
			btn = (Button) view.findViewById(R.id.btnBack);
			if (btn != null) {
				btn.setText(getString.getStringByID(buttonBack));
			}
			btn = (Button) view.findViewById(R.id.btnBack2);
			if (btn != null) {
				btn.setText(getString.getStringByID(buttonBack));
			}
		}

		if (buttonAction > 0) {
			Button btn = null;
			btn = (Button) view.findViewById(R.id.btnAction);
			if (btn != null) {
				btn.setText(getString.getStringByID(buttonAction));
			}
			btn = (Button) view.findViewById(R.id.btnAction2);
			if (btn != null) {
				btn.setText(getString.getStringByID(buttonAction));
			}
		}

		// Checked in this order, so showing both panels takes precedence over the action-only
		// panel; when neither flag is set, visibility stays as the layout defines it.
		if (showBothBackAndActionButtons) {
			view.findViewById(R.id.panelButtonsBackOnly).setVisibility(
					View.GONE);
			view.findViewById(R.id.panelButtonsBackAndAction).setVisibility(
					View.VISIBLE);
		} else if (showOnlyActionButton) {
			view.findViewById(R.id.panelButtonsBackOnly).setVisibility(
					View.GONE);
			view.findViewById(R.id.panelButtonsActionOnly).setVisibility(
					View.VISIBLE);
		}

		// Every back and action button present is wired to the same clickListener, whether or not
		// its panel is visible.
		Button btn = null;

		btn = (Button) view.findViewById(R.id.btnBack2);
		if (btn != null) {
			btn.setOnClickListener(clickListener);
		}

		btn = (Button) view.findViewById(R.id.btnBack);
		if (btn != null) {
			btn.setOnClickListener(clickListener);
		}

		btn = (Button) view.findViewById(R.id.btnAction);
		if (btn != null) {
			btn.setOnClickListener(clickListener);
		}

		btn = (Button) view.findViewById(R.id.btnAction2);
		if (btn != null) {
			btn.setOnClickListener(clickListener);
		}

		// Only the retry and e-payment cases set dialogListener; it is installed after the views
		// exist.
		if (dialogListener != null) {
			setDialogActionListener(dialogListener);
		}

		// Runs last, after the buttons are wired, and routes item clicks through
		// onItemClickListener so the dialog is dismissed before the caller's listener sees the
		// click.
		if (dialogType == DialogType.GOOGLE_LOGIN_SELECT_ACCOUNT) {
			ListView listMain;
			BaseAdapter adapter = (BaseAdapter) formatArgs[0];
			parentItemClickListener = (AdapterView.OnItemClickListener) formatArgs[1];

			listMain = (ListView) view.findViewById(R.id.listMain);
			listMain.setAdapter(adapter);
			listMain.setOnItemClickListener(onItemClickListener);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			implonItemClick(parent, v, position, id);
		}
	};

	/**
	 * Dismisses first, then forwards the same parent, view, position and id to the listener taken
	 * from formatArgs[1].
	 */
	private void implonItemClick(AdapterView<?> parent, View v, int position, long id) {
		dialogManager.xxdismissDialog(this);
		parentItemClickListener.onItemClick(parent, v, position, id);
	}


	/**
	 * Always returns true, so the key is treated as handled. onActionBack runs only when a visible
	 * panel holds a visible back button; in the action-only panel, or a layout with neither panel,
	 * the key does nothing else.
	 */
	public boolean onKeyboardBackKey() {
		boolean clickBack1 =
				(view.findViewById(R.id.panelButtonsBackAndAction) != null
					&& view.findViewById(R.id.panelButtonsBackAndAction).getVisibility() == View.VISIBLE)
				&&
				view.findViewById(R.id.btnBack).getVisibility() == View.VISIBLE;

		boolean clickBack2 =
				(view.findViewById(R.id.panelButtonsBackOnly) != null
					&& view.findViewById(R.id.panelButtonsBackOnly).getVisibility() == View.VISIBLE)
				&&
				view.findViewById(R.id.btnBack2).getVisibility() == View.VISIBLE;

		if (clickBack1 || clickBack2) {
			onActionBack();
		}
		return true;
	}

	/**
	 * The listener ignores both the action type and the data, so back and action alike lead to the
	 * TAXI_DRIVER_RATE dialog.
	 */
	private IDialogActionListener create_epayment_surcharge_dialogListener() {
		IDialogActionListener dialogListener = new IDialogActionListener() {

			@Override
			public void onDialogAction(IDialogActionListener.ActionType action, Object... data) {
				create_epayment_surcharge_onDialogAction(action);
			}
		};
		return dialogListener;
	}

	private void create_epayment_surcharge_onDialogAction(IDialogActionListener.ActionType action) {
		dialogManager.showServerStateChangeDialog(DialogType.TAXI_DRIVER_RATE);
	}

	/**
	 * Used by the no-free-drivers, startup-sync and driver-cancel types; the action handling is in
	 * retry_order_onDialogAction.
	 */
	private IDialogActionListener create_retry_order_dialogListener() {
		IDialogActionListener dialogListener = new IDialogActionListener() {

			@Override
			public void onDialogAction(IDialogActionListener.ActionType action, Object... data) {
				retry_order_onDialogAction(action);
			}
		};
		return dialogListener;
	}

	private void retry_order_onDialogAction(IDialogActionListener.ActionType action) {
		// Any action other than ACTION_BACK sends model.getSavedOrderForRetry() again through
		// tasksHelper.
		if (action != IDialogActionListener.ActionType.ACTION_BACK) {
			tasksHelper.sendNewOrder(model.getSavedOrderForRetry());
		}
	}

	/**
	 * For the two text-entry types, returns a one-element array of the trimmed field text, so "
	 * Home " becomes "Home". All other types use the superclass data.
	 */
	@Override
	protected Object[] getDialogData() {
		Object[] data;
		if (dialogType == DialogType.RESET_PASS_ENTER_EMAIL) {
			EditText et = ((EditText) view.findViewById(R.id.edtResetPasswordEmail));
			String text = et.getText().toString().trim();
				data = new Object[] { text };
		} else if (dialogType == DialogType.ENTER_POI_NAME_UX1) {
			EditText edtPOITypeName = (EditText) view.findViewById(R.id.edtPOITypeName);
			String text = edtPOITypeName.getText().toString().trim();
			data = new Object[] { text };
		} else {
			data = super.getDialogData();
		}
		return data;
	}

	@Override
	public String toString() {
		return dialogVisualId != null ? dialogVisualId : super.toString();
	}

}
