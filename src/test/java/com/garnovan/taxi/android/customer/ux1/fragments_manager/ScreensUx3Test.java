package com.garnovan.taxi.android.customer.ux1.fragments_manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.annotation.Config;

/** ScreensTest in the ux3 branding. */
@RunWith(AppProcess.class)
public class ScreensUx3Test {

	@Test
	@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
	public void everyScreenAndDialogOpens() throws Exception {
		ScreensTest.openAll();
	}
}
