package com.garnovan.taxi.android.customer.ux1.uinew.screens.payment;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;

/** A trip paid in cash, and the rating the app asks for once the trip is paid. */
@RunWith(AppProcess.class)
public class CashPaymentTest {

	@Test
	public void payInCashAndRateTheDriver() throws Exception {
		String me = "cash@mail.example";
		Backend b = tripEnded(me);
		assertTrue(App.shows(R.string.screen_trip_ended_title));
		b.cash(me);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		App.waitToShow(R.string.screen_cash_payment_title_label, 5);
		assertTrue(App.texts().contains("12.50 lv."));
		rate(me);
	}
}
