package com.garnovan.taxi.android.customer.ux1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.view.KeyEvent;
import android.widget.AdapterView;

import com.garnovan.taxi.android.customer.ux1.preferences.CustomerUXPreferences;
import com.garnovan.taxi.android.lib.map.map_impl_mapbox.MapComponentMapboxMarkers;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.device.Device;

/** The app as a user drives it in the tests: through its screens, on the device stand-in. */
public class App {

	/** Sofia's centre, where the backend stand-in's places are. */
	public static final double LAT = 42.6977, LNG = 23.3219;

	/** Starts the app from its launcher and passes the first-run welcome screen. */
	public static void start() throws Exception {
		start(LAT, LNG);
	}

	/** Starts the app on a device at the given position and passes the first-run welcome screen. */
	public static void start(double latitude, double longitude) throws Exception {
		welcome(latitude, longitude);
		Device.run(7);
	}

	/** Starts the app from its launcher on a device at the given position and taps Continue on the first-run welcome screen. */
	public static void welcome(double latitude, double longitude) throws Exception {
		Device.launch(latitude, longitude);
		Device.run(1);
		tap(R.id.btnWelcomeContinue);
	}

	/** Starts the app and signs in with e-mail and password, as a user does on the login screen. */
	public static void startAndLogin(String email, String password) throws Exception {
		start();
		login(email, password);
		waitFor("ZZ_UI_STATE_HOME", 15);
	}

	/** On the login screen: chooses e-mail, types the e-mail and password and taps Log in. */
	public static void login(String email, String password) {
		tap(R.id.btnEmailSignUp);
		type(R.id.edtLoginUsernameValue, email);
		type(R.id.edtLoginPasswordValue, password);
		tap(R.id.btnLogin);
	}

	/** What the app keeps in its preferences (the stored login). */
	public static CustomerUXPreferences preferences() {
		return TaxiCustomerApplication.getSingletonsHolder().uxpreferences;
	}

	/** Seeds an account on the backend stand-in. */
	public static Backend.Customer account(String email, String password) throws Exception {
		return Device.startBackend().account("{email:'" + email + "',password:'" + password + "',firstName:'Ann',lastName:'Lee',phoneNumber:'+359888123456',active:true}");
	}

	/** Seeds the taxi service (taxiService) and an account with the password secret1. */
	public static Backend seed(String email) throws Exception {
		account(email, "secret1");
		return taxiService();
	}

	/** Seeds the taxi service and an account (seed), starts the app and signs in with it. */
	public static Backend seedAndLogin(String email) throws Exception {
		Backend b = seed(email);
		startAndLogin(email, "secret1");
		return b;
	}

	/** The visual state the app is in. */
	public static String state() {
		return TaxiCustomerApplication.getSingletonsHolder().model.getCurrentStateId();
	}

	/** Runs the app until it is in the given state, at most the given seconds. */
	public static void waitFor(String stateId, double seconds) {
		until("state " + stateId, seconds, () -> stateId.equals(state()));
	}

	/** What until waits for: a check, which may throw a checked exception (X) that until passes on. */
	public interface Condition<X extends Exception> {
		boolean holds() throws X;
	}

	/** Runs the app until the condition holds, at most the given seconds. */
	public static <X extends Exception> void until(String what, double seconds, Condition<X> condition) throws X {
		for (double s = 0; s < seconds && !condition.holds(); s += 0.5) {
			Device.run(0.5);
		}
		if (!condition.holds()) {
			throw new AssertionError("waited " + seconds + " s for " + what + " but it did not happen; state " + state() + ", screen: " + Device.texts());
		}
	}

