package com.garnovan.taxi.android.customer.ux1.uinew.screens.payment;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import java.util.Arrays;

import standin.backend.Backend;
import standin.device.Device;

/** A trip paid from the account: the tip, the client code, the payment errors and the cash surcharge. */
@RunWith(AppProcess.class)
public class ElectronicPaymentTest {

	static final String WAITING = "ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING", CONFIRM = "ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING";

	@Test
	public void payFromTheAccount() throws Exception {
		String me = "epay@mail.example";
		Backend b = tripEnded(me);
		assertTrue(App.shows(R.string.screen_trip_ended_message_select_payment_method));
		// refused for an empty account: the trip stays to be paid
		b.askEPayment(me);
		Device.run(2);
		assertEquals(WAITING, App.state());

		b.transaction(me, System.currentTimeMillis(), 1000, "TOPUP_VOUCHER");
		b.askEPayment(me);
		App.waitFor(CONFIRM, 10);
		assertTrue(App.texts().containsAll(Arrays.asList("10.00 lv.", "3%", "5%", "10%", "12.87 lv.")));
		String code = App.text(R.id.txtPaymentCode);
		App.tap(R.id.panelPaymentTips2);
		assertTrue(App.texts().contains("13.12 lv."));
		assertNotEquals(code, App.text(R.id.txtPaymentCode));
		// a wrong code may be told again
		b.confirmEPayment(me, "0000");
		Device.run(2);
		assertEquals(CONFIRM, App.state());
		b.cancelEPayment(me);
		App.waitFor(WAITING, 10);
		assertTrue(App.shows(R.string.screen_trip_ended_payment_waiting_header_cancel_el_payment));
		b.askEPayment(me);
		App.waitFor(CONFIRM, 10);
		for (int i = 0; i < 3; i++) {
			b.confirmEPayment(me, "0000");
		}
		App.waitFor(WAITING, 10);
		assertTrue(App.shows(R.string.screen_trip_ended_payment_waiting_error_confirm_codes_max));

		b.askEPayment(me);
		App.waitFor(CONFIRM, 10);
		App.tap(R.id.panelPaymentTips2);
		b.confirmEPayment(me, App.text(R.id.txtPaymentCode));
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		// the account paid 10.00 of 13.12 (a 5% tip), the rest is paid in cash, then the rating
		App.until("the surcharge", 5, () -> App.texts().containsAll(Arrays.asList("10.00 lv.", "3.12 lv.")));
		App.tap(R.id.btnBack2);
		App.waitToShow(R.string.screen_epayment_title_label, 5);
		JsonObject trip = b.customer(me).trips.get(0);
		assertEquals("E_PAYMENT", trip.get("paymentType").getAsString());
		assertEquals(1312, trip.get("tripCost").getAsLong());
		assertEquals(-1000, b.customer(me).transactions.get(1).get("amount").getAsLong());
	}
}
