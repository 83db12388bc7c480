/*
 * Rates the driver of a completed trip from the last trips in the sliding drawer. seed, PASSWORD
 * and rate come from the static import of Ride; here seed returns the ID of the driver the trip is
 * given to.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.reports;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;

import android.widget.SlidingDrawer;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;
import standin.device.Device;

/** Rating the driver of a past trip from the menu's last trips. */
@RunWith(AppProcess.class)
public class TripReportRatingTest {

	@Test
	public void rateTheDriverLaterFromTheLastTrips() throws Exception {
		String me = "later@mail.example", driver = seed(me);
		Backend b = Device.backend;
		// A completed cash trip from an hour ago, driven by the seeded driver.
		b.trip(me, "{orderID:'41',time:" + (System.currentTimeMillis() - 3600000) + ",orderStatus:'COMPLETED',startAddress:'ploshtad Sveta Nedelya 1',"
				+ "destAddress:'bulevard Bulgaria 1',tripCost:1250,tripDistance:'1.5',tripDuration:'9',driverPersonalID:'" + driver + "',paymentType:'CASH'}");
		App.startAndLogin(me, PASSWORD);
		((SlidingDrawer) App.view(R.id.slidingDrawer1)).open();
		App.press("Last trips");
		// The list arrives from the server, so the test waits for the trip's destination before
		// pressing it.
		App.until("the trip", 10, () -> App.texts().contains("bulevard Bulgaria 1"));
		App.press("bulevard Bulgaria 1");
		App.tap(R.id.panelRatingBarDriver);
		rate(me);
	}
}
