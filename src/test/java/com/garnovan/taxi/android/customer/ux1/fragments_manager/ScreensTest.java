/*
 * Walks a signed-in app through a fixed list of steps and then through every dialog type,
 * collecting the main view's fragments that were shown along the way. STEPS mixes three kinds of
 * step, told apart by prefix. After each step, the fragments that belong to the state are asserted
 * visible and added to a set. openDialogs then shows each DialogType and finds its view as the new
 * top child of a dialog host. The splash state comes last, and the test passes only if the set
 * holds as many fragments as the main view has, once per branding.
 */
package com.garnovan.taxi.android.customer.ux1.fragments_manager;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.api.exceptions.EasyTaxiUnautorizedException;
import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.model.ExternalLink;
import com.garnovan.taxi.android.customer.ux1.model.TmpServerExternalTexts1;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.PopupGoogleAccountsAdapter;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition.MenuItemDefinition;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition.MenuPageDefinition;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.ui.IFragment;
import com.garnovan.taxi.customer.lib.DialogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.device.Device;

/**
 * Every screen of MainViewWithFragments and every dialog view of DialogManager opens, from the
 * app's launcher, signed in, in both brandings.
 */
@RunWith(AppProcess.class)
public class ScreensTest {

	/** Each step goes to a state, opens a menu row by its method, or taps the shown view of that id name. */
	static final String[] STEPS = {"ZZ_UI_STATE_REGISTER", "ZZ_UI_STATE_LOGIN", "ZZ_UI_STATE_HOME", "ZZ_UI_STATE_MENU", "ZZ_UI_STATE_HELP",
			"ZZ_UI_STATE_TEMPLATE_LIST", "ZZ_UI_STATE_TEMPLATE_LIST_SELECT", "ZZ_UI_STATE_TEMPLATE_NEW", "panelSelectStartPoint",
			"ZZ_UI_STATE_CONFIGURE_ORDER", "ZZ_UI_STATE_WIZARD_SELECT_ORDER_END_POINT", "ZZ_UI_STATE_UPDATE_ORDER_START_POINT",
			"ZZ_UI_STATE_UPDATE_ORDER_END_POINT", "show_single_menu_page", "show_old_single_menu_page",
			"ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER", "ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", "ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT",
			"ZZ_CUSTOMER_STATE_ORDER_ON_START", "ZZ_CUSTOMER_STATE_ORDER_TRAVELLING", "ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING",
			"ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING", "ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT", "ZZ_UI_STATE_HOME"};

	@Test
	public void everyScreenAndDialogOpens() throws Exception {
		openAll();
	}

	/**
	 * The same walk with the ux3 application class, so the second branding's screens and dialogs
	 * are checked too.
	 */
	@Test
	@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
	public void everyScreenAndDialogOpensInUx3() throws Exception {
		openAll();
	}

	static void openAll() throws Exception {
		App.account("ann@mail.example", "secret1");
		App.startAndLogin("ann@mail.example", "secret1");
		// The activity keeps its views in a private map, so reflection reads it. The first value
		// is taken as the main view.
		Field views = MainActivityTmp.class.getDeclaredField("viewsWithFragments");
		views.setAccessible(true);
		AbstractViewWithFragments main = (AbstractViewWithFragments) ((Map<?, ?>) views.get(MainActivityTmp.getInstance())).values().iterator().next();
		Set<IFragment> opened = new HashSet<IFragment>();
		for (String step : STEPS) {
			// A ZZ_ prefix names a visual state, show_ a menu method, and anything else a view id
			// name resolved in the front activity's package.
			if (step.startsWith("ZZ_")) {
				U.goToVisualState(step);
			} else if (step.startsWith("show_")) {
				menuRow(step);
			} else {
				App.shown(Device.front().getResources().getIdentifier(step, "id", Device.front().getPackageName())).performClick();
			}
			// Half a second of device time lets the new state's fragments appear before they are
			// checked.
			Device.run(0.5);
			opened.addAll(shownFragments(main, App.state()));
		}
		openDialogs();
		// last, as the splash signs in again with the stored account
		U.goToVisualState("ZZ_UI_STATE_SPLASH");
		Device.run(0.1);
		opened.addAll(shownFragments(main, "ZZ_UI_STATE_SPLASH"));
		// Sizes are compared rather than sets: every fragment added comes from main.fragments, so
		// an equal size means none was missed.
		assertEquals(main.fragments.size(), opened.size());
	}

