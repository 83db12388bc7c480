package com.garnovan.easytaxi.lib.android.geo;

import android.location.Address;
import android.location.Geocoder;

import com.garnovan.easytaxi.lib.android.app.OmgApplication;
import com.garnovan.easytaxi.lib.api.geo.IGeoTool;
import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;
import com.garnovan.easytaxi.lib.common.BaseClient;
import com.garnovan.easytaxi.lib.common.geo.Common;
import com.garnovan.easytaxi.services.mappmodel.POIBean;

import java.io.IOException;
import java.util.List;

public class AndroidGeoTool implements IGeoTool {
	/**
	 * Set the number of meter near to search with condition of last resolved
	 * address
	 */
	private static final double MAX_DISTANCE = 25;
	private BaseClient<?, ?, ?> client = null;
	private Geocoder geocoder = null;
	private Address lastResolved = null;

	/**
	 * C'tor
	 * 
	 * @param client
	 *            Dependency to client because we need the
	 *            setDataToSendViaS2DM function.
	 */
	public AndroidGeoTool(BaseClient<?, ?, ?> client) {
		geocoder = new Geocoder(OmgApplication.getContext());
		this.client = client;
	}

	public Object resolveAddress(SimpleLocation location,
			boolean reportPosition) {
		// get the last resolved address
		Address last = checkIsLastAddressEquals(location);
		if (last == null) {
			// otherwise ask the geocoder
			try {
				List<Address> addresses = geocoder.getFromLocation(
						location.latitude, location.longitude, 1);
				if (reportPosition) {
					if (addresses != null && addresses.size() > 0) {
						// Create String data with this format!
						String add = "";
						add += addresses.get(0).getMaxAddressLineIndex() + 1
								+ "^";
						for (int i = 0; i <= addresses.get(0)
								.getMaxAddressLineIndex(); i++) {
							add += addresses.get(0).getAddressLine(i) + "^";
						}
						add += addresses.get(0).hasLongitude() ? addresses
								.get(0).getLongitude() + "^" : "^";
						add += addresses.get(0).hasLatitude() ? addresses
								.get(0).getLatitude() : "";

						client.setDataToSendViaS2DM(add);
					}

					last = lastResolved = addresses != null
							&& addresses.size() > 0 ? addresses.get(0) : null;
				} else
					last = addresses != null && addresses.size() > 0 ? addresses
							.get(0) : null;
			} catch (IOException e) {
				e.printStackTrace();
				last = null;
			}
		}

		return last;
	}

	/**
	 * Returns the last resolved address if the location is near enough to it,
	 * otherwise null.
	 * 
	 * @param location
	 * @return
	 */
	private Address checkIsLastAddressEquals(SimpleLocation location) {
		// last address cant be null
		if (lastResolved == null) {
			return null;
		}
		// get distance from current to last. if this is < then address is real
		// usabel
		if (Common.gps2m(location.latitude, location.longitude, lastResolved
				.getLatitude(), lastResolved.getLongitude()) > MAX_DISTANCE) {
			// positon to far away from last resolved address
			return null;
		}
		return lastResolved;
	}

	public void resolveAddress(POIBean poi) {
		Address add = (Address) resolveAddress(new SimpleLocation(poi
				.getLocation().getLatitude(), poi.getLocation().getLongitude()),
				false);
		if (add != null)
			poi.setAddress((add.getAddressLine(0)));
	}

	public String resolveAddressAsString(SimpleLocation location) {
		Address add = (Address) resolveAddress(location, false);
		return add != null ? add.getAddressLine(0) : null;
	}

	public String resolveAddressAsStringReportPosition(SimpleLocation location) {
		Address add = (Address) resolveAddress(location, true);
		return add != null ? add.getAddressLine(0) : null;
	}

}
