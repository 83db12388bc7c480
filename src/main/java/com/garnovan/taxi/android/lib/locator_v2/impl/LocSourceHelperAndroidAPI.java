/*
 * Adapts the Android LocationManager to the module's bean format: start registers this object for
 * GPS and network updates and can replay each provider's last known location. Each delivered fix
 * becomes a new LocSourceBeanImpl, is filtered by source, reliability and DevConstants debug
 * switches, and goes to the owning LocSourceProviderImpl. An instance runs at most one start/stop
 * cycle, fix handling must run on the main UI thread, and LocationManager failures are caught and
 * logged with a provider dump.
 */
package com.garnovan.taxi.android.lib.locator_v2.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

import java.util.List;

public class LocSourceHelperAndroidAPI implements LocationListener {
	private Context ctx;
	
	private LocationManager locationManager;
	private LocSourceProviderImpl locSourceListener;
	private LocSourceBeanImpl curLsb;
	/**
	 * isStartedOnce never resets, so a stopped helper cannot be restarted; isWorking gates both
	 * stop and fix delivery.
	 */
	private boolean isStartedOnce = false;
	private boolean isWorking = false;
	private boolean sendLKLOnStart = false;
	
	/**
	 * Wall-clock start time, used by debug scenarios 4 and 24 to ignore live fixes during the
	 * first 7 or 25 seconds.
	 */
	private long lastStartedTime;

	private static int idCounter = 0;
	private int id = 0;

	public LocSourceHelperAndroidAPI(Context actx, LocSourceProviderImpl aparent, boolean asendLKLOnStart) {
		ctx = actx;
		locSourceListener = aparent;
		sendLKLOnStart = asendLKLOnStart;
		id = idCounter++;
		if (id < 0) {
			L.log("[provid_a_" + id + "] new");
		}
		
		{
			// Until a real fix arrives, the current bean holds the DevConstants start coordinates
			// with the constructor's placeholder details.
			curLsb = new LocSourceBeanImpl(DevConstants.defStartLatitude, DevConstants.defStartLongitude);
		}
	}
	
