/*
 * Logs a customer in and reads the app's Model singleton to check what startup discovery found:
 * the device latitude, the first area service for process 1 and the map markers for nearby taxis.
 * Discovery counts as done once getDiscoveryMode returns 10 or more, and nothing is read from the
 * model before then.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.core;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceCoverageInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

@RunWith(AppProcess.class)
public class StartupDiscoveryTest {

	/** After login the app knows where the device is, the taxi service there and the free taxis near it. */
	@Test
	public void findsPositionServiceAndNearbyTaxis() throws Exception {
		App.seedAndLogin("ann@mail.example");
		final Model model = TaxiCustomerApplication.getSingletonsHolder().model;
		App.until("discovery", 20, () -> model.getDiscoveryMode() >= 10);

		assertEquals(App.LAT, model.getDeviceLocationLsb().getLatitude(), 1e-6);
		assertEquals("Sofia Taxi", ((LocalServiceCoverageInfo) model.getLocalServiceCoverageInfo()).getAreaServicesForProcess(1)[0].getServiceName());
		assertTrue(App.view(R.id.imgDragAndDropNewOrder).isShown());
		App.until("the taxi nearby on the map", 15, () -> App.markers().contains("42.699,23.323"));
		assertFalse("the taxi at the airport is not near", App.markers().contains("42.6952,23.4062"));
	}
}
