package com.garnovan.taxi.android.customer.ux1;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
		Device.launch(latitude, longitude);
		Device.run(1);
		tap(R.id.btnWelcomeContinue);
		Device.run(7);
	}

	/** Starts the app and signs in with e-mail and password, as a user does on the login screen. */
	public static void startAndLogin(String email, String password) throws Exception {
		start();
		login(email, password);
	}

	/** Signs in with e-mail and password on the login screen. */
	public static void login(String email, String password) throws Exception {
		tap(R.id.btnEmailSignUp);
		type(R.id.edtLoginUsernameValue, email);
		type(R.id.edtLoginPasswordValue, password);
		tap(R.id.btnLogin);
		waitFor("ZZ_UI_STATE_HOME", 15);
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

	private static boolean taxiService;

	/**
	 * Seeds, once a run, a taxi service over Sofia (area 7) and two free taxis in it: D1 near the
	 * centre, D2 at the airport, 7 km away.
	 */
	public static Backend taxiService() throws Exception {
		Backend b = Device.startBackend();
		if (!taxiService) {
			taxiService = true;
			b.area("{serviceID:7,serviceName:'Sofia Taxi',serviceDescription:'Yellow cabs',processID:1,mbrBottomLeft:{latitude:42.6,longitude:23.2},mbrTopRight:{latitude:42.8,longitude:23.45}}");
			b.driver("{driverPersonalID:'D1',name:'Ivan',areaServiceID:7,latitude:42.699,longitude:23.323,driverCapabilities:'DRV_VOICE',carModel:'Skoda',carRegistrationNumber:'CA1234'}");
			b.driver("{driverPersonalID:'D2',name:'Petar',areaServiceID:7,latitude:42.6952,longitude:23.4062,driverCapabilities:'DRV_VOICE',carModel:'Dacia',carRegistrationNumber:'CA5678'}");
		}
		return b;
	}

	/** Seeds a saved address (POIBean) or order template (OrderTemplateBean) of an account: JSON with its id. */
	public static void saved(Map<Integer, JsonObject> list, String json) {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		list.put((o.has("poiID") ? o.get("poiID") : o.get("orderTemplateID")).getAsInt(), o);
	}

	/** Seeds an account on the backend stand-in. */
	public static Backend.Customer account(String email, String password) throws Exception {
		return Device.startBackend().account("{email:'" + email + "',password:'" + password + "',firstName:'Ann',lastName:'Lee',phoneNumber:'+359888123456',active:true}");
	}

	/** The visual state the app is in. */
	public static String state() {
		return TaxiCustomerApplication.getSingletonsHolder().model.getCurrentStateId();
	}

	/** Runs the app until it is in the given state, at most the given seconds. */
	public static void waitFor(String stateId, double seconds) {
		for (double s = 0; s < seconds && !stateId.equals(state()); s += 0.5) {
			Device.run(0.5);
		}
		if (!stateId.equals(state())) {
			throw new AssertionError("expected state " + stateId + " but is " + state() + ", screen: " + Device.texts());
		}
	}

	/** The view with the id that the screen shows (where screens share a layout), else the first one. */
	public static View view(int id) {
		View root = Device.front().getWindow().getDecorView();
		View v = shown(root, id, null);
		v = v != null ? v : root.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + Device.front().getResources().getResourceEntryName(id) + " on the screen: " + Device.texts());
		}
		return v;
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

	/** Taps what shows the text, the top one where several do: the control or list row that holds it. */
	public static void tap(String text) {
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

	/** Types the text into the field and presses Enter. */
	public static void enter(int id, String text) {
		type(id, text);
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			view(id).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
		}
		Device.run(0.5);
	}

	/** Drags a finger from the middle of one view to the middle of another, which may show once touched. */
	public static void drag(int from, int to) {
		float[] a = middle(view(from));
		touch(MotionEvent.ACTION_DOWN, a[0], a[1]);
		float[] b = middle(view(to));
		moveAndLift(a[0], a[1], b[0], b[1]);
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

	/** Runs the app until the condition holds, at most the given seconds. */
	public static void until(String what, double seconds, Callable<Boolean> condition) throws Exception {
		for (double s = 0; s < seconds && !condition.call(); s += 0.5) {
			Device.run(0.5);
		}
		if (!condition.call()) {
			throw new AssertionError(what + " did not happen in state " + state() + ", screen: " + Device.texts());
		}
	}

	public static void tap(int id) {
		view(id).performClick();
		Device.run(0.5);
	}

	public static void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	public static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	public static List<String> texts() {
		return Device.texts();
	}
}