	public void start() {
		try {
			// Both guards throw into the outer catch, so a second start is only logged as a
			// warning and changes nothing.
			if (isWorking) {
				throw new RuntimeException("LocSourceHelperAndroidAPI.start - already working");
			}
			if (isStartedOnce) {
				throw new RuntimeException("LocSourceHelperAndroidAPI.start - cannot start more then once");
			}
			isStartedOnce = true;
			isWorking = true;
			
			lastStartedTime = System.currentTimeMillis();
			
			boolean isGPSProviderSupported = true;
			boolean isNetworkProviderSupported = true;
			locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		    // Each provider is registered in its own try, so a missing GPS or network provider
		    // does not stop the other; updates are requested at most every 1000 ms or 1 m. When
		    // getProvider returned null, the failure is logged as expected without a stack trace.
		    try {
			      if (locationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
			    	  isGPSProviderSupported = false;
			      }
				  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
		    } catch (Throwable x) {
		    	if (!isGPSProviderSupported) {
		    		L.warn("xx [expected] in locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER) - x: " + x);
		    	} else {
		    		L.warn("xx in locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER)", x);
		    	}
		    	dumpAllProviders();
		    }
		    try {
			      if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) == null) {
			    	  isNetworkProviderSupported = false;
			      }
				  locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, this);
		    } catch (Throwable x) {
		    	if (!isNetworkProviderSupported) {
		    		L.warn("xx [expected] in locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER) - x: " + x);
		    	} else {
		    		L.warn("xx in locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER) - x: ", x);
		    	}
		    	dumpAllProviders();
		    }
		    
		    // Last known locations are read after registering; a failure leaves the value null,
		    // and a null location is skipped rather than delivered.
		    Location tmploc1 = null;
		    Location tmploc2 = null;
		    try {
		    	tmploc1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		    } catch (Throwable x) {
		    	L.warn("x in locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)", x);
		    	dumpAllProviders();
		    }
		    
		    try {
		    	tmploc2 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		    } catch (Throwable x) {
		    	L.warn("x in locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)", x);
		    	dumpAllProviders();
		    }
		    final Location loc1 = tmploc1;
		    final Location loc2 = tmploc2;
		    
		    if (sendLKLOnStart) {
		    	// Posting to the UI thread satisfies the thread rule of the private
		    	// onLocationChanged; GPS is handled before network, so when both exist the network
		    	// bean reaches the listener last.
		    	LocSourceUtils.postToUIThread(new Runnable() {
					@Override
					public void run() {
						if (loc1 != null) {
							onLocationChangedLKL(loc1);
						}
						
						if (loc2 != null) {
							onLocationChangedLKL(loc2);
						}
					}
				});
		    }
		} catch (Throwable x) {
			L.warn("x in LocSourceHelperAndroidAPI.start", x);
		}
	}
	
	// last known locations, optionally delayed by the debug discovery scenario
	private void onLocationChangedLKL(final Location loc) {
		// Scenario 3 delays by 5 s and scenario 23 by 20 s; both also drop non-LKL fixes later, so
		// those runs see only the delayed last known locations.
		if (DevConstants.dummyDiscoveryScenario == 3) {
			LocSourceUtils.postToUIThreadDelayed(new Runnable() {
				@Override
				public void run() {
					onLocationChanged(loc, LocSourceBean.LOC_RELIABILITY_TYPE_LKL);
				}
			}, 5000L);
		} else if (DevConstants.dummyDiscoveryScenario == 23) {
			LocSourceUtils.postToUIThreadDelayed(new Runnable() {
				@Override
				public void run() {
					onLocationChanged(loc, LocSourceBean.LOC_RELIABILITY_TYPE_LKL);
				}
			}, 20000L);
		} else {
			onLocationChanged(loc, LocSourceBean.LOC_RELIABILITY_TYPE_LKL);
		}
	}
	
	public void stop() {
		try {
			// A stop without a running start throws into the catch and only logs; otherwise
			// updates are removed and the manager reference is cleared.
			if (!isWorking) {
				throw new RuntimeException("LocSourceHelperAndroidAPI.stop - not working");		    		
			}
			isWorking = false;
			
			locationManager.removeUpdates(LocSourceHelperAndroidAPI.this);
			locationManager = null;
		} catch (Throwable x) {
			L.warn("x in LocSourceHelperAndroidAPI.stop", x);
		}
	}

	/**
	 * Live callbacks from the registered providers enter here and are marked RL; scenarios 4 and
	 * 24 discard them until 7 s or 25 s have passed since start.
	 */
	@Override
	public void onLocationChanged(Location androidLoc) {
		if (DevConstants.dummyDiscoveryScenario == 4) {
			if (System.currentTimeMillis() - lastStartedTime < 7000L) {
				return;
			}
		}
		
		if (DevConstants.dummyDiscoveryScenario == 24) {
			if (System.currentTimeMillis() - lastStartedTime < 25000L) {
				return;
			}
		}
		
		onLocationChanged(androidLoc, LocSourceBean.LOC_RELIABILITY_TYPE_RL);
	}

	// must be called in the UI thread
	private void onLocationChanged(Location androidLoc, int locReliabilityType) {
		// The isWorking check drops fixes that arrive after stop, including LKL runnables still
		// queued or delayed when stop ran.
		if (isWorking) {
			
			if (LocSourceUtils.isMainUIThread()) {
			} else {
				throw new RuntimeException("LocSourceHelperAndroidAPI.onLocationChanged - (!isMainUIThread())");		    		
			}
			
			// Scenario 1 drops every fix; scenarios 2, 3 and 23 keep only last known locations.
			if (DevConstants.dummyDiscoveryScenario == 1) {
				return;
			}
			if (DevConstants.dummyDiscoveryScenario == 2 && locReliabilityType != LocSourceBean.LOC_RELIABILITY_TYPE_LKL) {
				return;
			}
			if (DevConstants.dummyDiscoveryScenario == 3 && locReliabilityType != LocSourceBean.LOC_RELIABILITY_TYPE_LKL) {
				return;
			}
			if (DevConstants.dummyDiscoveryScenario == 23 && locReliabilityType != LocSourceBean.LOC_RELIABILITY_TYPE_LKL) {
				return;
			}
			
			{
				// A new bean is built per fix, so a bean already handed to the listener is not
				// changed by later fixes; with useDummyLocation only the coordinates are replaced
				// and the details still come from the Android location.
				curLsb = new LocSourceBeanImpl(androidLoc.getLatitude(), androidLoc.getLongitude());
				if (DevConstants.useDummyLocation) {
					curLsb = new LocSourceBeanImpl(DevConstants.dummyLocationLatitude, DevConstants.dummyLocationLongitude);
				}
				
				LocSourceUtils.fillLocDetails(curLsb, androidLoc, LocSourceBean.LOC_PROVIDER_ANDROID_LOCATION, locReliabilityType);
				
				// Only sources filled in as GSM cell, Wi-Fi or GPS can be forwarded, each unless
				// its ignore switch is set; fused, default and unknown sources are never passed
				// on, and the LKL and RL switches can then veto any of them.
				boolean useLocation = false;
				if (!DevConstants.ignoreLocSourceAndroidApiNetwork && curLsb.getLocSource() == LocSourceBean.LOC_SOURCE_GSM_CELL) {
					useLocation = true;
				}
				if (!DevConstants.ignoreLocSourceAndroidApiNetwork && curLsb.getLocSource() == LocSourceBean.LOC_SOURCE_WIFI) {
					useLocation = true;
				}
				if (!DevConstants.ignoreLocSourceAndroidApiGPS && curLsb.getLocSource() == LocSourceBean.LOC_SOURCE_GPS) {
					useLocation = true;
				}
				
				if (DevConstants.ignoreLocSourceUseKnownLocations && locReliabilityType == LocSourceBean.LOC_RELIABILITY_TYPE_LKL) {
					useLocation = false;
				}
				if (DevConstants.ignoreLocSourceRealLocations && locReliabilityType == LocSourceBean.LOC_RELIABILITY_TYPE_RL) {
					useLocation = false;
				}
				
				if (useLocation) {
					if (locSourceListener != null) {
						locSourceListener.onNewLocSourceBean(curLsb);
					}
				}
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		L.warn(" ** LocSourceHelperAndroidAPI.onProviderDisabled [provider: " + provider + "]");
	}

	@Override
	public void onProviderEnabled(String provider) {
		L.warn(" ** LocSourceHelperAndroidAPI.onProviderEnabled [provider: " + provider + "]");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * Formats a LocationProvider status with its number; e.g. an unknown status 7 gives ?? (7)
	 * (7).
	 */
	public static String providerEventToString(int status) {
		String res;
		switch (status) {
		case LocationProvider.AVAILABLE: 
			res = "AVAILABLE"; break;
			
		case LocationProvider.OUT_OF_SERVICE: 
			res = "OUT_OF_SERVICE"; break;
			
		case LocationProvider.TEMPORARILY_UNAVAILABLE: 
			res = "TEMPORARILY_UNAVAILABLE"; break;
			
		default: 
			res = "?? (" + status + ")";
		}
		return res + " (" + status + ")";
	}
	
	/**
	 * Keeps any failure while dumping from escaping the error paths of start.
	 */
	private void dumpAllProviders() {
		try {
			dumpAllProvidersImpl();
		} catch (Throwable x) {
			L.warn("x in dumpAllProviders", x);
		}
	}
	
	/**
	 * Builds one warning line: provider names, then the same list with each provider's enabled
	 * flag, then the GPS and network provider objects, each part catching its own failure so the
	 * rest still prints.
	 */
	private void dumpAllProvidersImpl() {
		String st = "";
		st += " getAllProviders1 [";
		try {
			List<String> providers = locationManager.getAllProviders();
			for (String provider : providers) {
				st += " " + provider;
			}
		} catch (Throwable x) {
			st += " getAllProviders1 - x: " + x;
		}
		st += "]";

		st += " getAllProviders2 [";
		try {
			List<String> providers = locationManager.getAllProviders();
			for (String provider : providers) {
				st += " " + provider;
				st += " => " + locationManager.isProviderEnabled(provider);
			}
		} catch (Throwable x) {
			st += " getAllProviders2 - x: " + x;
		}
		st += "]";
		
		st += ", getProvider(GPS_PROVIDER): ";
		try {
			st += locationManager.getProvider(LocationManager.GPS_PROVIDER);
		} catch (Throwable x) {
			st += " - x: " + x;
		}
		
		st += ", getProvider(NETWORK_PROVIDER): ";
		try {
			st += locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
		} catch (Throwable x) {
			st += " - x: " + x;
		}
		
		L.warn("dumpAllProviders: " + st);

		L.warn("isProviderOnlineDebug_GPS: " + isProviderOnlineDebug_GPS());
		L.warn("isProviderOnlineDebug_Network: " + isProviderOnlineDebug_Network());
	}

	
	private String isProviderOnlineDebug_GPS() {
		return isProviderOnlineDebug(LocationManager.GPS_PROVIDER);
	}
	
	private String isProviderOnlineDebug_Network() {
		return isProviderOnlineDebug(LocationManager.NETWORK_PROVIDER);
	}
	
	/**
	 * Returns the online flag followed by details, e.g. "true  ([gps] - supported: true, enabled:
	 * true)"; a provider counts as online only when it exists and is enabled, and after stop the
	 * text reads "false  (locationManager == null)".
	 */
	private String isProviderOnlineDebug(String provider) {
		boolean isProviderOnline = false;
		
		String st = "";
		try {
			if (locationManager == null) {
				st = " (locationManager == null)";
			} else {
				if (locationManager.getProvider(provider) != null && locationManager.isProviderEnabled(provider)) {
					isProviderOnline = true;
				} else {
					isProviderOnline = false;
				}
				
				st = st + " (["+provider+"] - supported: " + (locationManager.getProvider(provider) != null);
				st = st + ", enabled: " + locationManager.isProviderEnabled(provider);
				st = st + ")";
			}
		} catch (Throwable x) {
			L.warn("x in isProviderOnline", x);
			st = st + ", x: " + x;
		}
		
		return isProviderOnline + " " + st;
	}
}
