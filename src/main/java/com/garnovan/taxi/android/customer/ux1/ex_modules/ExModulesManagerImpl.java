/*
 * Loads plug-in implementations of two provider interfaces from jar files and updates them from
 * server descriptors. init resolves the interface classes into moduleInterfaces, clears the dex
 * output cache and then loads each module whose descriptor (version, main class, jar path) is
 * stored in StaticPreferences, instantiating it through a DexClassLoader and casting it to its
 * interface. processLoadExModuleServerRequests compares each server descriptor with the version
 * reported by the Guice-bound instance; when the server's latest version is higher, it downloads
 * the jar, checks its size, test-loads it and stores its descriptor. That stored descriptor is
 * loaded by a later init. init must run before processLoadExModuleServerRequests, and
 * setSingletonsHolder must run before any download, because the communicator comes from the
 * holder.
 */
package com.garnovan.taxi.android.customer.ux1.ex_modules;

import android.app.Application;
import android.content.Context;

import com.garnovan.core.lib.IExModule;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.guice_bind.GuiceIngector;
import com.garnovan.taxi.android.lib.locator_v2.ILocSourceProvider;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ExModulesManagerImpl implements IExModulesManager {

	// ex-locSourceProvider
	private static final String MODULE_LOCSOURCE_PROVIDER = "com.garnovan.taxi.android.lib.locator_v2.ILocSourceProvider";
	// ex-locResolveProvider
	private static final String MODULE_RESOLVE_PROVIDER = "com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider";

	/**
	 * Each name is resolved with Class.forName and also serves as the module code, used both as a
	 * map key and inside the preference keys.
	 */
	private static final String[] moduleInterfacesNames = { MODULE_LOCSOURCE_PROVIDER, MODULE_RESOLVE_PROVIDER };

	/**
	 * Filled by initModuleClasses; processLoadExModuleServerRequestImpl rejects any descriptor
	 * whose code is not a key here.
	 */
	private static final HashMap<String, Class<?>> moduleInterfaces = new HashMap<String, Class<?>>();

	/**
	 * Static, so it outlives the manager instance; loadExModuleLocalDefs adds only modules whose
	 * stored main class name is non-empty.
	 */
	private static final HashMap<String, ExModuleLocalDef> moduleLocalDefs = new HashMap<String, ExModuleLocalDef>();

	private Application application;
	private SingletonsHolder singletonsHolder;

	private ILocSourceProvider locSourceProvider;
	private IAddressLocResolveProvider addressLocResolveProvider;

	/**
	 * Reset at the start of each processLoadExModuleServerRequests and incremented once per
	 * descriptor by processLoadExModuleServerRequest.
	 */
	private int counterModuleOkSame;
	private int counterModuleOkUpgraded;
	private int counterModuleOkUpgradeProblem;
	private int counterModuleBadUpgraded;
	private int counterModuleBadUpgradeProblem;
	/**
	 * Reset per descriptor and set by the Impl method; they keep their values when the Impl method
	 * throws part way, so the caller can still classify the failure.
	 */
	private boolean isCurrentExModuleVersionAcceptable;
	private boolean isCurrentExModuleUpgraded;

	/**
	 * Set to "xapp_install" or "xapp_upgrade" and used only in warning logs.
	 */
	private String upgradeReasonDebug = "";

	/**
	 * If any interface cannot be resolved it throws, so init fails instead of continuing with a
	 * partial map.
	 */
	private static void initModuleClasses() {
		for (String name : moduleInterfacesNames) {
			Class<?> clazz;
			try {
				clazz = Class.forName(name);
				moduleInterfaces.put(name, clazz);
			} catch (Throwable x) {
				L.warn("x in Class.forName [name: " + name + "]", x);
				throw new RuntimeException("x in Class.forName");
			}
		}
	}

	/**
	 * Order matters: the class map must exist before loadExModuleLocalDefs iterates its keys, and
	 * application must be set before the cache cleanup and the loading, since both call getDir.
	 */
	@Override
	public void init(Application app) {
		initModuleClasses();
		this.application = app;
		// Empties the dex output tree but keeps its root; loadLocalDef creates a new timestamped
		// output folder for each load.
		deleteLocalExCache();
		loadAllExModules();
	}

	@Override
	public void setSingletonsHolder(SingletonsHolder singletonsHolder) {
		this.singletonsHolder = singletonsHolder;
	}

	@Override
	public ILocSourceProvider getExLocSourceProvider() {
		return locSourceProvider;
	}

	@Override
	public IAddressLocResolveProvider getExAddressLocResolveProvider() {
		return addressLocResolveProvider;
	}

	private void loadAllExModules() {
		ExModuleLocalDef def = null;
		try {
			// для каждого модуля грузим класс
			checkForUpdatedApp();
			// Runs after checkForUpdatedApp, so after an app build change the cleared preferences
			// yield no descriptors to load.
			loadExModuleLocalDefs();
			def = moduleLocalDefs.get(MODULE_LOCSOURCE_PROVIDER);
			if (def != null) {
				locSourceProvider = loadExModule(def);
			}
			def = moduleLocalDefs.get(MODULE_RESOLVE_PROVIDER);
			if (def != null) {
				addressLocResolveProvider = loadExModule(def);
			}
		} catch (Throwable x) {
			// Any failure stops the remaining loads; a provider assigned before the failure stays
			// set and the rest stay null.
			L.warn("x in loadAllExModules - def: " + def, x);
			return;
		}
	}

	/**
	 * Returns null when external modules are disabled; otherwise T is inferred from the assignment
	 * target, and clazz.cast throws if the loaded object does not implement the interface
	 * registered for def.moduleCode.
	 */
	@SuppressWarnings("unchecked")
	private <T> T loadExModule(ExModuleLocalDef def) throws Exception {
		T o = null;
		if (DevConstants.disableExternalModules) {
			// external modules are disabled
		} else {

			// берем данные о нужном нам классе модуля
			Class<T> clazz = (Class<T>) moduleInterfaces.get(def.moduleCode);

			IExModule cobj = loadLocalDef(def);
			o = clazz.cast(cobj);
		}

		return o;
	}

	@Override
	public int processLoadExModuleServerRequests(ArrayList<ExModuleServerReq> list) {
		// Stays 921 when an exception escapes or when any descriptor failed with an unacceptable
		// current version (that branch is empty); 922 when some module was upgraded from a version
		// below the minimum; otherwise 0. Example: one module up to date and one that failed with
		// an acceptable version gives ok [1, 0, 1], bad [0, 0], so the result is 0.
		int result = 921;
		try {

			// first let's detect the reason for upgrade
			// install vs upgrade
			String lastAppBuild = StaticPreferences.getString("ex_modules_app_build");
			// An empty stored build counts as a fresh install; because the build is written just
			// below, a second call in the same run reports an upgrade.
			if ("".equals(lastAppBuild)) {
				// install
				upgradeReasonDebug = "xapp_install";
			} else {
				upgradeReasonDebug = "xapp_upgrade";
			}

			// remember recent app build
			StaticPreferences.putString("ex_modules_app_build", DevConstants.env_app_build);

			counterModuleOkSame = 0;
			counterModuleOkUpgraded = 0;
			counterModuleOkUpgradeProblem = 0;

			counterModuleBadUpgraded = 0;
			counterModuleBadUpgradeProblem = 0;

			for (ExModuleServerReq def : list) {
				processLoadExModuleServerRequest(def);
			}

			if (DevConstants.debugExModules) {
				L.log("processLoadExModuleServerRequests counters: - ok [" + counterModuleOkSame + ", " + counterModuleOkUpgraded + ", " + counterModuleOkUpgradeProblem
						+ "] - bad [" + counterModuleBadUpgraded + ", " + counterModuleBadUpgradeProblem + "]");
			}

			if (counterModuleBadUpgradeProblem > 0) {
			} else if (counterModuleBadUpgraded > 0) {
				result = 922;
			} else if (counterModuleOkUpgraded > 0) {
				result = 0;
			} else if (counterModuleOkUpgradeProblem > 0) {
				result = 0;
			} else {
				result = 0;
			}

		} catch (Throwable x) {
			L.warn("x in processLoadExModuleServerRequests", x);
		}

		return result;
	}

	/**
	 * Outcome table: success without upgrade goes to OkSame; upgraded goes to OkUpgraded or, if
	 * the current version is below the minimum, BadUpgraded; a failure goes to OkUpgradeProblem or
	 * BadUpgradeProblem. Example: a failure before the version check leaves the flag false, so it
	 * counts as BadUpgradeProblem.
	 */
	private void processLoadExModuleServerRequest(ExModuleServerReq def) throws Exception {
		isCurrentExModuleVersionAcceptable = false;
		isCurrentExModuleUpgraded = false;

		boolean wasProcessedOk = false;
		try {
			processLoadExModuleServerRequestImpl(def);
			wasProcessedOk = true;
		} catch (Throwable x) {
			L.warn("x in processLoadExModuleServerRequestImpl - def: " + def, x);
		}

		if (wasProcessedOk) {
			if (!isCurrentExModuleUpgraded) {
				counterModuleOkSame++;
			} else if (isCurrentExModuleVersionAcceptable) {
				counterModuleOkUpgraded++;
			} else {
				counterModuleBadUpgraded++;
			}
		} else {
			if (isCurrentExModuleVersionAcceptable) {
				counterModuleOkUpgradeProblem++;
			} else {
				counterModuleBadUpgradeProblem++;
			}
		}
	}

	private void processLoadExModuleServerRequestImpl(ExModuleServerReq def) throws Exception {
		if (DevConstants.debugExModules) {
			L.log("[check] def: " + def);
		}
		// ищем установленный пакет
		// проверяем, что наш клиент соответствует минимальной версии сервера
		// сверяем версии
		// если серверный выше локального - проводим обновление

		Class<?> clazz = moduleInterfaces.get(def.moduleCode);
		if (clazz == null) {
			throw new RuntimeException("(clazz == null)");
		}

		// The currently bound implementation is what gets compared with the server; its reported
		// code must equal the descriptor's code.
		Object obj = GuiceIngector.getInstance(clazz);
		if (DevConstants.debugExModules) {
			L.log("[check] obj: " + obj);
		}
		IExModule cobj = (IExModule) obj;
		if (DevConstants.debugExModules) {
			L.log("[check] cobj: " + cobj);
		}
		if (cobj == null) {
			throw new RuntimeException("(cobj == null)");
		}

		String moduleCode = cobj.getExModuleCode();
		if (DevConstants.debugExModules) {
			L.log("[check] moduleCode: " + moduleCode);
		}
		int versionCode = cobj.getExModuleVersionCode();
		if (DevConstants.debugExModules) {
			L.log("[check] versionCode: " + versionCode);
		}
		String visualVersionInfo = cobj.getExModuleVisualVersionInfo();
		if (DevConstants.debugExModules) {
			L.log("[check] visualVersionInfo: " + visualVersionInfo);
		}

		if (!moduleCode.equals(def.moduleCode)) {
			throw new RuntimeException("(!moduleCode.equals(def.moduleCode)) [moduleCode: " + moduleCode + "]");
		}

		// Judged on the installed version, not on the one being downloaded; for example, a minimum
		// of 3 with version 2 installed gives false even if the upgrade succeeds.
		isCurrentExModuleVersionAcceptable = def.minRequiredVersionCode <= versionCode;

		// Equal means up to date, a higher local version is only logged, and a higher server
		// version triggers the download below.
		if (def.latestVersionCode == versionCode) {
			// ok, nothing else
			if (DevConstants.debugExModules) {
				L.log("[check] module is up-to-date [" + def.latestVersionCode + " / " + versionCode + "]");
			}
		} else if (def.latestVersionCode < versionCode) {
			// если сервер отдает нам версию ниже, значит он устарел
			L.warn(
					"[check] (def.latestVersionCode < versionCode) [" + def.latestVersionCode + " / " + versionCode + "] [" + upgradeReasonDebug + "]");
		} else {
			// need upgrade
			L.warn("[check] need upgrade [" + def.latestVersionCode + " / " + versionCode + "] [" + def.moduleCode + "] [" + upgradeReasonDebug + "]");
			ICommunicator commnicator = singletonsHolder.communicator;

			if (DevConstants.debugExModules) {
				L.log("[check] def.latestJarFileURL: " + def.latestJarFileURL);
			}

			CommonRequestPack pack = new CommonRequestPack(def.latestJarFileURL, RequestMethod.GET);

			// The request runs synchronously, and the response body is read from pack.r.contentBuf
			// afterwards.
			commnicator.doProcessRequest(pack);
			byte[] jarFileContent = pack.r.contentBuf;
			// Only the length is verified; on a mismatch nothing is written to disk.
			if (def.latestJarFileSize != jarFileContent.length) {
				throw new RuntimeException("(def.latestJarFileSize != jarFileContent.length) [" + def.latestJarFileSize + " / " + jarFileContent.length + "]");
			}
			File baseXModulesDir = application.getDir("ex_modules", Context.MODE_PRIVATE);
			if (DevConstants.debugExModules) {
				L.log("[check] baseXModulesDir: " + baseXModulesDir);
			}
			File baseDir = new File(baseXModulesDir, def.moduleCode);
			if (DevConstants.debugExModules) {
				L.log("[check] baseDir: " + baseDir);
			}
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}
			// Version plus current millis gives each download a distinct file name; older jars in
			// this directory are not removed here.
			File jarFilePath = new File(baseDir, "dex_classes_" + def.moduleCode + "_" + def.latestVersionCode + "_" + System.currentTimeMillis() + ".jar");
			if (DevConstants.debugExModules) {
				L.log("[check] jarFilePath: " + jarFilePath);
			}

			// The finally block closes the stream even if the write throws.
			FileOutputStream fos = new FileOutputStream(jarFilePath);
			try {
				fos.write(jarFileContent);
			} finally {
				fos.close();
			}

			// и проверка
			ExModuleLocalDef ldef = new ExModuleLocalDef(def.moduleCode, def.latestVersionCode, def.mainClassName, jarFilePath.getAbsolutePath());
			// Test-loads the new jar and checks that it reports the expected code and version; a
			// failure is rethrown, so no descriptor is stored and the upgraded flag stays false.
			try {
				loadLocalDef(ldef);
			} catch (Throwable x) {
				L.warn("x in loadLocalDef", x);
				throw new RuntimeException("x in loadLocalDef");
			}

			// всё ок - запишем данные в настройки
			insertExModuleLocalDef(ldef);
			// Set only after the descriptor is saved; this method does not replace the providers
			// returned by the getters.
			isCurrentExModuleUpgraded = true;
		}
	}

	/**
	 * Reads the three keys "ex_modules_<code>_version", "_mainClassName" and "_jarFilePath"; an
	 * empty main class name means no module is stored.
	 */
	private void loadExModuleLocalDefs() {
		for (String moduleCode : moduleInterfaces.keySet()) {
			int versionCode = StaticPreferences.getInteger("ex_modules_" + moduleCode + "_version");
			String mainClassName = StaticPreferences.getString("ex_modules_" + moduleCode + "_mainClassName");
			String jarFilePath = StaticPreferences.getString("ex_modules_" + moduleCode + "_jarFilePath");
			if (!"".equals(mainClassName)) {
				ExModuleLocalDef def = new ExModuleLocalDef(moduleCode, versionCode, mainClassName, jarFilePath);
				moduleLocalDefs.put(moduleCode, def);
			}
		}
		if (DevConstants.debugExModules) {
			L.log(" ** loadExModuleLocalDefs - size: " + moduleLocalDefs.size());
		}
	}

	/**
	 * A stored build that differs from the current one, including none stored yet, clears the
	 * descriptors of all modules.
	 */
	private void checkForUpdatedApp() {
		String lastAppBuld = StaticPreferences.getString("ex_modules_app_build");
		if (!DevConstants.env_app_build.equals(lastAppBuld)) {
			// было обновление приложения - удаляем записи о модулях
			for (int i = 0; i < moduleInterfacesNames.length; i++) {
				removeExModuleLocalDef(moduleInterfacesNames[i]);
			}

		}
	}

	/**
	 * Zero and empty strings are the values loadExModuleLocalDefs treats as no stored module.
	 */
	private void removeExModuleLocalDef(String moduleCode) {
		if (DevConstants.debugExModules) {
			L.log(" ** removeExModuleLocalDef: " + moduleCode);
		}
		StaticPreferences.putInteger("ex_modules_" + moduleCode + "_version", 0);
		StaticPreferences.putString("ex_modules_" + moduleCode + "_mainClassName", "");
		StaticPreferences.putString("ex_modules_" + moduleCode + "_jarFilePath", "");
	}

	private void insertExModuleLocalDef(ExModuleLocalDef def) {
		if (DevConstants.debugExModules) {
			L.log(" ** insertExModuleLocalDef: " + def);
		}
		StaticPreferences.putInteger("ex_modules_" + def.moduleCode + "_version", def.versionCode);
		StaticPreferences.putString("ex_modules_" + def.moduleCode + "_mainClassName", def.mainClassName);
		StaticPreferences.putString("ex_modules_" + def.moduleCode + "_jarFilePath", def.jarFilePath);
	}

	private void deleteLocalExCache() {
		try {
			File baseXModulesDir = application.getDir("ex_modules_9", Context.MODE_PRIVATE);
			deleteTree(baseXModulesDir, false);
		} catch (Throwable x) {
			L.warn("x in deleteLocalExCache", x);
		}
	}

	/**
	 * Depth-first: children are deleted before their directory, and deleteParent false keeps the
	 * starting directory itself; delete results are ignored.
	 */
	private void deleteTree(File parentFile, boolean deleteParent) {
		if (parentFile.isDirectory()) {
			String[] fileNames = parentFile.list();
			for (int i = 0; i < fileNames.length; i++) {
				File f = new File(parentFile, fileNames[i]);
				deleteTree(f, true);
			}
		}
		if (deleteParent) {
			parentFile.delete();
		}
	}

	private IExModule loadLocalDef(ExModuleLocalDef def) throws Exception {
		// loads the module's main class from its jar through a DexClassLoader
		File baseXModulesDir = application.getDir("ex_modules_9", Context.MODE_PRIVATE);
		File baseDir = new File(baseXModulesDir, def.moduleCode);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		// A fresh timestamped folder per load keeps earlier loads' optimized output from being
		// reused; these folders pile up until the next init clears the tree.
		File dexOutDir = new File(baseDir, "outdex_" + System.currentTimeMillis());
		if (DevConstants.debugExModules) {
			L.log("[loadLocalDef] dexOutDir: " + dexOutDir);
		}

		boolean isdexOutDirExists1 = dexOutDir.exists();
		boolean resdexOutDirMkdirs1 = false;
		if (!isdexOutDirExists1) {
			resdexOutDirMkdirs1 = dexOutDir.mkdirs();
		}
		// Existence is checked both before and after mkdirs so the warning shows which step
		// failed.
		boolean isdexOutDirExists2 = dexOutDir.exists();
		if (!isdexOutDirExists2) {
			L.warn("[loadLocalDef] cannot create dexOutDir [" + isdexOutDirExists1 + " / " + resdexOutDirMkdirs1 + " / " + isdexOutDirExists2 + "]: " + dexOutDir);
			throw new RuntimeException("[loadLocalDef] cannot create dexOutDir: " + dexOutDir);
		}

		// The application class loader is the parent, so the module resolves IExModule and the
		// provider interfaces to the app's own classes, which the casts rely on; no native library
		// path is given.
		DexClassLoader classLoader = new DexClassLoader(def.jarFilePath, dexOutDir.getAbsolutePath(), null, application.getClassLoader());
		if (DevConstants.debugExModules) {
			L.log("[loadLocalDef] classLoader: " + classLoader);
		}

		Class<?> mainClass = classLoader.loadClass(def.mainClassName);
		if (DevConstants.debugExModules) {
			L.log("[loadLocalDef] mainClass: " + mainClass);
		}

		// Requires the main class to have an accessible no-argument constructor.
		Object obj = mainClass.newInstance();
		if (DevConstants.debugExModules) {
			L.log("[loadLocalDef] obj: " + obj);
		}

		IExModule cobj = (IExModule) obj;
		if (DevConstants.debugExModules) {
			L.log("[loadLocalDef] cobj: " + cobj);
		}

		String moduleCode = cobj.getExModuleCode();
		if (DevConstants.debugExModules) {
			L.log("[loadLocalDef] moduleCode: " + moduleCode);
		}

		int versionCode = cobj.getExModuleVersionCode();
		if (DevConstants.debugExModules) {
			L.log("[loadLocalDef] versionCode: " + versionCode);
		}

		String visualVersionInfo = cobj.getExModuleVisualVersionInfo();
		if (DevConstants.debugExModules) {
			L.log("[loadLocalDef] visualVersionInfo: " + visualVersionInfo);
		}

		// A mismatch with the descriptor throws: during an upgrade that aborts the upgrade, and
		// during init it stops loadAllExModules.
		if (!def.moduleCode.equals(moduleCode)) {
			throw new RuntimeException("loadLocalDef - diff moduleCode [" + def.moduleCode + " / " + moduleCode + "]");
		}
		if (def.versionCode != versionCode) {
			throw new RuntimeException("loadLocalDef - diff versionCode [" + def.versionCode + " / " + versionCode + "]");
		}

		return cobj;
	}
}
