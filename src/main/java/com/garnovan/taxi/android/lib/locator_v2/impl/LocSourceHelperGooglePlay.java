/*
 * Runs one location source backed by the Google Play services LocationClient and forwards each
 * accepted fix to the parent LocSourceProviderImpl as a LocSourceBeanImpl. start creates the
 * client and begins a five-second reconnect loop on the UI thread. Each connection then requests
 * location updates. stop ends the loop and closes the client, or leaves the close to the next
 * connection callback if a connect is still in progress. Every fix, whether a real update or the
 * last known location, goes through onLocationChanged(Location, int), which applies the
 * DevConstants test switches before notifying the parent.
 */
package com.garnovan.taxi.android.lib.locator_v2.impl;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

@SuppressWarnings("deprecation")
public class LocSourceHelperGooglePlay implements
	GooglePlayServicesClient.ConnectionCallbacks, 
	GooglePlayServicesClient.OnConnectionFailedListener,
	LocationListener
{
	private int id;
	/**
	 * Static, so ids are unique across instances. The id only tags log lines as "provid_p_<id>".
	 */
	private static int idCounter = 0;
	private Context ctx;
	private LocSourceProviderImpl locSourceListener;
	/**
	 * Starts at the DevConstants default start coordinates and is replaced by each fix that passes
	 * the scenario checks; it is built before the ignore flags are applied.
	 */
	private LocSourceBeanImpl curLsb;

	private LocationClient locationClient;
	private boolean isWorking;
	/**
	 * Cleared on the first connection, so the last known location is sent at most once per
	 * instance, even after reconnects.
	 */
	private boolean sendLKLOnStart;
	private boolean isStartedOnce;
	/**
	 * Wall-clock time of start, used by the public onLocationChanged to drop early fixes in some
	 * scenarios.
	 */
	private long lastStartedTime;

	/**
	 * Static, so every instance shares it. It gates logd: onDisconnected or a failed Play services
	 * check sets it, and onConnected clears it.
	 */
	private static boolean logAfterDisconnect = false;
	/**
	 * Number of the last message logd printed; debugNoCounter counts how many times in a row it
	 * was printed.
	 */
	private int debugNo;
	private int debugNoCounter;

	public LocSourceHelperGooglePlay(Context ctx, LocSourceProviderImpl parent, boolean sendLKLOnStart) {

		this.ctx = ctx;
		this.locSourceListener = parent;
		this.sendLKLOnStart = sendLKLOnStart;

		id = idCounter++;

		curLsb = new LocSourceBeanImpl(DevConstants.defStartLatitude, DevConstants.defStartLongitude);
	}

	public void start() {
		try {
			// An instance can be started once only. The exception is caught and logged below, so a
			// second call just leaves the state as it was.
			if (isWorking) throw new RuntimeException("LocSourceHelperGooglePlay.start - already working");
			if (isStartedOnce) throw new RuntimeException("LocSourceHelperGooglePlay.start - cannot start more then once");
			isStartedOnce = true;
			
			// isWorking must be true before doReconnect runs, or the loop neither connects nor
			// reschedules itself.
			isWorking = true;
			lastStartedTime = System.currentTimeMillis();
			
			locationClient = new LocationClient(
					ctx, 
					this, 
					this
			);
			
			doReconnect();
		}
		catch (Throwable x) {
			L.warn("x in LocSourceHelperGooglePlay.start", x);
		}
	}
	
	public void stop() {
		try {
			// Clearing isWorking first makes the pending doReconnect run stop rescheduling. While
			// a connect is in progress the client is kept, and onConnected or onConnectionFailed
			// closes it once they see !isWorking.
			if (!isWorking) throw new RuntimeException("LocSourceHelperGooglePlay.stop - not working");
			isWorking = false;
			
			if (!locationClient.isConnecting()) {
				closeLocationClient("stop");
			}
			else {
				// will close on next connection event
			}
		}
		catch (Throwable x) {
			L.warn("x in LocSourceHelperGooglePlay.stop", x);
		}
	}
	
	private void closeLocationClient(String debugReason) {
		// Reached when a close has already happened, for example a callback arriving after stop
		// closed the client.
		if (locationClient == null) {
			L.warn("(locationClient == null) in closeLocationClient");
			return;
		}
		if (locationClient.isConnected()) {
			locationClient.disconnect();
		}
		
		locationClient.unregisterConnectionCallbacks(this);
		locationClient.unregisterConnectionFailedListener(this);
		locationClient = null;
	}

	@Override
	public void onLocationChanged(Location androidLoc) {
		// In scenario 4, fixes arriving within 6000 ms of start are dropped; in scenario 24, fixes
		// within 25000 ms are dropped.
		if ((DevConstants.dummyDiscoveryScenario == 4) && ((System.currentTimeMillis() - lastStartedTime) < 6000)) return;
		if ((DevConstants.dummyDiscoveryScenario == 24) && ((System.currentTimeMillis() - lastStartedTime) < 25000)) return;

		// 13 - real location from Google Play
		onLocationChanged(androidLoc, LocSourceBean.LOC_RELIABILITY_TYPE_RL);
	}

	/**
	 * while working, checks the client every 5 seconds and connects it again
	 * if it is neither connected nor connecting.
	 */
	private void doReconnect() {
		// Only a running helper touches locationClient, so after stop has nulled it the next
		// scheduled run does nothing and the loop ends.
		if (isWorking) {
			
			if (!LocSourceUtils.checkGooglePlayServices()) {
				logAfterDisconnect = true;
			}
				
			if (locationClient.isConnecting() || locationClient.isConnected()) {
				logd(
						201, 
						"[provid_p_" + id + "] ** check - ignore25 - isConnecting || isConnected (" + locationClient.isConnecting() + " / " + locationClient.isConnected() + ")"
				);
			}
			else {
				if (LocSourceUtils.checkGooglePlayServices()) {
					logd(
							202, 
							"[provid_p_" + id + "] ** check - call locationClient.connect" + 
								" (lastGooglePlayServicesStatus: " + LocSourceUtils.lastGooglePlayServicesStatus + ")"
					);
					locationClient.connect();
				}
				else {
					logd(
							203, 
							"[provid_p_" + id + "] ** check - ignore21 - (!LocSourceUtils.checkGooglePlayServices())" + 
								" (lastGooglePlayServicesStatus: " + LocSourceUtils.lastGooglePlayServicesStatus + ")"
					);
				}
			}

			// Reposts itself every 5000 ms. A start at t=0 checks at 0, 5 and 10 s, and so on,
			// until isWorking is false.
			LocSourceUtils.postToUIThreadDelayed(new Runnable() {
				@Override
				public void run() {
					doReconnect();
				}
			}, 5000L);
		}
	}
	
	private void onLocationChanged(Location androidLoc, int locReliabilityType) {
		if (!isWorking) return;
		
		// Must run on the main UI thread. This exception is not caught here and reaches the caller
		// of the callback.
		if (!LocSourceUtils.isMainUIThread()) throw new RuntimeException("LocSourceHelperGooglePlay.onLocationChanged - (!isMainUIThread())");
		if (DevConstants.dummyDiscoveryScenario == 1) return;
		// In scenarios 2, 3 and 23 only last-known-location fixes get through; real updates are
		// dropped.
		if ((DevConstants.dummyDiscoveryScenario == 2) || (DevConstants.dummyDiscoveryScenario == 3) || (DevConstants.dummyDiscoveryScenario == 23)) {
			// 12 - last known location
			if (locReliabilityType != LocSourceBean.LOC_RELIABILITY_TYPE_LKL) return;
		}
		
		curLsb = new LocSourceBeanImpl(
					androidLoc.getLatitude(), 
					androidLoc.getLongitude()
				);

		// Only the coordinates are replaced. fillLocDetails still copies the other details from
		// androidLoc.
		if (DevConstants.useDummyLocation) {
			curLsb = new LocSourceBeanImpl(
					DevConstants.dummyLocationLatitude, 
					DevConstants.dummyLocationLongitude
			);
		}

		// 22 - Google Play services source
		LocSourceUtils.fillLocDetails(curLsb, androidLoc, LocSourceBean.LOC_PROVIDER_GOOGLE_PLAY, locReliabilityType);
		
        // A fix is used only if the Google Play source is not ignored, and either
        // reliability-specific flag can veto it. curLsb is updated even when nothing is sent.
        boolean useLocation = false;
        
        if (!DevConstants.ignoreLocSourceGooglePlay) {
        	useLocation = true;
        }
        
        if (DevConstants.ignoreLocSourceUseKnownLocations && (locReliabilityType == LocSourceBean.LOC_RELIABILITY_TYPE_LKL)) {
        	useLocation = false;
        }
    
        if (DevConstants.ignoreLocSourceRealLocations && (locReliabilityType == LocSourceBean.LOC_RELIABILITY_TYPE_RL)) {
        	useLocation = false;
        }

        if (useLocation && (locSourceListener != null)) {
        	locSourceListener.onNewLocSourceBean(curLsb);
        }
	}

	@Override
	public void onConnectionFailed(ConnectionResult res) {
		L.warn("[provid_p_" + id + "] onConnectionFailed - res: " + res);
		// While running, the failed client is kept, and doReconnect calls connect again within 5
		// s.
		if (!isWorking) closeLocationClient("onConnectionFailed && !isWorking");
	}

	/**
	 * requests location updates on every connection and, once, sends the last known location.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		// A callback can arrive after closeLocationClient has nulled the client.
		if (locationClient == null) {
			L.warn("[provid_p_" + id + "] (locationClient == null) in onConnected");
			return;
		}
		if (!isWorking) {
			closeLocationClient("onConnected && !isWorking");
			return;
		}
		logd(211, "[provid_p_" + id + "] ** onConnected");
		logAfterDisconnect = false;
		// Resetting makes the next logd call count as a new message, so it prints.
		debugNo = -1;

		// High accuracy, an update about every 5000 ms, and never faster than one per 1000 ms.
		LocationRequest locationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(5000)
				.setFastestInterval(1000);
		
		locationClient.requestLocationUpdates(
			locationRequest,
			this  
		);

		// Read on every connection but used only on the first. It is posted so it runs after this
		// callback, and a null location sends nothing.
		final Location loc = locationClient.getLastLocation();
		if (sendLKLOnStart) {
			sendLKLOnStart = false;
			
			LocSourceUtils.postToUIThread(new Runnable() {
				@Override
				public void run() {
					if (loc != null) {
						onLocationChangedLKL(loc);
					}
				}
			});
		}
	}

	/**
	 * Scenarios 3 and 23 delay delivery by 5000 and 20000 ms. A delayed fix is still dropped if
	 * stop ran in between, because onLocationChanged checks isWorking.
	 */
	private void onLocationChangedLKL(final Location loc) {
		if (DevConstants.dummyDiscoveryScenario == 3) {
			LocSourceUtils.postToUIThreadDelayed(new Runnable() {
				@Override
				public void run() {
					onLocationChanged(loc, LocSourceBean.LOC_RELIABILITY_TYPE_LKL);
				}
			}, 5000);
		}
		else if (DevConstants.dummyDiscoveryScenario == 23) {
			LocSourceUtils.postToUIThreadDelayed(new Runnable() {
				@Override
				public void run() {
					onLocationChanged(loc, LocSourceBean.LOC_RELIABILITY_TYPE_LKL);
				}
			}, 20000);
		}
		else {
			onLocationChanged(loc, LocSourceBean.LOC_RELIABILITY_TYPE_LKL);
		}
	}

	/**
	 * Prints only while logAfterDisconnect is set. A repeated number prints while the counter is 0
	 * to 5, so it prints 6 times, e.g. 202 six times then silence, until a different number resets
	 * the counter to 0.
	 */
	private void logd(int newdebugNo, String mes) {
		if (logAfterDisconnect) {
			if (
					(debugNo != newdebugNo) ||
					(debugNoCounter <= 5)
			) {
				if (debugNo != newdebugNo) debugNoCounter = 0;
				debugNo = newdebugNo;
				L.warn(mes + " (counter: " + debugNoCounter + ")");
				debugNoCounter++;
			}
		}
	}
	
	@Override
	public void onDisconnected() {
		// Set before logging so that this disconnect message itself is printed.
		logAfterDisconnect = true;
		logd(200, "[provid_p_" + id + "] onDisconnected");
	}
}
