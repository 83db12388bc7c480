/*
 * Listens to raw GPS NMEA sentences and GPS status events from the system LocationManager. Each
 * sentence goes to LocSourceNmeaUtils, which records timestamps in a LocSourceGPSHealthImpl that
 * callers read through getLocSourceGPSHealth. An instance can be started once and stopped once.
 * When ImplConstants.disableNmeaParser is set, start and stop only flip the working flag, and no
 * listeners or health object are created.
 */
package com.garnovan.taxi.android.lib.locator_v2.impl;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

public class LocSourceHelperNmea {

	private Context ctx;
	private int id;
	/**
	 * Static, so ids are unique across all instances of this helper.
	 */
	private static int idCounter = 0;
	private LocSourceGPSHealthImpl locSourceGPSHealth;
	private LocationManager locationManager;
	private boolean isWorking;
	private boolean isStartedOnce;
	
	/**
	 * Kept in fields so stop removes the same listener instances that start added.
	 */
	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			implonGpsStatusChanged(event);
		}
	};

	private GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
		@Override
		public void onNmeaReceived(long timestamp, String nmeaLine) {
			implonNmeaReceived(timestamp, nmeaLine);
		}
	};
	
	public LocSourceHelperNmea(Context ctx, LocSourceProviderImpl parent) {
		this.ctx = ctx;
		
		id = idCounter++;
		if (id < 0) {
			L.log("[provid___" + id + "] new");
		}
	}
	
	public void start() {
		try {
			// These exceptions are caught and logged below, so a repeated start, or a start after
			// stop, has no other effect.
			if (isWorking) throw new RuntimeException("LocSourceHelperGooglePlay.start - already working");
			if (isStartedOnce) throw new RuntimeException("LocSourceHelperGooglePlay.start - cannot start more then once");
			isStartedOnce = true;
			
			isWorking = true;
			
			if (!ImplConstants.disableNmeaParser) {
				// A fresh health object for each run. It is null before start, after stop and
				// while the parser is disabled, so callers of getLocSourceGPSHealth must handle
				// null.
				locSourceGPSHealth = new LocSourceGPSHealthImpl();
				locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
				locationManager.addGpsStatusListener(gpsStatusListener);
				locationManager.addNmeaListener(nmeaListener);
			}
		}
		catch (Throwable x) {
			L.warn("x in LocSourceHelperNmea.start", x);
		}
	}
	
	public void stop() {
		try {
			if (!isWorking) throw new RuntimeException("LocSourceHelperGooglePlay.stop - not working");
			isWorking = false;
			
			if (!ImplConstants.disableNmeaParser) {
				locationManager.removeGpsStatusListener(gpsStatusListener);
				locationManager.removeNmeaListener(nmeaListener);
				
				locationManager = null;
				locSourceGPSHealth = null;
			}
		}
		catch (Throwable x) {
			L.warn("x in LocSourceHelperNmea.stop", x);
		}
	}
	
	private void implonNmeaReceived(long timestamp, String nmeaLine) {
		// Sentences arriving after stop are ignored, so processNmeaLine never gets the health
		// object that stop has nulled.
		if (!isWorking) return;
		
		if (DevConstants.dumpNmeaRawIncomingLines) 
		{
			L.log("  [onNmeaReceived] " + nmeaLine.replace('\n', ' ').replace('\r', ' ').trim() + ", " + timestamp);
		}

		LocSourceNmeaUtils.processNmeaLine(locSourceGPSHealth, nmeaLine);	
	}
	
	public void implonGpsStatusChanged(int event) {
		if (!isWorking) return;
	}
	
	/**
	 * Appends the numeric code to every result, so an unknown code 7 gives "?? (7) (7)".
	 */
	public static String gpsEventToString(int event) {
		String res;
		switch (event) {
			case GpsStatus.GPS_EVENT_STARTED:
				res = "GPS_EVENT_STARTED";
				break;
	
			case GpsStatus.GPS_EVENT_STOPPED:
				res = "GPS_EVENT_STOPPED";
				break;
	
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				res = "GPS_EVENT_FIRST_FIX";
				break;
	
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				res = "GPS_EVENT_SATELLITE_STATUS";
				break;
	
			default:
				res = "?? (" + event + ")";
				break;
		}	
		return res + " (" + event + ")";
	}

	public LocSourceGPSHealthImpl getLocSourceGPSHealth() {
		return locSourceGPSHealth;
	}
}
