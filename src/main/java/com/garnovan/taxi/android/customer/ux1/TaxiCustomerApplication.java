/*
 * Application entry point that sets global DevConstants, builds the dependency injector and the
 * shared SingletonsHolder, and starts background helpers. The constructor writes branding and
 * activity-class settings before any lifecycle callback runs. onCreate reads the process mode,
 * configures logging and preferences, and stops there when the mode is 101. Otherwise it creates
 * the extension-module manager, the injector, LangManager, the holder and the map wrapper, in that
 * order, because each later step reads what an earlier one set up. In mode 101 processes the
 * static holder stays null, which is why onConfigurationChanged also checks the mode.
 */
package com.garnovan.taxi.android.customer.ux1;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;

import com.google.inject.Module;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.tools.Capabilities;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.ex_modules.ExModulesManagerImpl;
import com.garnovan.taxi.android.customer.ux1.ex_modules.IExModulesManager;
import com.garnovan.taxi.android.customer.ux1.guice.GuiceCustomerModelModule;
import com.garnovan.taxi.android.customer.ux1.guice.GuiceCustomerModule;
import com.garnovan.taxi.android.customer.ux1.guice.GuiceLocatorModule;
import com.garnovan.taxi.android.customer.ux1.guice.GuiceNetCommunicationModule;
import com.garnovan.taxi.android.customer.ux1.guice.GuiceUIModules;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.uinew.map.MapComponentWrapperImpl;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.guice_bind.GuiceIngector;
import com.garnovan.taxi.android.guice_bind.modules.GuiceAndroidDependModule;
import com.garnovan.taxi.android.guice_bind.modules.reachability.GuiceReachabilityModule;
import com.garnovan.taxi.android.lib.lang.LangManager;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;
import com.garnovan.taxi.android.utils.DebugExtraWorkflowFileLoggerHelper;
import com.garnovan.taxi.android.utils.FileLoggerHelper;
import com.garnovan.taxi.android.utils.LogUploader;
import com.garnovan.taxi.android.utils.NetworkMonitorHelper;

import java.util.ArrayList;
import java.util.List;

public class TaxiCustomerApplication extends OmgApplication {

	/**
	 * Created in performSlowOperations; null until onCreate has run in a process whose mode is not
	 * 101.
	 */
	public static IMapComponentWrapper mapWrapper;
	/**
	 * Milliseconds since boot, deep sleep included, taken in onCreate; being monotonic, it is
	 * unaffected by wall-clock changes.
	 */
	public static long appStartRealtime;
	public static IExModulesManager exModulesManager;

	/**
	 * Set once in onCreate; getSingletonsHolder returns null before that and in mode 101
	 * processes, where onCreate returns early.
	 */
	private static SingletonsHolder singletonsHolder;

	public static SingletonsHolder getSingletonsHolder() {
		return singletonsHolder;
	}

	/**
	 * Holds the exit reason recorded before this launch, read in configEnvironment before "N/A"
	 * overwrites the stored value.
	 */
	public static String prevExitReason;

	private Context ctx;
	/**
	 * Result of U.getModeOfCurrentProcess: 101 skips all service setup, and 102 also turns on the
	 * file logger's debug tools.
	 */
	int processMode;

	/**
	 * Runs before onCreate, so these DevConstants values are already set when any lifecycle code
	 * reads them.
	 */
	public TaxiCustomerApplication() {
		DevConstants.env_server_name = DevConstants.configServerName;
		DevConstants.env_capabilities = Capabilities.CLI_VOICE.name() + ","
				+ Capabilities.CLI_EL_PAYMENT.name();

		DevConstants.uxconfig_class_TaxiCustomerActivityStartup = TaxiCustomerActivityStartup.class;
		DevConstants.uxconfig_class_TaxiCustomerActivityMain = TaxiCustomerActivityMain.class;
		DevConstants.uxconfig_class_TaxiCustomerActivityExternalProxy = TaxiCustomerActivityExternalProxy.class;
		DevConstants.uxconfig_class_TaxiCustomerService = TaxiCustomerService.class;

		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initialisers and must not depend on them.
		configureUXBrandingCode();
	}

	/**
	 * Configure the UX branding code and the DevConstants.RESERVED_X_DP
	 * parameters.
	 */
	protected void configureUXBrandingCode() {
		DevConstants.env_branding_code = "ux1";
		DevConstants.env_is_ux1 = true;
	
		DevConstants.RESERVED_LEFT_DP = 60;
		DevConstants.RESERVED_TOP_DP = 150;
		DevConstants.RESERVED_RIGHT_DP = 60;
		DevConstants.RESERVED_BOTTOM_DP = 20;
	}

	private void createGuiceInjector() {
		// Modules are gathered into one list and handed to a single createInjector call, so all
		// bindings are resolved together; the UI modules from GuiceUIModules are appended last.
		List<Module> modules = new ArrayList<Module>();
		modules.add(new GuiceAndroidDependModule());
		modules.add(new GuiceLocatorModule());
		modules.add(new GuiceNetCommunicationModule());
		modules.add(new GuiceReachabilityModule());
		modules.add(new GuiceCustomerModule());
		modules.add(new GuiceCustomerModelModule());
		modules.addAll(GuiceUIModules.getUIModules());
		GuiceIngector.getInstance().createInjector(
				modules.toArray(new Module[] {}));
	}

