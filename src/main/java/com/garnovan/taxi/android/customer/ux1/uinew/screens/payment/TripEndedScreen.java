/*
 * Shows the end-of-trip screen for state "ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING", choosing its
 * icon and texts from the trip-end mode held in the model's local order info. createView binds the
 * header, message, second header and icon once. showView then runs initUI and puts the map into
 * temp-menu mode, and teardown hides the map. initUI handles three modes: a normal trip end, a
 * cancelled electronic payment, and an error. The error mode plays a sound and turns the order
 * payment status into a message through getResourceIdForError. Any other mode only logs a warning.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.client.ClientPaymentStatus;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderServerInfo;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.PlaySound;
import com.garnovan.taxi.android.lib.map.IMapComponent;

public class TripEndedScreen extends AbstractUXScreen {
	/*
	Description:
 		Displayed at the end of the trip, before the payment occurs, in the
 		ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING state.
	 */
	private IMapComponentWrapper mapWrapper = MainActivityTmp.getMapWrapper();
	/**
	 * Turns resource ids into text; every label that initUI sets goes through it.
	 */
	private GetString getString = singletonsHolder.getString;
	/*
	Begin
	- view declarations
	 */
	private TextView textView0;	// header
	private TextView textView1;	// message
	private TextView textView3;	// second header
	private ImageView imageView1;
	/*
	End
	-view declarations
	 */

	public TripEndedScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_trip_ended);
		visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING");
	}

	@Override protected void createView() {
		super.createView();
		setupCommonNavigationBar(NAVBAR_IN_ORDER_SCREEN);
		/*
		NOTE:
			Here we create the initial screen state, instead of "showView"
		 */
		textView0 = ((TextView) view.findViewById(R.id.textView0));
		textView1 = ((TextView) view.findViewById(R.id.textView1));
		textView3 = ((TextView) view.findViewById(R.id.textView3));
		imageView1 = ((ImageView) view.findViewById(R.id.imageView1));
	}

	@Override public void showView() {
		super.showView();
		/*
		NOTE:
			Here we show data inside the initial view state
		 */
		initUI();
		mapWrapper.setMapMode(IMapComponent.MAP_MODE_TEMP_MENU);
	}

	@Override public void teardown() {
		super.teardown();
		mapWrapper.setMapMode(IMapComponent.MAP_MODE_HIDDEN);
	}

	private void initUI() {
		boolean driverCanUseEpayment = model.getLocalOrderServerInfo().driverCanUseEpayment();
		int mode = model.getLocalOrderServerInfo().getTripEndScreenMode();
		switch (mode) {
			case LocalOrderServerInfo.TRIP_ENDED_SCREEN_MODE_END_TRIP:
				imageView1.setImageResource(R.drawable.icon_trip_ended_select);
				textView0.setText(getString.getStringByID(RR.string.screen_trip_ended_title));
				// The cash message is set first and replaced by the select-payment-method message
				// only when the driver can accept electronic payment.
				textView1.setText(getString.getStringByID(R.string.screen_trip_ended_message_pay_in_cash));
				if (driverCanUseEpayment) {
					textView1.setText(getString.getStringByID(R.string.screen_trip_ended_message_select_payment_method));
				}
				// Both non-error modes hide the second header; only the error mode makes it
				// visible again.
				textView3.setVisibility(View.GONE);
				break;
			case LocalOrderServerInfo.TRIP_ENDED_SCREEN_MODE_CANCEL_EL_PAYMENT:
				imageView1.setImageResource(R.drawable.icon_trip_ended_error);
				textView0.setText(getString.getStringByID(R.string.screen_trip_ended_payment_waiting_header_cancel_el_payment));
				textView1.setText(getString.getStringByID(R.string.screen_trip_ended_message_select_payment_method));
				textView3.setVisibility(View.GONE);
				break;
			case LocalOrderServerInfo.TRIP_ENDED_SCREEN_MODE_ERROR:
				imageView1.setImageResource(R.drawable.icon_trip_ended_error);
				// Play sound.
				PlaySound.playSound("sounds/sound_3.wav");
				ClientPaymentStatus status = model.getLocalOrderServerInfo().getOrderPaymentStatus();
				int headerId = R.string.screen_trip_ended_payment_waiting_error_header;
				textView0.setText(getString.getStringByID(headerId));
				// Maps the payment status to a message id; for example, NOT_ENOUGH_FUNDS gives the
				// not-enough-funds text, and unlisted statuses give the default error text.
				int errorId = getResourceIdForError(status);
				textView1.setText(getString.getStringByID(errorId));
				textView3.setText(getString.getStringByID(R.string.screen_trip_ended_payment_waiting_second_header_cash));
				// Visibility is set explicitly because an earlier showing in another mode may have
				// hidden this view.
				textView3.setVisibility(View.VISIBLE);
				break;
			default:
				// No view is touched here, so the icon and texts keep whatever the layout or an
				// earlier showing left in them.
				L.warn("TripEndedScreen - unexpected getTripEndScreenMode [" + mode + "]");
				break;
		}
	}

	/**
	 * Static and free of screen state, so other code can also use it. Each of the seven listed
	 * statuses maps to its own error string. Any other value logs a warning and returns the
	 * default error string. A null status makes the enum switch throw a NullPointerException
	 * before any case is reached.
	 */
	public static int getResourceIdForError(ClientPaymentStatus status) {
		/*
		NOTE:
			This function return the integer code of the resource
		 */
		int resourceId;
		switch (status) {
			case LIMITS_VIOLATED:
				resourceId = R.string.screen_trip_ended_payment_waiting_error_limits_violated;
				break;
			case NOT_ENOUGH_FUNDS:
				resourceId = R.string.screen_trip_ended_payment_waiting_error_not_enough_funds;
				break;
			case NOT_ACTIVE_ACCOUNT:
				resourceId = R.string.screen_trip_ended_payment_waiting_error_account_not_active;
				break;
			case INVALID_AUTHORIZATION:
				resourceId = R.string.screen_trip_ended_payment_waiting_error_invalid_auth;
				break;
			case INVALID_CONFIRMATION_CODE:
				resourceId = R.string.screen_trip_ended_payment_waiting_error_invalid_confirm_code;
				break;
			case INVALID_CONFIRMATION_CODE_MAX:
				resourceId = R.string.screen_trip_ended_payment_waiting_error_confirm_codes_max;
				break;
			case SYSTEM_ERROR:
				resourceId = R.string.screen_trip_ended_payment_waiting_error_system;
				break;
			default:
				L.warn("unknown status in getResourceIdForError - status [" + status + "]");
				resourceId = R.string.screen_trip_ended_payment_waiting_error_default;
				break;
		}
		return resourceId;
	}
}
