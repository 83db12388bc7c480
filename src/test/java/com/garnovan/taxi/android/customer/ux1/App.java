package com.garnovan.taxi.android.customer.ux1;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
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
		Device.launch(LAT, LNG);
		Device.run(1);
		tap(R.id.btnWelcomeContinue);
		Device.run(7);
	}

	/** Starts the app and signs in with e-mail and password, as a user does on the login screen. */
	public static void startAndLogin(String email, String password) throws Exception {
		start();
		// a later start in the same test class finds the account of the earlier one remembered and signs in by itself
		waitUntil("the login or home screen", 15, () -> state().equals("ZZ_UI_STATE_LOGIN") || state().equals("ZZ_UI_STATE_HOME"));
		if (state().equals("ZZ_UI_STATE_LOGIN")) {
			tap(R.id.btnEmailSignUp);
			type(R.id.edtLoginUsernameValue, email);
			type(R.id.edtLoginPasswordValue, password);
			tap(R.id.btnLogin);
		}
		waitFor("ZZ_UI_STATE_HOME", 15);
	}

	/** Seeds an account on the backend stand-in. */
	public static Backend.Customer account(String email, String password) throws Exception {
		return Device.startBackend().account("{email:'" + email + "',password:'" + password + "',firstName:'Ann',lastName:'Lee',phoneNumber:'+359888123456',active:true}");
	}

	static boolean serviceSeeded;

	/** Seeds, once, the backend stand-in's taxi service around Sofia, so that the app finds a service at start. */
	public static Backend service() throws Exception {
		Backend b = Device.startBackend();
		if (!serviceSeeded) {
			serviceSeeded = true;
			b.area("{serviceID:7,processID:1,serviceName:'Sofia taxi',mbrBottomLeft:{latitude:42.5,longitude:23.1},mbrTopRight:{latitude:42.9,longitude:23.6}}");
		}
		return b;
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

	/** Runs the app until the condition holds, at most the given seconds. */
	public static void waitUntil(String what, double seconds, BooleanSupplier condition) {
		for (double s = 0; s < seconds && !condition.getAsBoolean(); s += 0.5) {
			Device.run(0.5);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("expected " + what + ", screen: " + Device.texts());
		}
	}

	public static View view(int id) {
		View v = Device.front().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + Device.front().getResources().getResourceEntryName(id) + " on the screen: " + Device.texts());
		}
		return v;
	}

	public static void tap(int id) {
		view(id).performClick();
		Device.run(0.5);
	}

	public static void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** A finger's tap on the middle of the view, through its window as the touch screen sends it. */
	public static void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Device.run(0.5);
	}

	/** Runs the app while a progress dialog shows, at most 20 seconds. */
	public static void settle() {
		for (int s = 0; s < 40 && progress(Device.front().getWindow().getDecorView()); s++) {
			Device.run(0.5);
		}
	}

	static boolean progress(View v) {
		boolean shown = v.isShown() && v.getId() == R.id.txtProgressDialogCommunicationMessage;
		for (int i = 0; v.isShown() && v instanceof ViewGroup && !shown && i < ((ViewGroup) v).getChildCount(); i++) {
			shown = progress(((ViewGroup) v).getChildAt(i));
		}
		return shown;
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

	/** Opens the menu and taps the row with the text on the page (its title id), e.g. a row that the server pushes. */
	public static void menu(int page, String row) {
		openMenu();
		ViewGroup pages = (ViewGroup) view(R.id.menuTable);
		for (int i = 0; i < pages.getChildCount() && !string(page).equals(((TextView) view(R.id.menuListTitle)).getText().toString()); i++) {
			pages.getChildAt(i).performClick();
			Device.run(0.2);
		}
		tap(row);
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
		TextView found = search(root, text);
		if (found == null) {
			throw new AssertionError("no text " + text + " on the screen: " + Device.texts());
		}
		return found;
	}

	static TextView search(View v, String text) {
		TextView found = v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? (TextView) v : null;
		for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; v.isShown() && found == null && i >= 0; i--) {
			found = search(((ViewGroup) v).getChildAt(i), text);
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
		System.setProperty("zxing.picture", file.getPath());
	}

	/** Presses the device's back key. */
	public static void back() {
		Device.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.run(0.5);
		settle();
	}

	public static String string(int id) {
		return Device.front().getString(id);
	}

	public static List<String> texts() {
		return Device.texts();
	}
}
