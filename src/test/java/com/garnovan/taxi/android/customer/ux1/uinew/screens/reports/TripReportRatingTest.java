package com.garnovan.taxi.android.customer.ux1.uinew.screens.reports;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import android.widget.RatingBar;
import android.widget.SlidingDrawer;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;
import standin.device.Device;

/** Job 23 later on: rating the driver of a past trip from the menu's last trips. */
@RunWith(AppProcess.class)
public class TripReportRatingTest {

	@Test
	public void rateTheDriverLaterFromTheLastTrips() throws Exception {
		String me = "later@mail.example", driver = seed(me);
		Backend b = Device.backend;
		b.trip(me, "{orderID:'41',time:" + (System.currentTimeMillis() - 3600000) + ",orderStatus:'COMPLETED',startAddress:'ploshtad Sveta Nedelya 1',"
				+ "destAddress:'bulevard Bulgaria 1',tripCost:1250,tripDistance:'1.5',tripDuration:'9',driverPersonalID:'" + driver + "',paymentType:'CASH'}");
		login(me);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		((SlidingDrawer) shown(R.id.slidingDrawer1)).open();
		tapText("Last trips");
		until("the trip", 10, () -> App.texts().contains("bulevard Bulgaria 1"));
		tapText("bulevard Bulgaria 1");
		tap(R.id.panelRatingBarDriver);
		float stars = ((RatingBar) touch(R.id.ratingDialogRatingBar, 0.5)).getRating();
		assertTrue(stars > 0);
		tap(R.id.btnAction);
		JsonObject trip = b.customer(me).trips.get(0);
		until("the rating on the stand-in", 10, () -> trip.has("rating"));
		assertEquals(stars, trip.get("rating").getAsFloat(), 0);
	}
}
