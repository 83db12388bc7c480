package com.garnovan.taxi.android.customer.ux1.uinew.screens.core;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceCoverageInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.lib.map.map_impl_mapbox.MapComponentMapboxMarkers;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(AppProcess.class)
public class StartupDiscoveryTest {

	/** Job 11: after login the app knows where the device is, the taxi service there and the free taxis near it. */
	@Test
	public void findsPositionServiceAndNearbyTaxis() throws Exception {
		App.taxiService();
		App.account("ann@mail.example", "secret1");
		App.startAndLogin("ann@mail.example", "secret1");
		final Model model = TaxiCustomerApplication.getSingletonsHolder().model;
		App.until("discovery", 20, () -> model.getDiscoveryMode() >= 10);

		assertEquals(App.LAT, model.getDeviceLocationLsb().getLatitude(), 1e-6);
		assertEquals("Sofia Taxi", ((LocalServiceCoverageInfo) model.getLocalServiceCoverageInfo()).getAreaServicesForProcess(1)[0].getServiceName());
		assertTrue(App.view(R.id.imgDragAndDropNewOrder).isShown());
		App.until("the taxi nearby on the map", 15, () -> markers().contains("42.699,23.323"));
		assertFalse("the taxi at the airport is not near", markers().contains("42.6952,23.4062"));
	}

	/** The points of the markers on the map, as "latitude,longitude". */
	static List<String> markers() throws Exception {
		Field markers = MapComponentMapboxMarkers.class.getDeclaredField("markers"), point = Marker.class.getDeclaredField("point");
		markers.setAccessible(true);
		point.setAccessible(true);
		List<String> res = new ArrayList<String>();
		for (Object m : ((Map<?, ?>) markers.get(MainActivityTmp.getMapWrapper().getMapComponent())).values()) {
			LatLng p = (LatLng) point.get(m);
			res.add(p.getLatitude() + "," + p.getLongitude());
		}
		return res;
	}
}