	/** The fragments of the state, each asserted shown. */
	static Set<IFragment> shownFragments(AbstractViewWithFragments main, String state) {
		// The app must already be in the requested state, so a step that did not reach its state
		// fails here.
		assertEquals(state, App.state());
		Set<IFragment> shown = new HashSet<IFragment>();
		for (IFragment fragment : main.fragments) {
			// Every fragment that belongs to the state must also be visible now; the failure
			// message names the state and the fragment.
			if (fragment.isVisible(state)) {
				assertTrue(state + ": " + fragment, fragment.isVisible());
				shown.add(fragment);
			}
		}
		// A state that shows no fragment of the main view counts as a failure.
		assertFalse(state, shown.isEmpty());
		return shown;
	}

	/** Opens the first menu row that the given method shows, as the menu does. */
	static void menuRow(String method) throws Exception {
		SingletonsHolder holder = TaxiCustomerApplication.getSingletonsHolder();
		for (MenuPageDefinition page : MenuPageDefinition.getPages()) {
			for (MenuItemDefinition row : page.getChildren()) {
				// Only rows with a screen class count, and the first such row for the method is
				// used.
				if (method.equals(row.methodName) && row.menuScreenClass != null) {
					holder.model.setCurrentMenuItemDefinition(row);
					// The method is looked up by name on the tasks helper's runtime class with no
					// parameters, so a method that takes arguments is not found and the call
					// throws.
					holder.tasksHelper.getClass().getMethod(method).invoke(holder.tasksHelper);
					return;
				}
			}
		}
		// Reached only when no page has a row with this method and a screen class.
		fail("no menu row " + method);
	}

	/**
	 * Shows each dialog type with the arguments its callers pass, and finds it shown with a text
	 * and a button. USER_CONFIRM_SEND_ORDER_WITH_NEAR_POINTS is left out: nothing shows it and
	 * NormalDialogView has no case for it.
	 */
	static void openDialogs() throws Exception {
		SingletonsHolder holder = TaxiCustomerApplication.getSingletonsHolder();
		// The seven hosts a dialog view can be added to; the test does not assume which host a
		// type uses.
		int[] hosts = {R.id.panelDialogHosts0, R.id.panelDialogHosts1, R.id.panelDialogHosts2, R.id.panelDialogHosts3, R.id.panelDialogHosts4,
				R.id.panelDialogHosts5, R.id.panelDialogHosts6};
		for (DialogType type : DialogType.values()) {
			if (type == DialogType.USER_CONFIRM_SEND_ORDER_WITH_NEAR_POINTS) {
				continue;
			}
			// The top child of each host is recorded before the dialog is shown, so the dialog is
			// found as the host's top child that changed.
			View[] before = new View[hosts.length];
			for (int i = 0; i < hosts.length; i++) {
				before[i] = top((ViewGroup) App.view(hosts[i]));
			}
			Object[] args = args(type);
			// A single Throwable argument marks the exception types, which go through the standard
			// error dialog instead of showDialog.
			if (args.length == 1 && args[0] instanceof Throwable) {
				holder.dialogManager.showStandardErrorDialog((Throwable) args[0]);
			} else {
				holder.dialogManager.showDialog(null, type, args);
			}
			// A fifth of a second of device time lets the dialog view be added.
			Device.run(0.2);
			View dialog = null;
			// The first host whose top child differs from before gives the dialog. If none
			// differs, dialog stays null and the assertion below fails.
			for (int i = 0; i < hosts.length && dialog == null; i++) {
				View now = top((ViewGroup) App.view(hosts[i]));
				dialog = now != before[i] ? now : null;
			}
			assertTrue(type + " shown", dialog != null && dialog.isShown());
			assertTrue(type + " has a button", has(dialog, Button.class));
			assertTrue(type + " has a text", has(dialog, TextView.class));
		}
	}

