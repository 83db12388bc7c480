package com.garnovan.taxi.android.customer.ux1.ex_modules;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.backend.Backend;
import standin.device.Device;

/** The external modules the server lists at login. */
@RunWith(AppProcess.class)
public class ExModulesTest {

	static final String LOC = "com.garnovan.taxi.android.lib.locator_v2.ILocSourceProvider", RESOLVE = "com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider";

	static void module(Backend backend, String code, int min, int latest, byte[] jar, int size) {
		String path = "/modules/" + code + "_" + latest + ".jar";
		backend.file(path, jar);
		backend.config("modules", "{moduleCode:'" + code + "',mainClassName:'ex.Module',minRequiredVersionCode:" + min + ",latestVersionCode:" + latest
				+ ",latestJarFileURL:'http://" + System.getProperty("server.name") + path + "',latestJarFileSize:" + size + "}");
	}

	/**
	 * The location module is newer but optional, the resolver module is required and its jar has
	 * the wrong size. (Robolectric has no dex loader: the stored location module's class is not
	 * found, which the app counts as an upgrade problem of an optional module.)
	 */
	@Test
	public void newerModulesAreDownloadedAndARequiredOneThatFailsStopsTheLogin() throws Exception {
		Backend backend = Device.startBackend();
		byte[] jar = "a newer location module".getBytes("UTF-8");
		module(backend, LOC, 9, 10, jar, jar.length);
		module(backend, RESOLVE, 9, 9, jar, jar.length + 1);
		App.account("mo@mail.example", "secret1");
		App.start();
		App.login("mo@mail.example", "secret1");
		App.waitToShow(R.string.dialog_common_upgrade_error_message, 15);
		assertEquals("ZZ_UI_STATE_LOGIN", App.state());
		File dir = RuntimeEnvironment.getApplication().getDir("ex_modules", 0);
		File[] stored = new File(dir, LOC).listFiles();
		assertEquals(1, stored.length);
		assertArrayEquals(jar, Files.readAllBytes(stored[0].toPath()));
		assertFalse("a jar of the wrong size is not stored", new File(dir, RESOLVE).exists());
	}
}
