/*
 * Shows the electronic-payment choice for an order in state
 * "ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING", as either a panel of payment details or a
 * panel with an error message. createView binds the views once and gives the three tip panels one
 * shared click listener. showView then runs initUI, which reads payment info and account balance
 * from the model, picks the visible panel, fills in the balance and tip percentages, and selects
 * the first tip. The initial selection and every later tap go through syncWithView, which
 * highlights one tip panel and fills the payment code, total and three detail lines from the
 * matching price detail. createView must run before showView, since both of these methods use the
 * views it binds.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.payment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.client.OrderPaymentInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.PriceDetailInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.v2.AccountBalanceBeanV2;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.map.IMapComponent;

public class OrderElectronicPaymentScreen extends AbstractUXScreen {
	/*
	Description:
 		Screen for e-payment selection. It either contains payment details or an error message.
	 */
	private IMapComponentWrapper mapWrapper = MainActivityTmp.getMapWrapper();
	/**
	 * Static, so every instance shares it. It is read and advanced only when
	 * DevConstants.simulatePaymentInfoErrors is set; then the calls to initUI alternate: counter 0
	 * drops the payment info, 1 keeps it, 2 drops it, and so on.
	 */
	static int errorCounter = 0;
	/*
	Begin
	- view declarations
	 */
	private TextView txtPaymentCode;
	private View panelPaymentDetails;
	private View panelPaymentDetailsError;
	private TextView textViewPaymentDetailsError;
	private TextView textViewBalance;
	private TextView textViewTotalPayment;
	private TextView textViewPaymentDetailsLine1;
	private TextView textViewPaymentDetailsLine2;
	private TextView textViewPaymentDetailsLine3;

	private TextView textViewPaymentTips1;
	private TextView textViewPaymentTips2;
	private TextView textViewPaymentTips3;

	private View panelPaymentTips1;
	private View panelPaymentTips2;
	private View panelPaymentTips3;
	/*
	End
	-view declarations
	 */
	/*
	Begin
	-business data
	 */
	private AccountBalanceBeanV2 accountBalance;
	/**
	 * Both are loaded in initUI and cleared together if either is missing, so syncWithView can
	 * test orderPaymentInfo alone to decide whether there are details to show.
	 */
	private OrderPaymentInfoBean orderPaymentInfo;
	/*
	End
	 -business data
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// One listener serves all three tip panels; syncWithView later tells them apart by
			// view id.
			implonClick(v);
		}
	};

	/**
	 * Taken from the holder when the instance is built; used to read the string resources for the
	 * error text and the detail-line templates.
	 */
	private Activity activityContext = singletonsHolder.activityContext;

	public OrderElectronicPaymentScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_epayment_select_tip);
		visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING");
	}

	@Override protected void createView() {
		super.createView();
		setupCommonNavigationBar(NAVBAR_IN_ORDER_SCREEN);
		/*
		NOTE:
			Here we create the initial screen state, instead of "showView"
		 */
		panelPaymentDetails = (view.findViewById(R.id.panelPaymentDetails));
		panelPaymentDetailsError = (view.findViewById(R.id.panelPaymentDetailsError));
		textViewPaymentDetailsError = ((TextView) view.findViewById(R.id.textViewPaymentDetailsError));

		textViewBalance = ((TextView) view.findViewById(R.id.textViewBalance));
		textViewTotalPayment = ((TextView) view.findViewById(R.id.textViewTotalPayment));
		textViewPaymentDetailsLine1 = ((TextView) view.findViewById(R.id.textViewPaymentDetailsLine1));
		textViewPaymentDetailsLine2 = ((TextView) view.findViewById(R.id.textViewPaymentDetailsLine2));
		textViewPaymentDetailsLine3 = ((TextView) view.findViewById(R.id.textViewPaymentDetailsLine3));
		txtPaymentCode = ((TextView) view.findViewById(R.id.txtPaymentCode));
		
		textViewPaymentTips1 = ((TextView) view.findViewById(R.id.textViewPaymentTips1));
		textViewPaymentTips2 = ((TextView) view.findViewById(R.id.textViewPaymentTips2));
		textViewPaymentTips3 = ((TextView) view.findViewById(R.id.textViewPaymentTips3));

		panelPaymentTips1 = view.findViewById(R.id.panelPaymentTips1);
		panelPaymentTips2 = view.findViewById(R.id.panelPaymentTips2);
		panelPaymentTips3 = view.findViewById(R.id.panelPaymentTips3);

		// A tap on any tip panel goes through implonClick to syncWithView, which makes the tapped
		// panel the selected one.
		panelPaymentTips1.setOnClickListener(clickListener);
		panelPaymentTips2.setOnClickListener(clickListener);
		panelPaymentTips3.setOnClickListener(clickListener);
	}

	@Override public void showView() {
		super.showView();
		/*
		NOTE:
			Here we show data inside the initial view state
		 */
		initUI();
		// Runs after initUI has filled the views; teardown switches the map back to hidden.
		mapWrapper.setMapMode(IMapComponent.MAP_MODE_TEMP_MENU);
	}

	@Override public void teardown() {
		super.teardown();
		mapWrapper.setMapMode(IMapComponent.MAP_MODE_HIDDEN);
	}

	private void initUI() {
		orderPaymentInfo = model.getLocalOrderServerInfo().getOrderPaymentInfo();
		accountBalance = model.getLocalOrderServerInfo().getAccountBalance();
		/*
		Set data to multiple UI structures
		*/
		/*
		Simulate the error condition that may arise during the orderPaymentInfo computation
		on the server
		 */
		if (DevConstants.simulatePaymentInfoErrors) {
			// With simulation on, a counter of 0 nulls the info and 1 keeps it, so every second
			// showing takes the error path.
			if (errorCounter % 2 == 0) {
				orderPaymentInfo = null;
			}
			errorCounter++;
		}
		// A missing balance also clears the payment info, and the reverse, so the balance and all
		// tips show "N/A" even when one of the two was present. The error template is formatted
		// with the app name as its only argument.
		if ((orderPaymentInfo == null) || (accountBalance == null)) {
			orderPaymentInfo = null;
			accountBalance = null;
			String rawtext = activityContext.getResources().getString(R.string.screen_epayment_error_message);
			String appName = activityContext.getResources().getString(R.string.app_name);
			String textWithAppName = String.format(rawtext, appName);
			textViewPaymentDetailsError.setText(textWithAppName);
			/*
			Show the panel with error message
			 */
			panelPaymentDetails.setVisibility(View.GONE);
			panelPaymentDetailsError.setVisibility(View.VISIBLE);
		} else {
			/*
			Show the panel with details
			 */
			panelPaymentDetails.setVisibility(View.VISIBLE);
			panelPaymentDetailsError.setVisibility(View.GONE);
		}
		/*
		Balance
		 */
		Long balance = null;
		// balance stays null either when accountBalance is missing or when getBalance itself
		// returns a null Long; both cases show "N/A" and log a warning.
		if (accountBalance != null) {
			balance = accountBalance.getBalance();
		}
		if (balance != null) {
			String balancest = U.formatCurrencyText(balance);
			textViewBalance.setText(balancest);
		} else {
			L.warn("(balance == null) in OrderElectronicPaymentScreen.initUI");
			textViewBalance.setText("N/A");
		}
		/*
		Tips
		 */
		if (orderPaymentInfo != null) {
			// The three price details are used here without null checks, so they must all be
			// present whenever orderPaymentInfo is.
			textViewPaymentTips1.setText(orderPaymentInfo.getPriceDetail1().getTip() + "%");
			textViewPaymentTips2.setText(orderPaymentInfo.getPriceDetail2().getTip() + "%");
			textViewPaymentTips3.setText(orderPaymentInfo.getPriceDetail3().getTip() + "%");
			/*
			Logging
			 */
			U.logOrderEvent("[electronic_payent_screen] tips: [" +
				orderPaymentInfo.getPriceDetail1().getTip() +
				" / " +
				orderPaymentInfo.getPriceDetail2().getTip() +
				" / " +
				orderPaymentInfo.getPriceDetail3().getTip() +
				"]");
		} else {
			// orderPaymentInfo is null on this branch, so the logged text ends in "null".
			U.logOrderEvent("[electronic_payent_screen] tips: " + orderPaymentInfo);
			L.warn("(orderPaymentInfo == null) in OrderElectronicPaymentScreen.initUI");
			textViewPaymentTips1.setText("N/A");
			textViewPaymentTips2.setText("N/A");
			textViewPaymentTips3.setText("N/A");
		}

		// Each showing starts with the first tip selected. In the error case this still runs and
		// fills the code and total with "N/A".
		syncWithView(panelPaymentTips1);
	}

	private void implonClick(View v) {
		syncWithView(v);
	}

	/**
	 * Clears the background drawable and sets the inactive text style on all three tips, then
	 * gives only curPanel the selected background, so at most one panel looks selected. It then
	 * picks the price detail that matches the panel's id.
	 */
	private void syncWithView(final View curPanel) {
		U.setBackgroundDrawable(panelPaymentTips1, null);
		U.setBackgroundDrawable(panelPaymentTips2, null);
		U.setBackgroundDrawable(panelPaymentTips3, null);
		textViewPaymentTips1.setTextAppearance(ctx, R.style.Private_Dialog_Tips_InActive);
		textViewPaymentTips2.setTextAppearance(ctx, R.style.Private_Dialog_Tips_InActive);
		textViewPaymentTips3.setTextAppearance(ctx, R.style.Private_Dialog_Tips_InActive);
		panelPaymentTips1.setBackgroundResource(R.drawable.bgr_epayment_unselected_tip);
		panelPaymentTips2.setBackgroundResource(R.drawable.bgr_epayment_unselected_tip);
		panelPaymentTips3.setBackgroundResource(R.drawable.bgr_epayment_unselected_tip);
		curPanel.setBackgroundResource(R.drawable.bgr_epayment_selected_tip);
		PriceDetailInfoBean priceDetails;
		if (orderPaymentInfo == null) {
			priceDetails = null;
		} else {
			int id = curPanel.getId();
			if (id == R.id.panelPaymentTips1) {
				priceDetails = orderPaymentInfo.getPriceDetail1();
			} else if (id == R.id.panelPaymentTips2) {
				priceDetails = orderPaymentInfo.getPriceDetail2();
			} else {
				priceDetails = orderPaymentInfo.getPriceDetail3();
			}
		}
		if (priceDetails != null) {
			/*
			Fill in the UI
			 */
			txtPaymentCode.setText(priceDetails.getClientCode());
			// The total is the electronic part plus the remaining part; for example, 7000 + 3000
			// gives 10000 before formatting. The formatted strings go into each line template in
			// the order total, electronic, cash, and each template chooses which of them it shows.
			long totalPayment = 0l;
			totalPayment = totalPayment + priceDetails.getInternalPaymentAmount();
			totalPayment = totalPayment + priceDetails.getRemainingAmount();
			String totalPaymentSt = U.formatCurrencyText(totalPayment);
			String ePaymentSt = U.formatCurrencyText(priceDetails.getInternalPaymentAmount());
			String cashPaymentSt = U.formatCurrencyText(priceDetails.getRemainingAmount());
			textViewTotalPayment.setText(totalPaymentSt);

			String rawtext = activityContext.getResources().getString(R.string.screen_epayment_payment_details_formatter_line1);
			String formattedText = String.format(rawtext, totalPaymentSt, ePaymentSt, cashPaymentSt);
			textViewPaymentDetailsLine1.setText(formattedText);

			rawtext = activityContext.getResources().getString(R.string.screen_epayment_payment_details_formatter_line2);
			formattedText = String.format(rawtext, totalPaymentSt, ePaymentSt, cashPaymentSt);
			textViewPaymentDetailsLine2.setText(formattedText);

			rawtext = activityContext.getResources().getString(R.string.screen_epayment_payment_details_formatter_line3);
			formattedText = String.format(rawtext, totalPaymentSt, ePaymentSt, cashPaymentSt);
			textViewPaymentDetailsLine3.setText(formattedText);

			/*
			Logging
			 */
			U.logOrderEvent("[electronic_payent_screen] totalPaymentSt: " + totalPaymentSt + ", ePaymentSt: " + ePaymentSt + ", cashPaymentSt: " + cashPaymentSt);
		} else {
			// With no details, the code and total read "N/A" and all three detail lines are
			// blanked.
			txtPaymentCode.setText("N/A");
			textViewTotalPayment.setText("N/A");
			textViewPaymentDetailsLine1.setText("");
			textViewPaymentDetailsLine2.setText("");
			textViewPaymentDetailsLine3.setText("");
		}
	}
}
