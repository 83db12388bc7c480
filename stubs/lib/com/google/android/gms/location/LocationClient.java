package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Stand-in for Google Play services' LocationClient (the old monolithic Play services SDK is not
 * served; a device service): it connects on the main thread, never fails to, and gives no fix of
 * its own (the platform's LocationManager gives the app its fixes).
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private boolean connecting;
	private boolean connected;

	private final Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			connected = true;
			if (connectionCallbacks != null)
				connectionCallbacks.onConnected(null);
		}
	};

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
		this.connectionCallbacks = connectionCallbacks;
	}

	public void connect() {
		if (connected || connecting)
			return;
		connecting = true;
		handler.post(connectRunnable);
	}

	public void disconnect() {
		handler.removeCallbacks(connectRunnable);
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public Location getLastLocation() {
		return null;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		if (!connected)
			throw new IllegalStateException("LocationClient not connected");
	}

	public void removeLocationUpdates(LocationListener listener) {
	}

	public void unregisterConnectionCallbacks(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		if (connectionCallbacks == callbacks)
			connectionCallbacks = null;
	}

	public void unregisterConnectionFailedListener(GooglePlayServicesClient.OnConnectionFailedListener listener) {
	}
}
