package com.garnovan.taxi.android.customer.ux1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import com.garnovan.core.lib.LocAddressBeanFixed;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.backend.Backend;
import standin.device.Device;

/**
 * An order as the tests place and follow it: a customer, the taxi service around Sofia with a
 * free driver of his own near the device, and the order placed from the configure screen.
 */
public class Ride {

	public static final String PASSWORD = "secret1";

	/**
	 * Seeds the customer, the taxi service of the city and a free driver of his own near the
	 * device, with voice and e-payment and a picture (three times as high as wide); returns the
	 * driver's id.
	 */
	public static String seed(String email) throws Exception {
		Backend b = Device.startBackend();
		b.area("{serviceID:7,serviceName:'Taxi',serviceDescription:'City taxi',processID:1,logo:'logo%s.png',car_icon:'car%s.png',"
				+ "mbrBottomLeft:{latitude:42.5,longitude:23.1},mbrTopRight:{latitude:42.9,longitude:23.6}}");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(30, 90, BufferedImage.TYPE_INT_RGB), "png", png);
		b.file("/EasyTaxi/img/driver.png", png.toByteArray());
		String driver = "D" + App.account(email, PASSWORD).id;
		b.driver("{driverPersonalID:'" + driver + "',name:'Ivan Petrov',imageURL:'/img/driver.png',areaServiceID:7,taxiCompanyName:'Sofia Cab',"
				+ "driverAlias:'Vanko',carModel:'Skoda Octavia',carRegistrationNumber:'CA1234',latitude:42.69,longitude:23.31,driverCapabilities:'DRV_VOICE,DRV_EL_PAYMENT'}");
		return driver;
	}

	/** Seeds the customer and his driver (seed), starts the app, logs in and places an order; returns the driver's id. */
	public static String order(String email) throws Exception {
		String driver = seed(email);
		App.startAndLogin(email, PASSWORD);
		order();
		return driver;
	}

	/**
	 * Places an order from HOME, from the device's position to NDK: "new order"
	 * (tasksHelper.configureNewOrder, as the ux1 drop does), the destination set in the configure
	 * screen's request, and its Confirm button.
	 */
	public static void order() throws Exception {
		final SingletonsHolder h = TaxiCustomerApplication.getSingletonsHolder();
		// as HOME offers "new order": once the taxi service of the place is known
		App.until("the taxi service", 20, () -> U.isTaxiProcessAvailable(h.model));
		h.tasksHelper.configureNewOrder(1);
		App.waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 20);
		App.until("a service", 10, () -> h.model.getLocalOrderRequestInfo().getSelectedService() != null);
		h.model.getLocalOrderRequestInfo().setSecondLab(new LocAddressBeanFixed(42.6847, 23.319, "bulevard Bulgaria 1", "NDK", null));
		App.tap(R.id.btnNewOrderConfirm);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", 30);
	}

	/** Seeds the customer and his driver, who takes the order placed: the app follows him coming, his dialog closed. Returns his id. */
	public static String taken(String email) throws Exception {
		String driver = order(email);
		Device.backend.take(email, driver);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", 10);
		App.tap(R.id.btnBack2);
		return driver;
	}

	/** Seeds the customer and his driver, who takes the order placed to its end (12.50 lv.): the app waits for the payment. */
	public static Backend tripEnded(String email) throws Exception {
		String driver = order(email);
		Backend b = Device.backend;
		b.take(email, driver);
		b.arrive(email);
		b.startTrip(email);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING", 15);
		b.endTrip(email, 1250);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING", 10);
		return b;
	}

	/** On the rating dialog: a finger on the middle of the stars, then OK; the stand-in's trip gets the rating shown. */
	public static void rate(String email) throws Exception {
		RatingBar bar = (RatingBar) App.view(R.id.ratingDialogRatingBar);
		App.touch(bar);
		float stars = bar.getRating();
		assertTrue(stars > 0);
		App.tap(R.id.btnAction);
		JsonObject trip = Device.backend.customer(email).trips.get(0);
		App.until("the rating on the stand-in", 10, () -> trip.has("rating"));
		assertEquals(stars, trip.get("rating").getAsFloat(), 0);
	}
}
