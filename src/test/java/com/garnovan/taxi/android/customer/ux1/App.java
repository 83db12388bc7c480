package com.garnovan.taxi.android.customer.ux1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.preferences.CustomerUXPreferences;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition.MenuAdapter;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition.MenuItemDefinition;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition.MenuPageDefinition;

import java.util.List;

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

	/** Opens the menu drawer and taps the item of the page, both given by their names' string ids. */
	public static void menu(int pageNameId, int itemNameId) {
		((SlidingDrawer) view(R.id.slidingDrawer1)).open();
		Device.run(0.5);
		MenuPageDefinition[] pages = MenuPageDefinition.getPages();
		for (int i = 0; i < pages.length; i++) {
			if (pages[i].menuNameId == pageNameId) {
				((ViewGroup) view(R.id.menuTable)).getChildAt(i).performClick();
			}
		}
		ListView list = (ListView) view(R.id.menuList);
		MenuItemDefinition[] items = ((MenuAdapter) list.getAdapter()).getActivePage().getChildren();
		for (int i = 0; i < items.length; i++) {
			if (items[i].menuNameId == itemNameId) {
				list.performItemClick(null, i, i);
			}
		}
		Device.run(1);
	}

	/** Seeds an account on the backend stand-in. */
	public static Backend.Customer account(String email, String password) throws Exception {
		return Device.startBackend().account("{email:'" + email + "',password:'" + password + "',firstName:'Ann',lastName:'Lee',phoneNumber:'+359888123456',active:true}");
	}

	/** What the app keeps in its preferences (the stored login). */
	public static CustomerUXPreferences preferences() {
		return TaxiCustomerApplication.getSingletonsHolder().uxpreferences;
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
		for (double s = 0; s < seconds && !shows(stringId); s += 0.5) {
			Device.run(0.5);
		}
		if (!shows(stringId)) {
			throw new AssertionError("expected " + Device.front().getText(stringId) + " on the screen: " + texts());
		}
	}
}
