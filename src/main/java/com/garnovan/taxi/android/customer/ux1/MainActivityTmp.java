/*
 * Hosts the customer app's main screen and drives a string-keyed state machine that installs a
 * fragment-hosting view object and shows server state dialogs. State changes come from
 * goToVisualState, doForceNotify and the periodic implonTick. Each posts to the UI thread and runs
 * setNewStateInUIThreadImpl, which checks the transition, refreshes the current view and, on a
 * real change, swaps the view, vibrates and shows any pending dialog. Results from proxy
 * activities and deep-link intents are parked in savedExternalDelayedRequest. onResume consumes
 * them through the processor registered by startProxyActivityForResult or through the QR code
 * path. The process is exited from the constructor when the application's map wrapper already has
 * hosts, and on every onDestroy.
 */
package com.garnovan.taxi.android.customer.ux1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.MemoryLoggerHelper;
import com.garnovan.taxi.android.customer.ux1.fragments_manager.IViewWithFragments;
import com.garnovan.taxi.android.customer.ux1.fragments_manager.MainViewWithFragments;
import com.garnovan.taxi.android.customer.ux1.model.ExternalDelayedRequest;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderServerInfo;
import com.garnovan.taxi.android.customer.ux1.states.ClientOrderStateUtils;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.utils.PlaySound;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.debug.ViewServer;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.customer.core_impl.model.StateDialogInfo;
import com.garnovan.taxi.customer.lib.DialogType;

import java.util.HashMap;

public class MainActivityTmp extends MainActivityCheckSettings {
	/**
	 * Assigned in onCreate, not in the constructor, so the static getters below are only usable
	 * once onCreate has run.
	 */
	protected static MainActivityTmp instance;

	public static MainActivityTmp getInstance() {
		return instance;
	}

	/**
	 * Copied in onCreate from the application-level wrapper, the same object the constructor
	 * checks for existing hosts.
	 */
	private IMapComponentWrapper mapWrapper;

	public static IMapComponentWrapper getMapWrapper() {
		return instance.mapWrapper;
	}

	static public IMapComponent getMapComponent() {
		return instance.mapWrapper.getMapComponent();
	}

	/**
	 * Assigned in onCreate only when the process mode is the expected one, so it stays null
	 * otherwise.
	 */
	public static ViewGroup hostPanelFullScreens;

	private View panelTouchInterceptor;

	public static boolean doAnimateMenu;

	private String curStateId;

	/**
	 * Compared, after trim, with the new state id on each real state change; a match gives one
	 * vibration.
	 */
	private static final String[] vibrateStates = {
			"ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY", //
			"ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", //
			"ZZ_CUSTOMER_STATE_ORDER_ON_START", //
			"ZZ_CUSTOMER_STATE_ORDER_TRAVELLING", //
	};

	/*
	 * fields
	 */

	private IViewWithFragments lastViewWithFragments;

	/**
	 * Cache keyed by the class string. getViewObjectForState always uses MainViewWithFragments, so
	 * this holds at most one entry and every state shares that instance.
	 */
	HashMap<String, IViewWithFragments> viewsWithFragments = new HashMap<String, IViewWithFragments>();

	/*
	 * construction
	 */

	public MainActivityTmp() {
		super();
		curStateId = "ZZ_UI_bootstrap";
		if (DevConstants.isDevTestBuild) {
			L.log("[main_activity] new - ver: " + TaxiCustomerApplication.getAppVersionName() + " [processId: " + Process.myPid() + ", threadId: " + Process.myTid() + "], hasHosts: " + hasHosts());
		}
		// Hosts on the application's wrapper mean another activity is already running in this
		// process, so this one ends the process instead of running alongside it.
		if (this.hasHosts()) {
			L.warn("[main_activity] detected second activity started in same process - exit immediatelly");
			U.exit(0, "second activity");
		}
	}

	private boolean hasHosts() {
		// Before the application has created its wrapper there can be no hosts, so null counts as
		// none.
		return TaxiCustomerApplication.mapWrapper == null ? false : TaxiCustomerApplication.mapWrapper.hasHosts();
	}

