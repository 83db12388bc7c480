package com.garnovan.taxi.android.utils;

import static org.junit.Assert.*;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import standin.backend.Backend;
import standin.device.Device;

/** The warnings the app logs go up to the server, and what the server took leaves the log. */
@RunWith(AppProcess.class)
public class LogUploaderTest {

	@Test
	public void warningsAreUploadedAndCutFromTheLog() throws Exception {
		Backend backend = Device.startBackend();
		App.start();
		App.until("the warnings' upload", 20, () -> !backend.warnings.isEmpty());
		assertFalse("no upload", backend.warnings.isEmpty());
		String upload = backend.warnings.get(0);
		assertTrue(upload, upload.contains("&productCode=" + DevConstants.env_app_code + "&"));
		String warnings = URLDecoder.decode(upload.substring(upload.indexOf("&winfo=") + 7, upload.indexOf("&productCode=")), "UTF-8");
		String first = warnings.substring(0, warnings.indexOf('\n'));
		assertTrue(first, first.contains("[warn]"));
		File log = new File(FileLoggerHelper.getWarnLogFileName());
		assertFalse(first, log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(first));
	}
}
