/*
 * Location source built on the platform LocationManager. Start registers this object for GPS and
 * network updates, and each fix goes through AbstractLocatorProvider to the Locator, which keeps
 * the best one.
 */
package com.garnovan.easytaxi.lib.android.app.locator;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.garnovan.easytaxi.lib.android.app.OmgApplication;
import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;

final class LocatorViaGPSAndNetwork extends AbstractLocatorProvider implements LocationListener { // package private
	
	// 1 second interval to force update
    private static final int LOC_UPDATE_INTERVAL = 1000;
    
    private boolean isStarted = false;
    
    private LocationManager locationManager = null;
    private LocationListener locationListener = null;
    
    public LocatorViaGPSAndNetwork(Locator locator) {
    	super(locator);
    	this.locationListener = this;
    	locationManager = (LocationManager)OmgApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
    
    public LocatorViaGPSAndNetwork() {
    	this(null);
    }
    
    @Override
    public void start() {
		if (!isStarted) {
			Toast.makeText(OmgApplication.getContext(), "start LocatorViaGPSAndNetwork", Toast.LENGTH_LONG).show();
			// Both providers share one listener with a minimum of 1000 ms and 1 metre between
			// updates, so their fixes interleave in onLocationChanged.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,LOC_UPDATE_INTERVAL, 1, locationListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,LOC_UPDATE_INTERVAL, 1, locationListener);
			isStarted = true;
		}
	}

	@Override
	public void stop() {
		// One call removes both provider registrations; unlike start, this runs even when not
		// started.
		locationManager.removeUpdates(locationListener);
		isStarted = false;
	}
   
    @Override
	public void onLocationChanged(Location location) {
    	System.out.println("Locator new location");
		onNewLocation(location);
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
	 * Left empty because fixes reach the Locator through onNewLocation, not through a listener set
	 * here.
	 */
	@Override
	public void setLocationListener(INewLocation locationListener) {
		
	}

	/**
	 * Always null; the position is read from Locator, which holds the best fix.
	 */
	@Override
	public SimpleLocation getSimpleLocation() {
		return null;
	}

}