	/*
	 * leaf methods
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DevConstants.isDevTestBuild) {
			L.log("[main_activity] onCreate    - uptimeMillis: " + U.formatTime(SystemClock.uptimeMillis()) + ", elapsedRealtime: " + U.formatTime(SystemClock.elapsedRealtime()));
		}

		if (U.hasLoggedProxyEvents()) {
			U.logProxyActivityEvent("[main_activity] onCreate [hashCode: " + hashCode() + "]");
		}
		U.flushProxyActivityWorkflow();

		if (DevConstants.tmpLogActivityEventOnAppCreate) {
			U.logProxyActivityEvent("[main_activity] temp - onCreate");
		}

		super.onCreate(savedInstanceState);

		// Published right after super.onCreate so the static accessors see this activity from here
		// on.
		instance = this;

		if (DevConstants.enableViewServer) {
			ViewServer.get(this).addWindow(this);
		}

		// control activity layout
		setContentView(R.layout.main_activity_view);

		mapWrapper = TaxiCustomerApplication.mapWrapper;

		final int processMode = U.getModeOfCurrentProcess();
		// 102 is the process mode of the user app process
		if (processMode != 102) {
			// In any other process the layout is set, but the touch interceptor, dialog panel
			// hosts, full-screen host and splash state are skipped.
			L.warn(" ** unexpected processMode in main activity [" + processMode + "]");
			L.warn(" ** getProcessName [" + U.getProcessName() + "]");
		} else {

			panelTouchInterceptor = findViewById(R.id.panelTouchInterceptor);

			// control Dialog Manager
			dialogManager.installPanelHosts((ViewGroup) findViewById(R.id.panelMainActivityView));

			// find host panels
			hostPanelFullScreens = (ViewGroup) findViewById(R.id.hostPanelFullScreens);

			// set state
			goToVisualState("ZZ_UI_STATE_SPLASH");
		}
	}

	/**
	 * Toggles the overlay found in onCreate; GONE removes it from layout so touches reach the
	 * views below.
	 */
	public void enabledTouchInterceptor(boolean isEnabled) {
		if (isEnabled) {
			panelTouchInterceptor.setVisibility(View.VISIBLE);
		} else {
			panelTouchInterceptor.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		if (DevConstants.isDevTestBuild) {
			L.log("[main_activity] onPause     - uptimeMillis: " + U.formatTime(SystemClock.uptimeMillis()) + ", elapsedRealtime: " + U.formatTime(SystemClock.elapsedRealtime()));
		}

		if (U.hasLoggedProxyEvents()) {
			U.logProxyActivityEvent("[main_activity] onPause");
		}

		// Adds the " / onPause1 [time]" marker only once, so repeated pauses leave e.g. "X /
		// onPause1 [t1]" unchanged.
		String exitReason = U.getExitReason();
		if (exitReason.indexOf("onPause") == -1) {
			U.saveExitReason(exitReason + " / onPause1 [" + System.currentTimeMillis() + "]");
		}
		super.onPause();

		if (DevConstants.dumpMemoryLogOnPause) {
			MemoryLoggerHelper.getLogger().flushLog();
		}
	}

	private boolean hasExternalDelayedRequest() {
		return savedExternalDelayedRequest != null;
	}

	/**
	 * A deep link is recognised by the "_system_requestCode" extra, the same extra
	 * startProxyActivityForResult puts on proxy intents.
	 */
	private boolean hasDeepLinkIntent() {
		Intent intent = getIntent();
		return intent != null && intent.getStringExtra("_system_requestCode") != null;
	}

	@Override
	protected void onResume() {
		if (DevConstants.isDevTestBuild) {
			L.log("[main_activity] onResume    - uptimeMillis: " + U.formatTime(SystemClock.uptimeMillis()) + ", elapsedRealtime: " + U.formatTime(SystemClock.elapsedRealtime()));
		}

		boolean hasLoggedProxyEvents = U.hasLoggedProxyEvents();
		if (hasLoggedProxyEvents || hasExternalDelayedRequest() || hasDeepLinkIntent()) {
			U.logProxyActivityEvent("[main_activity] onResume [hasDeepLinkIntent: " + hasDeepLinkIntent() + ", hasExternalDelayedRequest: " + hasExternalDelayedRequest() + "]");
		}

		String exitReason = U.getExitReason();
		// The resume marker is added only after a pause marker and only once, giving "... /
		// onPause1 [t1] / onResume1 [t2]".
		if (exitReason.indexOf("onPause") != -1 && exitReason.indexOf("onResume") == -1) {
			U.saveExitReason(exitReason + " / onResume1 [" + System.currentTimeMillis() + "]");
		}

		super.onResume();

		if (DevConstants.enableViewServer) {
			ViewServer.get(this).setFocusedWindow(this);
		}

		// The deep link runs first because it turns the intent into a saved external request,
		// which the next check then processes in this same onResume.
		if (hasDeepLinkIntent()) {
			processDeepLinkRequest();
		}
		if (hasExternalDelayedRequest()) {
			processExternalDelayedRequest();
		}
	}

	@Override
	protected void onDestroy() {
		if (DevConstants.isDevTestBuild) {
			L.log("[main_activity] onDestroy   - uptimeMillis: " + U.formatTime(SystemClock.uptimeMillis()) + ", elapsedRealtime: " + U.formatTime(SystemClock.elapsedRealtime()));
		}

		if (U.hasLoggedProxyEvents()) {
			U.logProxyActivityEvent("[main_activity] onDestroy");
		}

		super.onDestroy();

		if (DevConstants.enableViewServer) {
			ViewServer.get(this).removeWindow(this);
		}

		// Every destroy ends the process and records the accumulated exit reason with a destroy
		// marker.
		U.exit(0, U.getExitReason() + " / onDestroy [" + System.currentTimeMillis() + "]");
	}

	/**
	 * The class is fixed, so every state maps to the same instance. Returns null only if
	 * instantiation throws; if init throws, the created object is returned but not cached, so the
	 * next call builds another.
	 */
	private IViewWithFragments getViewObjectForState(String stateId) {
		Class<?> objclass = MainViewWithFragments.class;

		// The key is the class's toString, for example "class ...MainViewWithFragments".
		String viewObjectTag = "" + objclass;

		IViewWithFragments viewObject = viewsWithFragments.get(viewObjectTag);
		if (viewObject == null) {
			try {
				viewObject = (IViewWithFragments) objclass.newInstance();
				viewObject.init(singletonsHolder);
				viewsWithFragments.put(viewObjectTag, viewObject);
			} catch (Throwable x) {
				L.warn("x in objclass.newInstance()", x);
			}
		}
		return viewObject;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = false;

		if (lastViewWithFragments != null) {
			// While a view is installed, open dialogs get the back key first. Otherwise the view
			// handles it and the key is always consumed, so default back handling never runs.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// check if there are dialogs to be dismissed
				handled = dialogManager.onKeyboardBackKey();
				if (!handled) {
					lastViewWithFragments.onHardwareBackKey();
					handled = true;
				}
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean handled;
		if (lastViewWithFragments != null) {
			// Back key-up is consumed to match onKeyDown, so the default key-up handling never
			// sees back while a view is installed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handled = true;
			} else {
				handled = super.onKeyUp(keyCode, event);
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	/*
	 * notification handlers
	 */

	public void doForceNotify() {
		// Re-applies the current state without a transition, which refreshes the view and shows
		// any dialog pending for that state.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setNewStateInUIThread(curStateId, "forceNotify");
			}
		});
	}

	@Override
	protected void implonTick() {
		// Runs the helper updates and then re-applies the current state, so each tick also
		// refreshes the view and re-runs checkTaxiApproach.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tasksHelper.monitor_device_city_country_info();
				tasksHelper.update_service_coverage_info();
				tasksHelper.update_drivers_info(-1);
				//
				setNewStateInUIThread(curStateId, "tick");
			}
		});
	}

	public void goToVisualState(final String stateId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setNewStateInUIThread(stateId, "visual");
			}
		});
	}

	private IViewWithFragments currentViewObject;

	/*
	 * private steps
	 */

	private void setNewStateInUIThread(String newStateId, String reason) {
		// The taxi approach check follows every state application, including ticks and forced
		// refreshes.
		try {
			setNewStateInUIThreadImpl(newStateId, reason);
			checkTaxiApproach();
		} catch (Throwable x) {
			L.warn("x in setNewStateInUIThread", x);
			throw new RuntimeException("x in setNewStateInUIThread");
		}
	}

	private void setNewStateInUIThreadImpl(String newStateId, String reason) {
		if (DevConstants.dumpStateMachineLog) {
			L.log("[main] setNewState:  " + newStateId + " / " + reason);
		}

		// From a ZZ_UI_ state, the only expected exit is into ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER
		// from home, configure order, splash or login. Other pairs are only logged and still
		// applied; e.g. ZZ_UI_STATE_SPLASH to ZZ_CUSTOMER_STATE_ORDER_TRAVELLING warns and
		// proceeds.
		if (this.curStateId.startsWith("ZZ_UI_")) {
			if (!newStateId.startsWith("ZZ_UI_")) {
				// check for transitions out of ZZ_UI_* when leaving last
				// bootstrapping screen
				if (!(this.curStateId.equals("ZZ_UI_STATE_HOME") && newStateId.equals("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER")) //
						&& !(this.curStateId.equals("ZZ_UI_STATE_CONFIGURE_ORDER") && newStateId.equals("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER")) //
						&& !(this.curStateId.equals("ZZ_UI_STATE_SPLASH") && newStateId.equals("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER")) //
						&& !(this.curStateId.equals("ZZ_UI_STATE_LOGIN") && newStateId.equals("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER")))
					L.warn("transition error [" + this.curStateId + " / " + newStateId + "]");
			}
		} else {
			// From an order state, entering a ZZ_UI_ state is expected only as ZZ_UI_STATE_HOME
			// after system enter or system exit.
			if (newStateId.startsWith("ZZ_UI_")) {
				// check for transitions into ZZ_UI_* when leaving last
				// bootstrapping screen
				if (!(this.curStateId.equals("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT") && newStateId.equals("ZZ_UI_STATE_HOME")) //
						&& !(this.curStateId.equals("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER") && newStateId.equals("ZZ_UI_STATE_HOME")))
					L.warn("transition error [" + this.curStateId + " / " + newStateId + "]");
			}
		}

		// The model gets the new id before the view refresh and before checkTaxiApproach, which
		// reads it back from the model.
		model.setCurrentStateId(newStateId);

		long tllElapsed = SystemClock.elapsedRealtime();

		// The installed view is told the old and new ids before any swap, even when the state is
		// unchanged.
		if (currentViewObject != null) {
			currentViewObject.xonStateRefresh(curStateId, newStateId);
		}

		tllElapsed = SystemClock.elapsedRealtime();

		// An unchanged state only shows a dialog pending for it, with no vibration and no view
		// swap.
		final boolean isStateChanged = !this.curStateId.equals(newStateId);
		if (!isStateChanged) {
			showNewStateDialogIfNeeded(newStateId);
		} else {
			final IViewWithFragments newViewObject = getViewObjectForState(newStateId);
			// If no view object could be built, curStateId and currentViewObject keep their old
			// values while the model already holds the new id.
			if (newViewObject == null) {
				L.warn("(newViewObject == null) in onTransitionEnd");
			} else {
				// With one shared view object, the swap and this second refresh happen only when
				// the first view is installed.
				if (currentViewObject != newViewObject) {
					replaceContentView(newViewObject);

					// call the new sheet only AFTER replace of views
					newViewObject.xonStateRefresh(curStateId, newStateId);
				}

				// the new state can have vibrate notification
				vibrate(newStateId);

				// any stale dialog about old server state is dismissed
				dialogManager.dismissOldServerStateChangeDialog();

				// the new state can have notification dialog, or a dialog from
				// before the new state
				showNewStateDialogIfNeeded(newStateId);

				this.curStateId = newStateId;
				currentViewObject = newViewObject;
			}
		}
	}

	/**
	 * A pending dialog applies only when its state equals the new state, and it is cleared from
	 * the model before use so it acts once. A force logout clears logon info and posts a move to
	 * the login state instead of a dialog. Other types are looked up by name with
	 * DialogType.valueOf, which throws IllegalArgumentException for a name it does not know.
	 */
	private void showNewStateDialogIfNeeded(String newStateId) {
		StateDialogInfo dialogInfoTmp = model.getStateDialogInfo();
		if (dialogInfoTmp != null && dialogInfoTmp.getState().equals(newStateId)) {
			model.setStateDialogInfo(null);
			if (DialogType.TAXI_FORCE_LOGOUT.name().equals(dialogInfoTmp.getType())) {
				U.clearLogonInfo(singletonsHolder);
				U.postToUIThread(new Runnable() {
					@Override
					public void run() {
						U.goToVisualState("ZZ_UI_STATE_LOGIN");
					}
				});
			} else {
				DialogType dialogType = DialogType.valueOf(dialogInfoTmp.getType());
				dialogManager.showServerStateChangeDialog(dialogType);
			}
		}
	}

	/*
	 * helpers
	 */

	private void vibrate(String newStateId) {
		if (!DevConstants.ignoreAudioAndVibrateNotifications) {
			// Entries are distinct, so at most one vibration happens per call.
			for (String strings : MainActivityTmp.vibrateStates) {
				if (strings.trim().equals(newStateId)) {
					PlaySound.vibrate();
				}
			}
		}
	}

	public void dimUIBelowPopup(boolean enableDim) {
		View panelDim = findViewById(R.id.panelDimForPopup);
		if (enableDim) {
			panelDim.setVisibility(View.VISIBLE);
		} else {
			panelDim.setVisibility(View.GONE);
		}
	}

	private void replaceContentView(IViewWithFragments newViewWithFragments) {
		try {

			// Nothing is rebuilt when the same view object is already hosted. Otherwise the
			// normal-screens panel is emptied and holds only the new view. A failure is logged and
			// leaves lastViewWithFragments unchanged.
			if (lastViewWithFragments != newViewWithFragments) {

				final View v = newViewWithFragments.getView(this);

				final ViewGroup hostPanelNormalScreens = (ViewGroup) findViewById(R.id.hostPanelNormalScreens);

				hostPanelNormalScreens.removeAllViews();

				hostPanelNormalScreens.addView(v);

				lastViewWithFragments = newViewWithFragments;

			}
		} catch (Throwable x) {
			L.warn("x in replaceContentView", x);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		U.logProxyActivityEvent("[main_activity] onNewIntent [intent: " + intent + "]");
		// Only stores the intent; hasDeepLinkIntent reads it through getIntent during the
		// following onResume.
		setIntent(intent);
	}

	/*
	 * handlers for results of external proxy activities
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		try {
			U.logProxyActivityEvent("[main_activity] onActivityResult [requestCode: " + requestCode + ", resultCode: " + resultCode + ", resultIntent: " + resultIntent + "]");
			U.flushProxyActivityWorkflow();

			// Only OK and CANCELED results are taken, and only the four listed request codes are
			// saved. They are processed in onResume, once the activity is back in front.
			if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
				L.warn(" ** unexpected resultCode - [requestCode: " + requestCode + ", resultCode: " + resultCode + ", resultIntent: " + resultIntent + "]");
			} else {
				boolean wasActivityCanceled = resultCode == Activity.RESULT_CANCELED;
				if (requestCode == 237 || requestCode == 341
						|| requestCode == 486 || requestCode == 536) {
					ExternalDelayedRequest newDelayedRequest = new ExternalDelayedRequest(requestCode, wasActivityCanceled, resultCode, resultIntent);
					setNewExternalDelayedRequest(newDelayedRequest);
				} else {
					L.warn(" ** unexpected requestCode - [requestCode: " + requestCode + ", resultCode: " + resultCode + ", resultIntent: " + resultIntent + "]");
				}
			}
		} catch (Throwable x) {
			L.warn("x in MainActivity.onActivityResult", x);
		}
	}

	/**
	 * Single slot: a second request before onResume replaces the first after a warning.
	 */
	private void setNewExternalDelayedRequest(ExternalDelayedRequest newDelayedRequest) {
		if (savedExternalDelayedRequest != null)
			L.warn("(savedExternalDelayedRequest != null) [saved: " + savedExternalDelayedRequest + ", new: " + newDelayedRequest + "]");
		savedExternalDelayedRequest = newDelayedRequest;
	}

	protected void processDeepLinkRequest() {
		try {
			processDeepLinkRequestImpl();
		} catch (Throwable x) {
			L.warn("x in MainActivity.processDeepLinkRequest", x);
		}
		U.flushProxyActivityWorkflow();
	}

	protected void processDeepLinkRequestImpl() {
		Intent intent = getIntent();
		// The intent is cleared first, so a later onResume cannot process the same deep link
		// twice, even if the parsing below throws.
		setIntent(null);

		String requestCodest = intent.getStringExtra("_system_requestCode");

		String data_url = intent.getStringExtra("data_url");

		U.logProxyActivityEvent("processDeepLinkRequest enter - [requestCodest: " + requestCodest + ", data_url: " + data_url + "]");

		// transform deep link request into an internal
		// external subsystem request
		int requestCode = Integer.parseInt(requestCodest);

		U.logProxyActivityEvent("processDeepLinkRequest [requestCode: " + requestCode + "]");

		// deep link scan request is handled as a QR code request
		if (requestCode == 194) {
			requestCode = 536;
		}

		U.logProxyActivityEvent("processDeepLinkRequest create new external request for [requestCode: " + requestCode + "]");

		// A deep link has no activity result, so it is recorded as not canceled, with resultCode
		// -222 and the deep-link intent as the result intent.
		ExternalDelayedRequest newDelayedRequest = new ExternalDelayedRequest(requestCode, false, -222, intent);
		setNewExternalDelayedRequest(newDelayedRequest);
	}

	protected void processExternalDelayedRequest() {
		try {
			processExternalDelayedRequestImpl();
		} catch (Throwable x) {
			L.warn("x in MainActivity.processExternalDelayedRequest", x);
		}
		U.flushProxyActivityWorkflow();
	}

	protected void processExternalDelayedRequestImpl() {
		// Moves the saved request into the model and empties the slot. A registered processor
		// takes precedence and is cleared before it is called, so it may register a new one.
		// Without a processor, only code 536, the QR code request, is acted on, and only outside
		// logon states; during logon it stays in the model.
		if (savedExternalDelayedRequest != null) {
			model.setExternalDelayedRequest(savedExternalDelayedRequest);
			savedExternalDelayedRequest = null;
			if (savedProcessor != null) {
				ExternalDelayedRequestProcessor processor = savedProcessor;
				savedProcessor = null;
				processor.onNewExternalDelayedRequest();
			} else {
				String stateId = model.getCurrentStateId();
				ExternalDelayedRequest req = model.getExternalDelayedRequest();
				if (req.requestCode == 536) {
					U.logProxyActivityEvent("[processExternalDelayedRequest] detected scan_qr_code [requestCode: " + req.requestCode + ", stateId: " + stateId + "]");
					if (ClientOrderStateUtils.stateIsLogon(stateId)) {
						U.logProxyActivityEvent("[processExternalDelayedRequest] detected stateIsLogon - ignore, wait for login");
					} else {
						U.logProxyActivityEvent("[processExternalDelayedRequest] detected normal state [" + stateId + "] - trigger screen change");
						U.processExternalDelayedRequest_for_QRCode(singletonsHolder);
					}
				}
			}
		}
	}

	/*
	 * external proxy activity requests
	 */

	private int savedRequestCode;
	private ExternalDelayedRequestProcessor savedProcessor;
	private ExternalDelayedRequest savedExternalDelayedRequest;

	/**
	 * Registers the processor and starts the proxy. The processor runs later, in onResume, after
	 * onActivityResult has saved the result.
	 */
	public void startProxyActivityForResult(int requestCode, ExternalDelayedRequestProcessor processor) {
		startProxyActivityForResult(requestCode, processor, null, null);
	}

	public void startProxyActivityForResult(int requestCode, ExternalDelayedRequestProcessor processor, String googleEmail, Intent googleChildIntent) {
		// Only one processor can be outstanding; a new call replaces it after a warning.
		if (savedProcessor != null)
			L.warn("(savedProcessor != null) [" + savedRequestCode + " / " + savedProcessor + "] [" + requestCode + " / " + processor + "]");
		savedRequestCode = requestCode;
		savedProcessor = processor;

		U.logProxyActivityEvent("[main_activity] startProxyActivityForResult [requestCode: " + requestCode + "]");

		/*
		 * start external proxy activity
		 */

		Class<?> clazz = DevConstants.uxconfig_class_TaxiCustomerActivityExternalProxy;
		Intent proxyintent = new Intent(this, clazz);
		// The request code travels both as a string extra and as the startActivityForResult code;
		// the extra is what hasDeepLinkIntent looks for.
		proxyintent.putExtra("_system_requestCode", "" + requestCode);
		if (googleEmail != null) {
			U.logProxyActivityEvent("[main_activity] startProxyActivityForResult - set [googleEmail: " + googleEmail + "]");
			proxyintent.putExtra("googleEmail", googleEmail);
		}

		if (googleChildIntent != null) {
			U.logProxyActivityEvent("[main_activity] startProxyActivityForResult - set [googleChildIntent: " + googleChildIntent + "]");
			proxyintent.putExtra("googleChildIntent", googleChildIntent);
		}

		startActivityForResult(proxyintent, requestCode);
	}

	/*
	 * notification check / display
	 */

	private void checkTaxiApproach() {
		// Runs on every state application, but acts only while the taxi drives to the client. A
		// non-null text from checkTaxiNearNotification triggers a logged event, the alert sound
		// and the approaching toast.
		final String stateId = model.getCurrentStateId();
		if ("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT".equals(stateId)) {
			LocalOrderServerInfo order = model.getLocalOrderServerInfo();
			if (order != null) {
				final String displayNotification = order.checkTaxiNearNotification(singletonsHolder);
				if (displayNotification != null) {
					singletonsHolder.commonHelper.logOrderEvent("[main] displayNotification [" + displayNotification + "]");
					PlaySound.playSound("sounds/alert.mp3");
					singletonsHolder.showToast.ShowToastWithStringID(this, R.string.toast_taxi_approaching_message);
				}
			}
		}
	}
}
