package com.garnovan.easytaxi.lib.android.app.locator;

import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.garnovan.easytaxi.lib.android.app.OmgApplication;
import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;

/**
 * Connects on start and requests updates once connected. A failure or a disconnect is reported to
 * Locator, which then starts GPS/network.
 */
final class LocatorViaGooglePlay extends AbstractLocatorProvider implements GooglePlayServicesClient.ConnectionCallbacks,
			 															     GooglePlayServicesClient.OnConnectionFailedListener,
																			 LocationListener { 
		// package private

	private LocationClient mLocationClient;
	/**
	 * Created once and reused for every connect.
	 */
	private LocationRequest mLocationRequest = LocationRequest.create();
	
	/**
	 * With no Locator, fixes and errors are dropped.
	 */
	public LocatorViaGooglePlay() {
		this(null);
	}
	
	/**
	 * The request asks for high accuracy with a 5 ms interval and a 1 ms fastest interval. The
	 * client connects only in start.
	 */
	public LocatorViaGooglePlay(Locator locator) {
		super(locator);
		

	    // Use high accuracy
	    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	    // Set the update interval (milliseconds)
	    mLocationRequest.setInterval(5);
	    // Set the fastest update interval (milliseconds)
	    mLocationRequest.setFastestInterval(1);
	    
		
		// connect when needed to
		mLocationClient = new LocationClient(OmgApplication.getContext(), this, this);
	}
	@Override
	public void start() {
		Toast.makeText(OmgApplication.getContext(), "start LocatorViaGooglePlay", Toast.LENGTH_LONG).show();
		
		// Updates are requested in onConnected, because the client must be connected first.
		mLocationClient.connect();
	}
	
	@Override
	public void stop() {
		// Updates are removed only when it is connected; a connecting client is disconnected too.
		if (mLocationClient.isConnected() == true) {
			mLocationClient.removeLocationUpdates(this);
			mLocationClient.disconnect();
		} else if (mLocationClient.isConnecting()) {
			mLocationClient.disconnect();
		}
	}
	
	@Override // LocationListener
	public void onLocationChanged(Location location) {
		// New location received from google!!
		onNewLocation(location);
	}
	
	@Override // GooglePlayServicesClient.OnConnectionFailedListener
	public void onConnectionFailed(ConnectionResult result) {
		// Error connection to google, notify locator and get gps alternative			
		Toast.makeText(OmgApplication.getContext(), "onConnectionFailed", Toast.LENGTH_LONG).show();
		
		providerError();
	}
	
	@Override // GooglePlayServicesClient.ConnectionCallbacks
	public void onConnected(Bundle connectionHint) {
		// Connected to google, ask for location update
		mLocationClient.requestLocationUpdates(mLocationRequest, this);	
	}
	
	@Override // GooglePlayServicesClient.ConnectionCallbacks
	public void onDisconnected() {
		// A disconnect is handled like a failed connection, so GPS/network takes over.
		Toast.makeText(OmgApplication.getContext(), "onDisconnected", Toast.LENGTH_LONG).show();
		
		providerError();
	}
	
	/**
	 * Disconnects the Play client before asking Locator to start the fallback.
	 */
	private void providerError() {
		mLocationClient.disconnect();
		onError(EnumLocationProvider.GOOGLE_PLAY_SERVICES);
	}

	@Override
	public void setLocationListener(INewLocation locationListener) {
	
	}

	@Override
	public SimpleLocation getSimpleLocation() {
		return null;
	}
}