	private void configEnvironment(int processMode) {
		// Only mode 102 installs the file logger's debug tools; other modes still get the file
		// logger, without them.
		boolean installDebugTools = processMode == 102;
		FileLoggerHelper.installFileLoggerHelper(this, installDebugTools);
		// Any Throwable below is logged and swallowed, so a failure skips the remaining
		// configuration steps but lets onCreate carry on.
		try {
			if (DevConstants.isDevTestBuild) {
				L.log("[app] new - ver: "
						+ getAppVersionName()
						+ " [processId: "
						+ android.os.Process.myPid()
						+ ", threadId: " 
						+ android.os.Process.myTid()
						+ "]"
						);
			}
			// Applies to every thread that has no handler of its own.
			Thread.setDefaultUncaughtExceptionHandler(appUncaughtExceptionHandler);
			DebugExtraWorkflowFileLoggerHelper.installDebugExtraWorkflowLoggers();
			// When the server selector is enabled, a saved LOGON_SERVER value overrides the server
			// set in the constructor, falling back to configServerName.
			if (DevConstants.enableLogonServerSelector) {
				DevConstants.env_server_name = StaticPreferences.getString("LOGON_SERVER", DevConstants.configServerName);
			}
			
			// Exit-reason bookkeeping, build tracking and the keep-alive setting are all skipped
			// in mode 101.
			if (processMode != 101) {
				prevExitReason = U.getExitReason();
				U.saveExitReason("N/A");
				String lastInstallBuild = StaticPreferences.getString("LAST_INSTALLED_BUILD");
				// If the stored build differs from env_app_build, or none matches yet, the new
				// build is saved, the warnings stamp is reset to 0 and old log files are deleted.
				// For example, stored 41 against current 42 takes this branch once, and the next
				// launch finds 42 and skips it.
				if (!DevConstants.env_app_build.equals(lastInstallBuild)) {
					StaticPreferences.putString("LAST_INSTALLED_BUILD", DevConstants.env_app_build);
					StaticPreferences.putLong("DISABLE_WARNINGS_STAMP", 0);
					LogUploader.deleteLogFiles(); // all log files deleted on update
				}
				L.disableWarningsStamp = StaticPreferences.getLong("DISABLE_WARNINGS_STAMP");
				// disable HTTP keep-alive on old platforms
				if (Build.VERSION.SDK_INT < 11) { 
					L.warn(" ** set http.keepAlive because Build.VERSION.SDK is: " + Build.VERSION.SDK_INT);
					// As a system property it affects every HttpURLConnection in the process.
					System.setProperty("http.keepAlive", "false");
				}
			}
		} catch (Throwable x) {
			L.warn("x in configEnvironment", x);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
		processMode = U.getModeOfCurrentProcess();
		appStartRealtime = SystemClock.elapsedRealtime();
		DevConstants.env_app_version = appVersionName;
		DevConstants.env_app_distributor_promo_code = ctx.getResources()
				.getString(R.string.distributor_code);

		// Runs before the mode 101 check, so even that process gets file logging and the
		// uncaught-exception handler.
		configEnvironment(processMode);

		if (processMode == 101) {
			return;
		}
		
		// A mode other than 101 or 102 is only logged, and setup continues as for 102.
		if (processMode != 102) 
		{
			L.warn(" ** unexpected processMode in app [" + processMode + "]");
			L.warn(" ** getProcessName [" + U.getProcessName() + "]");
		}

		// Created before the injector; it receives the holder through setSingletonsHolder once the
		// holder exists.
		exModulesManager = new ExModulesManagerImpl();
		exModulesManager.init(this);
		createGuiceInjector();
		
		// instantiate LangManager before the holder is built
		GuiceIngector.getInstance(LangManager.class);

		// Requires the injector from createGuiceInjector above, since the holder constructor pulls
		// every service from it.
		singletonsHolder = new SingletonsHolder();
		
		exModulesManager.setSingletonsHolder(singletonsHolder);

		NetworkMonitorHelper.initNetworkMonitor();

		// Must follow the holder assignment, because mapWrapper.init is passed singletonsHolder.
		performSlowOperations();

		// Uses the holder's communicator and preferences, so it must also come after the holder is
		// built.
		LogUploader.startWarningsUpload(this
				, singletonsHolder.communicator
				, singletonsHolder.preferencies
				);

		if (DevConstants.tmpLogActivityEventOnAppCreate) {
			U.logProxyActivityEvent("[app] temp - onCreate");
		}
		if (U.hasLoggedOrderEvents()) {
			U.logOrderEvent("app.onCreated");
		}
		if (U.hasLoggedProxyEvents()) {
			U.logProxyActivityEvent("[app] onCreate");
		}
	}

	/**
	 * Logs the crash with its thread and ends the process with status 0.
	 */
	Thread.UncaughtExceptionHandler appUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable x) {
			L.warn("   * uncaughtException - thread: " + thread, x);
			System.exit(0);
		}
	};
	
	private void performSlowOperations() {
		{
			mapWrapper = new MapComponentWrapperImpl();
			mapWrapper.init(singletonsHolder, null, this);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Skipped in mode 101, where the holder was never built and would be null.
		if (processMode != 101) { 
			singletonsHolder.langManager.reinstallDefaultLang();
		}
	}

}
