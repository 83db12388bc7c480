package com.garnovan.taxi.android.customer.ux1;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnovan.core.lib.LocAddressBeanFixed;
import com.garnovan.taxi.android.customer.ux1.utils.U;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.backend.Backend;
import standin.device.Device;

/**
 * An order as the tests place and follow it: a customer, the taxi service around Sofia with a
 * free driver of his own near the device, and the order placed from the configure screen.
 */
public class Ride {

	public static final String PASSWORD = "secret1";

	private static Backend seeded;

	/**
	 * Seeds the customer, the taxi service of the city (once) and a free driver of his own near
	 * the device, with voice and e-payment and a picture (three times as high as wide); returns the
	 * driver's id.
	 */
	public static String seed(String email) throws Exception {
		Backend b = Device.startBackend();
		if (seeded != b) {
			seeded = b;
			b.area("{serviceID:7,serviceName:'Taxi',serviceDescription:'City taxi',processID:1,logo:'logo%s.png',car_icon:'car%s.png',"
					+ "mbrBottomLeft:{latitude:42.5,longitude:23.1},mbrTopRight:{latitude:42.9,longitude:23.6}}");
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(30, 90, BufferedImage.TYPE_INT_RGB), "png", png);
			b.file("/EasyTaxi/img/driver.png", png.toByteArray());
		}
		String driver = "D" + App.account(email, PASSWORD).id;
		b.driver("{driverPersonalID:'" + driver + "',name:'Ivan Petrov',imageURL:'/img/driver.png',areaServiceID:7,taxiCompanyName:'Sofia Cab',"
				+ "driverAlias:'Vanko',carModel:'Skoda Octavia',carRegistrationNumber:'CA1234',latitude:42.69,longitude:23.31,driverCapabilities:'DRV_VOICE,DRV_EL_PAYMENT'}");
		return driver;
	}

	/** Starts the app, logs in and places an order. */
	public static void order(String email) throws Exception {
		login(email);
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		order();
	}

	/**
	 * Places an order from HOME, from the device's position to NDK: "new order"
	 * (tasksHelper.configureNewOrder, as the ux1 drop does), the destination set in the configure
	 * screen's request, and its Confirm button.
	 */
	public static void order() throws Exception {
		final SingletonsHolder h = TaxiCustomerApplication.getSingletonsHolder();
		// as HOME offers "new order": once the taxi service of the place is known
		until("the taxi service", 20, () -> U.isTaxiProcessAvailable(h.model));
		h.tasksHelper.configureNewOrder(1);
		App.waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 20);
		until("a service", 10, () -> h.model.getLocalOrderRequestInfo().getSelectedService() != null);
		h.model.getLocalOrderRequestInfo().setSecondLab(new LocAddressBeanFixed(42.6847, 23.319, "bulevard Bulgaria 1", "NDK", null));
		tap(R.id.btnNewOrderConfirm);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", 30);
	}

	/** Starts the app and signs in with e-mail and password on the login screen. */
	public static void login(String email) throws Exception {
		App.start();
		App.tap(R.id.btnEmailSignUp);
		App.type(R.id.edtLoginUsernameValue, email);
		App.type(R.id.edtLoginPasswordValue, PASSWORD);
		App.tap(R.id.btnLogin);
	}

	/** Runs the app until the condition holds, at most the given seconds. */
	public static void until(String what, double seconds, Callable<Boolean> condition) throws Exception {
		for (double s = 0; s < seconds && !condition.call(); s += 0.5) {
			Device.run(0.5);
		}
		assertTrue(what + ", state " + App.state() + ", screen: " + App.texts(), condition.call());
	}

	/** Runs the app until the screen shows the text of the string resource. */
	public static void untilShown(int stringId, double seconds) throws Exception {
		until("shows " + text(stringId), seconds, () -> App.texts().contains(text(stringId)));
	}

	public static String text(int stringId) {
		return Device.front().getString(stringId).trim();
	}

	/** The shown view with the id (of the dialogs, the top one), or null. */
	public static View shown(int id) {
		return shown(Device.front().getWindow().getDecorView(), id);
	}

	private static View shown(View v, int id) {
		View res = null;
		if (v.isShown()) {
			res = v.getId() == id ? v : null;
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View c = shown(((ViewGroup) v).getChildAt(i), id);
				res = c != null ? c : res;
			}
		}
		return res;
	}

	/** Taps the shown view with the id. */
	public static void tap(int id) {
		View v = shown(id);
		assertTrue("no shown " + Device.front().getResources().getResourceEntryName(id) + " on " + App.texts(), v != null);
		v.performClick();
		Device.run(0.5);
	}

	/** Taps the shown text: its list row or the view itself. */
	public static void tapText(String text) {
		View v = shownText(Device.front().getWindow().getDecorView(), text);
		assertTrue("no shown " + text + " on " + App.texts(), v != null);
		for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int at = list.getPositionForView(row);
				list.performItemClick(row, at, list.getItemIdAtPosition(at));
				Device.run(0.5);
				return;
			}
		}
		v.performClick();
		Device.run(0.5);
	}

	private static View shownText(View v, String text) {
		View res = null;
		if (v.isShown()) {
			res = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
			for (int i = 0; res == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				res = shownText(((ViewGroup) v).getChildAt(i), text);
			}
		}
		return res;
	}

	/** Drags the shown view with the first id onto the view with the second, as a finger does. */
	public static void drag(int id, int targetId) {
		View v = shown(id);
		assertTrue("no shown " + Device.front().getResources().getResourceEntryName(id) + " on " + App.texts(), v != null);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		touch(v, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
		View target = shown(targetId);
		target.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			touch(v, action, at[0] + target.getWidth() / 2, at[1] + target.getHeight() / 2);
		}
	}

	/** Touches the shown view with the id at the given fraction of its width, as a finger does. */
	public static View touch(int id, double across) {
		View v = shown(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			touch(v, action, at[0] + (int) (v.getWidth() * across), at[1] + v.getHeight() / 2);
		}
		return v;
	}

	private static void touch(View v, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		Device.run(0.3);
	}

	public static String shownText(int id) {
		return ((TextView) shown(id)).getText().toString();
	}
}