	/** The view with the id that the screen shows (where screens share a layout), else the first one. */
	public static View view(int id) {
		View v = shown(id);
		v = v != null ? v : Device.front().getWindow().getDecorView().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + Device.front().getResources().getResourceEntryName(id) + " on the screen: " + Device.texts());
		}
		return v;
	}

	/** The shown view with the id (of the dialogs, the top one), or null. */
	public static View shown(int id) {
		return shown(Device.front().getWindow().getDecorView(), id, null);
	}

	/** The last shown view with the id, or with the text where the id is 0. */
	static View shown(View v, int id, String text) {
		View found = null;
		if (v.isShown()) {
			if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				found = v;
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View child = shown(((ViewGroup) v).getChildAt(i), id, text);
				found = child != null ? child : found;
			}
		}
		return found;
	}

	/** The shown view with the id; an error where the screen shows none. */
	static View showing(int id) {
		View v = shown(id);
		if (v == null) {
			throw new AssertionError("no shown " + Device.front().getResources().getResourceEntryName(id) + " on the screen: " + Device.texts());
		}
		return v;
	}

	/** Clicks the shown view with the id. */
	public static void tap(int id) {
		showing(id).performClick();
		Device.run(0.5);
	}

	public static void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** A finger's tap on the middle of the view, through its window as the touch screen sends it. */
	public static void touch(View v) {
		float[] at = middle(v);
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		Device.run(0.5);
	}

	/** Runs the app while a progress dialog shows, at most 20 seconds. */
	public static void settle() {
		try {
			until("the progress dialog to close", 20, () -> shown(R.id.txtProgressDialogCommunicationMessage) == null);
		} catch (AssertionError stillShown) {
			// settle only waits: the test goes on with the dialog shown
		}
	}

	/** Opens the sliding menu with a tap on its handle. */
	public static void openMenu() {
		settle();
		if (!"ZZ_UI_STATE_MENU".equals(state())) {
			touch(view(R.id.btnHandle));
			waitFor("ZZ_UI_STATE_MENU", 5);
		}
	}

	/** Opens the menu and taps the row (its text id) on the page (its title id). */
	public static void menu(int page, int row) {
		menu(page, string(row));
	}

	/** Opens the menu and taps the row (its text) on the page (its title id). */
	public static void menu(int page, String row) {
		openMenu();
		ViewGroup pages = (ViewGroup) view(R.id.menuTable);
		for (int i = 0; i < pages.getChildCount() && !string(page).equals(((TextView) view(R.id.menuListTitle)).getText().toString()); i++) {
			pages.getChildAt(i).performClick();
			Device.run(0.2);
		}
		tap(row);
	}

	/** Presses the device's back key. */
	public static void back() {
		Device.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.run(0.5);
		settle();
	}

	/** Taps the text shown on the screen. */
	public static void tap(String text) {
		touch(find(Device.front().getWindow().getDecorView(), text));
		settle();
	}

	/** Taps the text on the popup window shown last. */
	public static void tapPopup(String text) {
		touch(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text));
		settle();
	}

	/** The shown view under root that shows the text, the topmost where several do. */
	public static TextView find(View root, String text) {
		TextView found = (TextView) shown(root, 0, text);
		if (found == null) {
			throw new AssertionError("no text " + text + " on the screen: " + Device.texts());
		}
		return found;
	}

	/** The message of the toast shown last, or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.txtToastMessage)).getText().toString();
	}

	/** Holds the QR code of the text in front of the scanner's camera: the picture that the scanner stand-in reads. */
	public static void scanning(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < code.getWidth(); x++) {
			for (int y = 0; y < code.getHeight(); y++) {
				picture.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
			}
		}
		File file = File.createTempFile("qrcode", ".png");
		file.deleteOnExit();
		ImageIO.write(picture, "png", file);
		System.setProperty(CaptureActivity.PICTURE_PROPERTY, file.getPath());
	}

	public static String string(int id) {
		return Device.front().getString(id);
	}

	public static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	public static List<String> texts() {
		return Device.texts();
	}

	/** Whether the screen shows the string resource's text. */
	public static boolean shows(int stringId) {
		return texts().contains(Device.front().getText(stringId).toString().trim());
	}

	/** Runs the app until the screen shows the string resource's text, at most the given seconds. */
	public static void waitToShow(int stringId, double seconds) {
		until(Device.front().getText(stringId) + " on the screen", seconds, () -> shows(stringId));
	}

	/** ux1: drags "new order" onto the circle, which opens the order at the device's address. */
	public static void newOrder() throws Exception {
		until("the new order button", 20, () -> view(R.id.imgDragAndDropNewOrder).isShown());
		drag(R.id.imgDragAndDropNewOrder, R.id.txtDragAndDropArea);
		waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 10);
	}

	/** ux1, on the new order: finds the destination by text search and takes the result with the given address. */
	public static void destination(String search, final String address) throws Exception {
		tap(R.id.panelSelectEndPoint);
		tap("Search");
		enter(R.id.edtSelectPOITabSearch, search);
		until("the search result", 10, () -> texts().contains(address));
		tap(address);
		tap("Use this place");
		waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 5);
	}

	/**
	 * Seeds a taxi service over Sofia (area 7) and two free taxis in it: D1 near the centre, D2 at
	 * the airport, 7 km away.
	 */
	public static Backend taxiService() throws Exception {
		Backend b = Device.startBackend();
		b.area("{serviceID:7,serviceName:'Sofia Taxi',serviceDescription:'Yellow cabs',processID:1,mbrBottomLeft:{latitude:42.6,longitude:23.2},mbrTopRight:{latitude:42.8,longitude:23.45}}");
		b.driver("{driverPersonalID:'D1',name:'Ivan',areaServiceID:7,latitude:42.699,longitude:23.323,driverCapabilities:'DRV_VOICE',carModel:'Skoda',carRegistrationNumber:'CA1234'}");
		b.driver("{driverPersonalID:'D2',name:'Petar',areaServiceID:7,latitude:42.6952,longitude:23.4062,driverCapabilities:'DRV_VOICE',carModel:'Dacia',carRegistrationNumber:'CA5678'}");
		return b;
	}

	/** The points of the markers on the map, as "latitude,longitude". */
	public static List<String> markers() throws Exception {
		Field markers = MapComponentMapboxMarkers.class.getDeclaredField("markers"), point = Marker.class.getDeclaredField("point");
		markers.setAccessible(true);
		point.setAccessible(true);
		List<String> res = new ArrayList<String>();
		for (Object m : ((Map<?, ?>) markers.get(MainActivityTmp.getMapWrapper().getMapComponent())).values()) {
			LatLng p = (LatLng) point.get(m);
			res.add(p.getLatitude() + "," + p.getLongitude());
		}
		return res;
	}

	/** Runs the step, which is to end the app's process with the exit code 0. */
	public static void exits(Runnable step) {
		try {
			step.run();
			throw new AssertionError("the app goes on");
		} catch (Device.Exit exit) {
			assertEquals(0, exit.code);
		}
	}

	/** Types the text into the field and presses Enter. */
	public static void enter(int id, String text) {
		type(id, text);
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			view(id).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
		}
		Device.run(0.5);
	}

	/** Drags a finger from the middle of one view to the middle of another, which may show once touched, through the window. */
	public static void drag(int from, int to) {
		float[] a = middle(view(from));
		touch(MotionEvent.ACTION_DOWN, a[0], a[1]);
		float[] b = middle(view(to));
		moveAndLift(a[0], a[1], b[0], b[1]);
	}

	/**
	 * Drags the shown view with the first id onto the view with the second, the finger's touches
	 * sent to the dragged view itself (in window coordinates), as the order's drag menu takes them.
	 */
	public static void dragView(int id, int targetId) {
		View v = showing(id);
		float[] a = middle(v);
		touch(v, MotionEvent.ACTION_DOWN, a[0], a[1]);
		float[] b = middle(view(targetId));
		for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			touch(v, action, b[0], b[1]);
		}
	}

	/** One touch event at (x, y) in the window, sent to the view itself. */
	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		Device.run(0.3);
	}

	/** Moves a finger across the screen, from (x1, y1) to (x2, y2) in the window. */
	public static void swipe(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		moveAndLift(x1, y1, x2, y2);
	}

	static void moveAndLift(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** One touch event at (x, y) in the window. */
	public static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		Device.front().dispatchTouchEvent(event);
		event.recycle();
		Device.run(0.2);
	}

	/** The middle of the view, in the window. */
	public static float[] middle(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
	}

	/** Clicks what shows the text, the top one where several do: the control or list row that holds it. */
	public static void press(String text) {
		View v = shown(Device.front().getWindow().getDecorView(), 0, text);
		if (v == null) {
			throw new AssertionError("no " + text + " on the screen: " + Device.texts());
		}
		View row = v;
		while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			row.performClick();
		}
		Device.run(0.5);
	}
}
