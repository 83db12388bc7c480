/*
 * Decides where the app goes after the splash screen, acting only once three separate events have
 * finished. When credentials are stored for the current server, showView starts three things: a
 * login task, a 50 ms poll for nearby driver stats, and a minimum-display timer. Each of these
 * calls incDelayedStartupCounter once, and the third call uses the login result to choose the next
 * step: an upgrade dialog, the initial app state, an error dialog, or the login state. The
 * counter, login error and initial state id are shared fields; sendLoginRequest resets them, and
 * the retry dialog calls it again. Without usable credentials the screen goes straight to the
 * login state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.splash;

import android.os.SystemClock;

import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.LocalLoginSummary;
import com.garnovan.taxi.android.customer.ux1.model.LocalNearbyStatsInfo;
import com.garnovan.taxi.android.customer.ux1.preferences.CustomerUXPreferences;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

public class SplashScreen extends AbstractUXScreen {

	/**
	 * Elapsed-realtime moment the nearby-stats poll started; compared with
	 * monitorForNearbyStatsMaxTime to end the wait.
	 */
	private long monitorForNearbyStatsStartRealtime;
	private long monitorForNearbyStatsMaxTime;
	private String saved_username;
	private String saved_password;
	private String saved_loginType;
	/**
	 * Number of finished startup events in the current round: login done, stats ready or timed
	 * out, and minimum delay passed. The decision runs when it reaches 3.
	 */
	private int delayedStartupCounter;
	/**
	 * Error from a failed login, or null; read only once the counter reaches 3.
	 */
	private Throwable delayedStartupError;
	/**
	 * Initial state id from a successful login, passed to processInitialStateAfterLogin when the
	 * round completes.
	 */
	private String do_login_appInitialStateId;



	private CustomerUXPreferences preferencies	= singletonsHolder.uxpreferences;
	private ITasksHelper tasksHelper			= singletonsHolder.tasksHelper;
	private IDialogManager dialogManager		= singletonsHolder.dialogManager;
	private LocalNearbyStatsInfo nearbyStats;

	public SplashScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, RR.layout.screen_splash);

		nearbyStats = model.getLocalNearbyStats();
		visibleStates.add("ZZ_UI_STATE_SPLASH");
	}

	@Override
	protected void createView() {
		/*
		 * We *should* call super.createView() before anything else.
		 */
		super.createView();

	}

	@Override
	public void showView() {
		super.showView();

		long timeFromStartup = SystemClock.elapsedRealtime() - TaxiCustomerApplication.appStartRealtime;

		// The splash screen stays visible for at least 5 seconds after startup.
		long initDelay = 5000L - timeFromStartup;
		// Clamped so the timer always gets a positive delay. Started 1200 ms ago gives 3800 ms;
		// started 6500 ms ago gives -1500, which is raised to 1.
		if (initDelay < 1) {
			initDelay = 1;
		}
		if (DevConstants.addInitialDelay) {
			initDelay += 2000;
		}
		
		if (DevConstants.isDevTestBuild) {
			L.log("[splash] timeFromStartup: " + U.formatTime(timeFromStartup) + ", initDelay: " + U.formatTime(initDelay));
		}

		String username     = preferencies.getCustomerUsername();
		String password     = preferencies.getCustomerPassword();
		String loginServer  = preferencies.getCustomerLoginServer();
		String loginType    = preferencies.getCustomerLoginType();

		// An empty login type is sent as "unknown"; a null type passes through unchanged.
		if ("".equals(loginType)) {
			loginType = "unknown";
		}

		// Null credentials become empty, so trim() below cannot throw and the length checks reject
		// them.
		if (username == null) {
			username = "";
		}

		if (password == null) {
			password = "";
		}

		username = username.trim();
		password = password.trim();

		// Auto-login happens only when credentials were saved for the server this build targets
		// and both are non-empty after trimming.
		if (DevConstants.env_server_name.equals(loginServer) &&
				username.length() != 0 &&
				password.length() != 0) {
			// Go with it.
			saved_username = username;
			saved_password = password;
			saved_loginType = loginType;

			sendLoginRequest(initDelay);
		} else {
			// The state switch is posted to the UI thread rather than done inside showView.
			U.postToUIThread(new Runnable() {
				@Override
				public void run() {
					U.goToVisualState("ZZ_UI_STATE_LOGIN");
				}
			});
		}
	}

	private void sendLoginRequest(long initDelay) {
		// Shared state is reset first, so a retry counts its three events from zero and cannot
		// reuse an earlier error or state id.
		delayedStartupCounter = 0;
		delayedStartupError = null;
		do_login_appInitialStateId = null;

		tasksHelper.do_login(saved_loginType, saved_username, saved_password,
				0,do_login_taskCallback);

		/*
		 * How long we are going to wait for nearbystats before showing the actual UI.
		 */
		monitorForNearbyStatsMaxTime = 5000L;
		if (DevConstants.disableSplashScreenDiscoveryDelay) {
			monitorForNearbyStatsMaxTime = 0;
		}

		// Start of the poll window. monitorForNearbyStats below counts its event at once if stats
		// are already loaded.
		monitorForNearbyStatsStartRealtime = SystemClock.elapsedRealtime();

		monitorForNearbyStats();

		// Third event: the minimum display time. On a retry initDelay is 0, so only the login and
		// stats events hold the decision back.
		U.postToUIThreadDelayed(new Runnable() {
			@Override
			public void run() {
				incDelayedStartupCounter();
			}
		}, initDelay);
	}

	final private IFinishTaskCallbackX<LocalLoginSummary> do_login_taskCallback = new IFinishTaskCallbackX<LocalLoginSummary> () {
		@Override
		public void onTaskComplete(Object taskId, boolean isError,
				Throwable x, LocalLoginSummary value) {
			do_login_implonTaskComplete(isError, x, value);
		}
	};

	private void do_login_implonTaskComplete(boolean isError,
			Throwable x, LocalLoginSummary value) {
		// do/while(false) lets the error branch break out. Both branches count one event, so a
		// failed login still lets the decision run and report the error.
		do {
			if (isError) {
				delayedStartupError = x;
				incDelayedStartupCounter();
				break;
			}

			// A successful login must carry an initial state id; without one this throws instead
			// of counting the event.
			if (value.appInitialStateId == null) {
				throw new RuntimeException("(value.appInitialStateId == null)");
			}

			do_login_appInitialStateId = value.appInitialStateId;
			incDelayedStartupCounter();
		} while (false);
	}

	/**
	 * Polls every 50 ms until the driver stats at index 0 report loaded, or until elapsed time
	 * strictly exceeds monitorForNearbyStatsMaxTime. Then it counts exactly one event. With a 0 ms
	 * window, the event is counted on the first check where any time has passed.
	 */
	private void monitorForNearbyStats() {
		if (nearbyStats.getDriverStats(0).getStatus() == LocalNearbyStatsInfo.STATUS_UPDATE_DRIVERS_INFO_LOADED) {
			// We are good.
			incDelayedStartupCounter();
		} else if (SystemClock.elapsedRealtime() - monitorForNearbyStatsStartRealtime > monitorForNearbyStatsMaxTime) {
			// We are good.
			incDelayedStartupCounter();
		} else {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					monitorForNearbyStats();
				}
			};

			OmgApplication.getHandler().postDelayed(r, 50);
		}
	}

	private void incDelayedStartupCounter() {

		delayedStartupCounter++;

		// A fourth or later event in the same round is logged with a stack trace. It does not
		// repeat the decision, because only the exact value 3 triggers it.
		if (delayedStartupCounter > 3) {
			L.warn("(delayedStartupCounter > 3)", new Throwable());
		}

		// The branches are checked in order. With no error and the upgrade flag set, a dialog
		// exits the app; with no error otherwise, the login's initial state is processed. A
		// network error offers a retry, service failure codes 921 and 922 show the retry or
		// restart dialog with the code, and any other error falls back to the login state.
		if (delayedStartupCounter == 3) {
			//---------------------------------------------------------------------------------------
			//---- MAIN LOGIC ON STARTUP ENDS HERE ------------------------------------------------
			//---------------------------------------------------------------------------------------

			if ((delayedStartupError == null) &&
					DevConstants.tmpDetectedNeedUpgrade) {
				dialogManager.showDialog(dialogActionListener_upgrade_exit,
						DialogType.COMMON_NEED_UPGRADE);
			} else if (delayedStartupError == null) {
				tasksHelper.processInitialStateAfterLogin(do_login_appInitialStateId);
			} else if (delayedStartupError instanceof EasyTaxiNetworkException) {
				dialogManager.showDialog(dialogActionListener_login_retry,
						DialogType.SPLASH_LOGON_NETWORK_ERROR);
			} else if ((delayedStartupError instanceof EasyTaxiServiceRequestFailed) &&
					(((EasyTaxiServiceRequestFailed) delayedStartupError).getResponseCode() == 921))
			{
				EasyTaxiServiceRequestFailed x = (EasyTaxiServiceRequestFailed) delayedStartupError;
				dialogManager.showDialog(dialogActionListener_login_retry,
						DialogType.ERROR_CANNOT_UPGRADE_ANCIENT_MODULES_RETRY,
						x.getResponseCode());				
			} else if ((delayedStartupError instanceof EasyTaxiServiceRequestFailed) &&
					(((EasyTaxiServiceRequestFailed) delayedStartupError).getResponseCode() == 922))
			{
				EasyTaxiServiceRequestFailed x = (EasyTaxiServiceRequestFailed) delayedStartupError;
				dialogManager.showDialog(dialogActionListener_restart,
						DialogType.INFO_REQUIRE_RESTART_AFTER_UPGRADE, 
						x.getResponseCode());				
			} else {
				U.goToVisualState("ZZ_UI_STATE_LOGIN");
			}
		}
	}

	final private IDialogActionListener dialogActionListener_login_retry = new IDialogActionListener() {
		@Override
		public void onDialogAction(ActionType actionCode,
				Object... extraParams) {
			implonDialogDone_login_retry(actionCode);
		}
	};

	/**
	 * Any action other than back starts a whole new login round with no minimum delay.
	 */
	private void implonDialogDone_login_retry(IDialogActionListener.ActionType action) {
		if (action == IDialogActionListener.ActionType.ACTION_BACK) {
			// Nothing to do on back.
		} else {
			// Retry.
			sendLoginRequest(0);
		}
	}

	final private IDialogActionListener dialogActionListener_upgrade_exit = new IDialogActionListener() {
		@Override
		public void onDialogAction(ActionType actionCode,
				Object... extraParams) {
			implonDialogDone_upgrade_exit(actionCode);
		}
	};

	/**
	 * Exits the app whichever dialog action was taken.
	 */
	private void implonDialogDone_upgrade_exit(IDialogActionListener.ActionType action) {
		U.exit(0, "splash - upgrade exit");
	}

	final private IDialogActionListener dialogActionListener_restart = new IDialogActionListener() {
		@Override
		public void onDialogAction(ActionType actionCode,
				Object... extraParams) {
			implonDialogDone_restart(actionCode);
		}
	};

	/**
	 * Restarts the app whichever dialog action was taken.
	 */
	private void implonDialogDone_restart(IDialogActionListener.ActionType action) {
		U.restartApp(ctx, "splash - ex_module upgrade");
	}

}
