package com.garnovan.taxi.android.customer.ux1.uinew.screens.payment;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import android.widget.RatingBar;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;
import standin.device.Device;

/** Job 22 paid in cash, and job 23: the rating the app asks for once the trip is paid. */
@RunWith(AppProcess.class)
public class CashPaymentTest {

	@Test
	public void payInCashAndRateTheDriver() throws Exception {
		String me = "cash@mail.example", driver = seed(me);
		order(me);
		Backend b = Device.backend;
		b.take(me, driver);
		b.arrive(me);
		b.startTrip(me);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING", 15);
		b.endTrip(me, 1250);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING", 10);
		assertTrue(App.texts().contains(text(R.string.screen_trip_ended_title)));
		b.cash(me);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		untilShown(R.string.screen_cash_payment_title_label, 5);
		assertTrue(App.texts().contains("12.50 lv."));
		float stars = ((RatingBar) touch(R.id.ratingDialogRatingBar, 0.5)).getRating();
		assertTrue(stars > 0);
		tap(R.id.btnAction);
		JsonObject trip = b.customer(me).trips.get(0);
		until("the rating on the stand-in", 10, () -> trip.has("rating"));
		assertEquals(stars, trip.get("rating").getAsFloat(), 0);
	}
}