	/** The arguments the code passes with each dialog type; an exception goes to showStandardErrorDialog. */
	static Object[] args(DialogType type) {
		// Types without a case fall to default and get an empty argument array.
		switch (type) {
		case EXCEPTION_NETWORK:
			return new Object[] {new EasyTaxiNetworkException(new IOException("down"))};
		case EXCEPTION_SERVICE_REQUEST_FAILED:
			return new Object[] {new EasyTaxiServiceRequestFailed(500, "error")};
		case EXCEPTION_UNAUTORIZED:
			return new Object[] {new EasyTaxiUnautorizedException("login")};
		case EXCEPTION_UNKNOWN:
			return new Object[] {new IllegalStateException()};
		case ERROR_CANNOT_UPGRADE_ANCIENT_MODULES_OK:
		case ERROR_CANNOT_UPGRADE_ANCIENT_MODULES_RETRY:
		case INFO_REQUIRE_RESTART_AFTER_UPGRADE:
			return new Object[] {921};
		case FACEBOOK_LOGIN_FAILED_CANCELED:
		case FACEBOOK_LOGIN_FAILED_ERROR:
			return new Object[] {1};
		case GOOGLE_LOGIN_SELECT_ACCOUNT:
			return new Object[] {new PopupGoogleAccountsAdapter(MainActivityTmp.getInstance(), R.layout.google_accounts_list_item,
					new ArrayList<String>(Arrays.asList("ann@mail.example", "bob@mail.example"))), (AdapterView.OnItemClickListener) null};
		case GOOGLE_LOGIN_DIFF_EMAILS:
			return new Object[] {"ann@mail.example", "bob@mail.example", "bob@mail.example"};
		case RESOLVE_ADDRESS_ERROR:
		case RESOLVE_ADDRESS_ZERO_RESULTS:
			return new Object[] {"\n(debug - search: Vitosha)"};
		case UPDATE_DRIVER_RATING:
			return new Object[] {7, 4.0f};
		case ENTER_POI_NAME_UX1:
		case HANDLE_POI_EQUALS_UX1:
			return new Object[] {"Home"};
		case COMMON_ERROR_DIALOG_OK_V2:
			return new Object[] {R.string.dialog_voucher_error_title, R.string.dialog_voucher_error_internal_error, 500};
		case INJECTED_EVENT_VOUCHER_CODE:
			return new Object[] {new ExternalLink(ExternalLink.TYPE_VOUCHER_LINK, "V100", null)};
		case INJECTED_EVENT_TRACKING_CODE:
			return new Object[] {new ExternalLink(ExternalLink.TYPE_DRIVER_TRACKING_LINK, "T100", null)};
		case DRIVER_LIST_CHANGE:
			return new Object[] {801, 825, "7", "Ivan"};
		case EXTERNAL_TEXT_TYPE_1:
			TmpServerExternalTexts1 text = new TmpServerExternalTexts1();
			text.text_title = "News";
			text.text_body = "A new service.";
			text.text_button_action = "Open";
			return new Object[] {text};
		default:
			return new Object[] {};
		}
	}

	static View top(ViewGroup host) {
		// The last child is drawn on top. An empty host gives null, which openDialogs compares
		// like any other value.
		return host.getChildCount() == 0 ? null : host.getChildAt(host.getChildCount() - 1);
	}

	/** Whether the view shows one of that class, with a text if it is a text view. */
	static boolean has(View view, Class<?> type) {
		// A view matches when it is shown and of the type. For a Button search any shown Button
		// counts. For a TextView search a Button is rejected and the text must not be empty: an
		// empty TextView fails, while a TextView reading OK passes.
		if (view.isShown() && type.isInstance(view) && (type == Button.class || !(view instanceof Button) && ((TextView) view).getText().length() > 0)) {
			return true;
		}
		// Otherwise the children are searched depth first, and the first match ends the search.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), type)) {
					return true;
				}
			}
		}
		return false;
	}
}
