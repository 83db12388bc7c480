/*
 * Tracks the device's best location fix from the GPS and network providers and hands it to
 * registered Observers. start and stop post provider registration and removal onto
 * OmgApplication's Handler. Each incoming fix passes through isBetterLocation, which weighs age,
 * accuracy and provider against the current best fix. getLocation, getSimpleLocation and
 * getAddress all read that one shared fix, which stays null until the first fix is accepted.
 */
package com.garnovan.easytaxi.lib.android.app;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garnovan.easytaxi.lib.api.ILocator;
import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;

import java.io.IOException;
import java.util.List;
import java.util.Observable;

public class Locator extends Observable implements LocationListener,
		ILocator {

	/**
	 * Fixes further apart than this many milliseconds are accepted or rejected on age alone.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * Since this is true, start and stop do their work through the Handler; were it false, both
	 * would do nothing.
	 */
	private static final boolean START_STOP_IN_HANDLER = true;
	/**
	 * Minimum interval in milliseconds requested between updates from each provider.
	 */
	private static final int LOC_UPDATE_INTERVAL = 1000;
	/**
	 * Last-known fixes older than this many milliseconds are ignored when seeding a start
	 * location.
	 */
	private static final int LAST_KNOW_LOCATION_DELAY = 10000;

	/**
	 * Built when the class loads, and the constructor reads the application context, so the class
	 * must not be touched before OmgApplication.onCreate has run.
	 */
	private static final Locator instance = new Locator();
	private Location currentBestLocation = null;
	private boolean isStarted = false;
	private LocationManager locationManager;
	private LocationListener locationListener = null;

	public static Locator getInstance() {
		return instance;
	}

	public Locator() {
		// getContext returns null before onCreate, in which case this line throws
		// NullPointerException.
		this.locationManager = (LocationManager) OmgApplication.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		locationListener = this;
	}

	public Location getLocation() {
		return currentBestLocation;
	}

	/**
	 * Observable.notifyObservers only delivers after setChanged, so observers hear about accepted
	 * fixes only; a rejected fix triggers the call but no callback.
	 */
	private void setLocation(Location l) {
		if (isBetterLocation(l)) {
			currentBestLocation = l;
			setChanged();
		}
		notifyObservers(currentBestLocation);
	}

	/** Determines whether one Location reading is better than the current Location fix
	  * @param location  The new Location that you want to evaluate
	  */
	private boolean isBetterLocation(Location location) {
		// Null is never better, and any fix beats having none. When the two fixes are more than
		// two minutes apart, age alone decides. Within that window, a more accurate fix wins, a
		// newer fix that is not less accurate wins, and a newer fix from the same provider wins
		// unless its accuracy is worse by more than 200.
		boolean res;
		if (location == null) {
			res = false;
		} else if (currentBestLocation == null) {
			// A new location is always better than no location
			res = true;
		} else {

			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			// Equal timestamps count as neither newer nor older.
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location,
			// use the new location
			// because the user has likely moved
			if (isSignificantlyNewer) {
				res = true;
				// If the new location is more than two minutes older, it must
				// be worse
			} else if (isSignificantlyOlder) {
				res = false;
			} else {

				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
						.getAccuracy());
				// The float difference is truncated to int, so accuracy radii of 10.4 and 10.0
				// give a delta of 0, which counts as neither more nor less accurate. With a
				// current radius of 50 and a newer fix from the same provider, a radius of 150
				// gives a delta of 100 and is accepted, while 300 gives 250 and is rejected.
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(
						location.getProvider(),
						currentBestLocation.getProvider());

				// If not much time has passed but the new location is much
				// less accurate, ignore it
				if (isMoreAccurate) {
					res = true;
				} else if (isNewer && !isLessAccurate) {
					res = true;
				} else if (isNewer && !isSignificantlyLessAccurate
						&& isFromSameProvider) {
					res = true;
				} else {
					res = false;
				}
			}
		}

		return res;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same provider.
		return provider1 == null ? provider2 == null : provider1
				.equals(provider2);
	}

	@Override
	public void onLocationChanged(Location location) {
		System.out.println("Locator new location");
		setLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("loc provider disabled = " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("loc provider enabled = " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		System.out.println("onStatusChanged provider = " + provider + " status = " + status);
	}

	/**
	 * Without a fix this returns an empty Address with a null locale instead of null. With a fix
	 * it asks the Geocoder synchronously for one result and returns null on an I/O error or when
	 * nothing matches.
	 */
	public Address getAddress() {
		Address address = null;

		if (getLocation() == null) {
			address = new Address(null);
		} else {
			Geocoder gc = new Geocoder(OmgApplication.getContext());
			List<Address> addresses;
			try {
				addresses = gc.getFromLocation(getLocation().getLatitude(),
						getLocation().getLongitude(), 1);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			address = (addresses == null || addresses.isEmpty()) ? null : addresses.get(0);
		}

		return address;
	}

	@Override
	public SimpleLocation getSimpleLocation() {
		Location l = getLocation();
		SimpleLocation result;
		if (l == null) {
			result = null;
		} else {
			result = new SimpleLocation();
			result.latitude = l.getLatitude();
			result.longitude = l.getLongitude();
		}
		return result;
	}

	@Override
	public synchronized void start() {
		if (START_STOP_IN_HANDLER) {
			// isStarted is set when the task is posted, not when it runs, so a second start before
			// the Handler runs the task is still skipped.
			if (isStarted)
				return;
			OmgApplication.getHandler().postAtFrontOfQueue(new Runnable() {
				public void run() {
					System.out.println("Locator start");
					// removeUpdates clears any earlier registration of this listener before both
					// providers are requested with a one-second interval and a one-metre minimum
					// distance.
					locationManager.removeUpdates(locationListener);
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, LOC_UPDATE_INTERVAL,
							1, locationListener);
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							LOC_UPDATE_INTERVAL, 1, locationListener);
				}
			});
			isStarted = true;
		}
	}

	/**
	 * Seeds the fix from the providers' last known locations when they are recent. If both exist,
	 * GPS is used when it is at least as new and under ten seconds old; otherwise the network fix
	 * is used if it is under ten seconds old. If only one exists, it is used when under ten
	 * seconds old. Example: GPS three seconds old and network one second old picks network.
	 */
	private void setStartLocation() {
	    try {
			Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		    Location netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		    if (gpsLocation != null && netLocation != null){
			if ((gpsLocation.getTime() >= netLocation.getTime()) && (System.currentTimeMillis() - gpsLocation.getTime())<LAST_KNOW_LOCATION_DELAY){
			    setLocation(gpsLocation);
			}else if ((System.currentTimeMillis() - netLocation.getTime()) < LAST_KNOW_LOCATION_DELAY){
			    setLocation(netLocation);
			}
		    }else if (gpsLocation!= null && (System.currentTimeMillis() - gpsLocation.getTime()) < LAST_KNOW_LOCATION_DELAY){
				setLocation(gpsLocation);
		    }else if(netLocation!= null && (System.currentTimeMillis() - netLocation.getTime()) < LAST_KNOW_LOCATION_DELAY){
				setLocation(netLocation);
		    }
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public synchronized void stop() {
		// Unlike start, this doesn't check isStarted, and it clears the flag at once so a later
		// start posts registration again.
		if (START_STOP_IN_HANDLER) {
			OmgApplication.getHandler().postAtFrontOfQueue(new Runnable() {
				public void run() {
					System.out.println("Locator start");
					locationManager.removeUpdates(locationListener);
				}
			});
			isStarted = false;
		}
	}

}
