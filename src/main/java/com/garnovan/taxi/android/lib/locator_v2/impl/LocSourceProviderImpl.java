/*
 * Combines location fixes from three helper sources into one current best fix and forwards each
 * accepted fix to a registered listener. start() creates and starts the Android API, Google Play
 * and NMEA helpers, each given this provider, and stop() stops and drops them. onNewLocSourceBean
 * is the synchronized entry point where candidate fixes arrive, are filtered, and are compared
 * against curLsb by isBetterLocationImpl. init must run before start, because start hands ctx to
 * the helpers. Counters and debug switches are static DevConstants fields shared with the rest of
 * the program.
 */
package com.garnovan.taxi.android.lib.locator_v2.impl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.LocSourceGPSHealth;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.lib.locator_v2.ILocSourceListener;
import com.garnovan.taxi.android.lib.locator_v2.ILocSourceProvider;

public class LocSourceProviderImpl implements ILocSourceProvider {

	private Context ctx;
	private ILocSourceListener locationWithSourceProviderListener;
	private boolean sendLKLOnStart = true;
	
	private boolean isStarted = false;
	
	private LocSourceHelperAndroidAPI helperAndroidAPI;
	private LocSourceHelperGooglePlay helperGooglePlay;
	private LocSourceHelperNmea helperNmea;
	
	/**
	 * Seeded with default start coordinates from DevConstants, so getLocSourceBean has a value
	 * before any real fix arrives.
	 */
	private LocSourceBeanImpl curLsb = new LocSourceBeanImpl(DevConstants.defStartLatitude, DevConstants.defStartLongitude);
	
	/**
	 * 120000 ms; a candidate whose time differs from the current fix by more than this wins or
	 * loses on time alone.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private int restoreCounter = 0;
	
	public LocSourceProviderImpl() {
		// Resets the shared total counter that numbers every incoming fix; the accepted counter is
		// not reset here.
		DevConstants.counterTotalLsb = 0;
	}
	
	@Override
	public String getExModuleCode() {
		return "com.garnovan.taxi.android.lib.locator_v2.ILocSourceProvider";
	}

	@Override
	public int getExModuleVersionCode() {
		return ImplConstants.getExModuleVersionCode();
	}

	@Override
	public String getExModuleVisualVersionInfo() {
		return ImplConstants.getExModuleVisualVersionInfo();
	}

	@Override
	public void init(Application app, Handler mainHandler) {
		// Kept for start(), which hands it to every helper; LocSourceUtils keeps the handler so
		// its post methods can reach the main thread.
		ctx = app;
		LocSourceUtils.init(app, mainHandler);
	}

	@Override
	public LocSourceGPSHealth getLocSourceGPSHealth() {
		// Null before the first start and after stop, since stop clears helperNmea;
		// buildGPSHealthStatus then prints N/A.
		return helperNmea == null ? null : helperNmea.getLocSourceGPSHealth();
	}

	@Override
	public String getLocSourceDebugInfo() {
		String res = " location: " + curLsb.getDebugString2()
				+ ", " + curLsb.debugString;
		res += ", health: ";
		res += buildGPSHealthStatus();
		return res;
	}

	/**
	 * Each timestamp is compared with SystemClock.elapsedRealtime in ms, and zero or less means
	 * the event has not happened yet; an age of 1234 ms is printed by formatTime as "1.23".
	 */
	private String buildGPSHealthStatus() {
		LocSourceGPSHealth stats = getLocSourceGPSHealth();
		String st = "";
		if (stats == null) {
			st += "N/A";
		} else {
			st += "good: ";
			long now = SystemClock.elapsedRealtime();
			if (stats.getLastNmeaGoodCoordsRealtime() > 0)
				st += LocSourceUtils.formatTime(now - stats.getLastNmeaGoodCoordsRealtime());
			else
				st += "N/A";
			st += ", med: ";
			if (stats.getLastNmeaMediumCoordsRealtime() > 0)
				st += LocSourceUtils.formatTime(now - stats.getLastNmeaMediumCoordsRealtime());
			else
				st += "N/A";
			st += ", none: ";
			if (stats.getLastNmeaNullCoordsRealtime() > 0)
				st += LocSourceUtils.formatTime(now - stats.getLastNmeaNullCoordsRealtime());
			else
				st += "N/A";
			st += ", newest: ";
			if (stats.getLastNmeaMessageRealtime() > 0)
				st += LocSourceUtils.formatTime(now - stats.getLastNmeaMessageRealtime());
			else
				st += "N/A";
			st += ", oldest: ";
			if (stats.getCreateRealtime() > 0)
				st += LocSourceUtils.formatTime(now - stats.getCreateRealtime());
			else
				st += "N/A";
		}
		return st;
	}
	
	@Override
	public void start() {
		// A repeated start is ignored with a warning, so helpers are never created twice over the
		// same provider.
		if (isStarted) {
			L.warn("(isStarted) in LocSourceProviderImpl.start");
			return; 
		}
		if (DevConstants.dumpLocSourceNewLocLog)
			L.log("[loc_combined] start");
		isStarted = true;
		// Cleared so a fresh start compares candidates normally against curLsb instead of
		// discarding it on the next fix.
		DevConstants.acceptFirstLSBNoMatterWhatItIs = false;
		
		helperAndroidAPI = new LocSourceHelperAndroidAPI(ctx, this, sendLKLOnStart);
		helperAndroidAPI.start();
		
		helperGooglePlay = new LocSourceHelperGooglePlay(ctx, this, sendLKLOnStart);
		helperGooglePlay.start();
		
		helperNmea = new LocSourceHelperNmea(ctx, this);
		helperNmea.start();
		
		// Cleared after both helpers received it, so only the first start passes true to the
		// Android API and Google Play helpers; later restarts pass false.
		sendLKLOnStart = false;
	}

	@Override
	public void stop() {
		if (!isStarted) {
			L.warn("(!isStarted) in LocSourceProviderImpl.stop");
			return; 
		}
		if (DevConstants.dumpLocSourceNewLocLog)
			L.log("[loc_combined] stop");
		
		isStarted = false;
		// Each helper is stopped and then nulled, so a later start builds new instances and
		// getLocSourceGPSHealth reports null meanwhile.
		if (helperAndroidAPI != null) {
			helperAndroidAPI.stop();
			helperAndroidAPI = null;
		}
		if (helperGooglePlay != null) {
			helperGooglePlay.stop();
			helperGooglePlay = null;
		}
		if (helperNmea != null) {
			helperNmea.stop();
			helperNmea = null;
		}
	}

	@Override
	public LocSourceBean getLocSourceBean() {
		// Returns the shared instance; onNewLocSourceBean replaces this field and writes the
		// accepted bean's debugString.
		return curLsb;
	}

	/**
	 * Synchronized so fixes are compared and stored one at a time; the listener is called while
	 * the lock is held, on the caller's thread.
	 */
	public synchronized void onNewLocSourceBean(LocSourceBeanImpl lsb) {
		DevConstants.counterTotalLsb++;
		if (DevConstants.dumpLocSourceDetailsLog)
			L.log("[loc_combined] [" + DevConstants.counterTotalLsb + "] onNewLocSourceBean enter: " + lsb.getDebugString2());
		
		// a 0,0 point is rejected; the next few accepted ones are logged as restored
		if (lsb.getLatitude() == 0 && lsb.getLongitude() == 0) {
			L.warn("onNewLocSourceBean error "
					+ "[counter: " + DevConstants.counterTotalLsb + "]"
					+ " bad coordinates for: " + lsb, new Throwable());
			// A 0,0 fix leaves curLsb unchanged and re-arms the countdown.
			restoreCounter = 5;
		} else {
			// Post-decrement: starting from 5, the checks see 5, 4, 3, 2, 1, so exactly five
			// following non-zero fixes log the warning.
			if (restoreCounter-- > 0)
				L.warn("onNewLocSourceBean - restored"
					+ " [counter: " + DevConstants.counterTotalLsb + "]"
					+ " - lsb: " + lsb);
			// When other code sets this flag, curLsb is dropped so isBetterLocationImpl takes its
			// null branch and the next non-zero fix is accepted unconditionally; the flag clears
			// itself after one use.
			if (DevConstants.acceptFirstLSBNoMatterWhatItIs) {
				L.warn("[loc_combined] reset curLsb in order to take first new location");
				DevConstants.acceptFirstLSBNoMatterWhatItIs = false;
				curLsb = null;
			}
			if (isBetterLocation(curLsb,lsb)) {
				if (DevConstants.dumpLocSourceDetailsLog)
					L.log("[loc_combined] [" + DevConstants.counterTotalLsb + "] onNewLocSourceBean  save: " + lsb.getDebugString2() + ", reason: " + reasonFromBetterImpl);
				// curLsb is updated whether or not a listener is registered; only the notification
				// depends on it.
				curLsb = lsb;
				DevConstants.counterAcceptedLsb++;
				if (locationWithSourceProviderListener != null) {
					if (DevConstants.dumpLocSourceNewLocLog)
						L.log("[loc_combined] onNewLocSourceBean"
								+ " [" + DevConstants.counterTotalLsb
								+ " / " + DevConstants.counterAcceptedLsb + "]"
								+ " => " + lsb.getDebugString2() + ", reason: " + reasonFromBetterImpl);
					// Counters are stamped into the accepted bean only on this path, so without a
					// listener debugString keeps its earlier value.
					curLsb.debugString = "counters: " + DevConstants.counterTotalLsb + " / " + DevConstants.counterAcceptedLsb;
					locationWithSourceProviderListener.onNewLocSourceBean(curLsb);
				}
			} else {
				if (DevConstants.dumpLocSourceNewLocLog)
					L.log("[loc_combined] onNewLocSourceBean ignore"
							+ " [" + DevConstants.counterTotalLsb
							+ " / " + DevConstants.counterAcceptedLsb + "]"
							+ " => " + lsb.getDebugString2() + ", reason: " + reasonFromBetterImpl);
				if (DevConstants.dumpLocSourceDetailsLog)
					L.log("[loc_combined] [" + DevConstants.counterTotalLsb + "] onNewLocSourceBean ignor: " + lsb.getDebugString2() + ", reason: " + reasonFromBetterImpl);
			}
		}
	}
	
	@Override
	public void setLocSourceBeanProviderListener(ILocSourceListener listener) {
		locationWithSourceProviderListener = listener;
	}

	private static boolean isBetterLocation(LocSourceBean currentBestLocation, LocSourceBean location) {
		boolean res = isBetterLocationImpl(currentBestLocation, location);
		return res;
	}

	/**
	 * Static and overwritten on every comparison; read for logging right after isBetterLocation
	 * inside the synchronized onNewLocSourceBean.
	 */
	private static String reasonFromBetterImpl;
	
	/** Determines whether one Location reading is better than the current Location fix
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 * @param lsb  The new Location that you want to evaluate
	 */
	private static boolean isBetterLocationImpl(LocSourceBean currentBestLocation, LocSourceBean lsb) {
		reasonFromBetterImpl = "N/A";
		// onNewLocSourceBean dereferences lsb before calling here, so this only guards other
		// callers.
		if (lsb == null) throw new RuntimeException("(lsb == null) in isBetterLocationImpl");
		if (currentBestLocation == null) {
		    // A new location is always better than no location
			reasonFromBetterImpl = "(currentBestLocation == null)";
		    return true;
		}
		
		// check reliability types (11: DL, 12: LKL, 13: RL)
		if (currentBestLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_DL &&
				lsb.getLocReliabilityType() != LocSourceBean.LOC_RELIABILITY_TYPE_DL) {
			reasonFromBetterImpl = "(currentBestLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_DL && lsb.getLocReliabilityType() != LocSourceBean.LOC_RELIABILITY_TYPE_DL)";
			return true;
		}
		if (currentBestLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_LKL &&
				lsb.getLocReliabilityType() != LocSourceBean.LOC_RELIABILITY_TYPE_LKL) {
			reasonFromBetterImpl = "(currentBestLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_LKL && lsb.getLocReliabilityType() != LocSourceBean.LOC_RELIABILITY_TYPE_LKL)";
			return true;
		}
		if (currentBestLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_RL &&
				lsb.getLocReliabilityType() != LocSourceBean.LOC_RELIABILITY_TYPE_RL) {
			reasonFromBetterImpl = "(currentBestLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_RL && lsb.getLocReliabilityType() != LocSourceBean.LOC_RELIABILITY_TYPE_RL)";
			return false;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = lsb.getTimeSource() - currentBestLocation.getTimeSource();
		boolean isNewer = timeDelta > 0;
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		
		if (DevConstants.dumpLocSourceDetailsLog)
			L.log("[loc_combined]     check timeDelta: " + timeDelta +
					" (isNewer: " + isNewer + ", isSignificantlyNewer: " + isSignificantlyNewer + ", isSignificantlyOlder: " + isSignificantlyOlder + ")");
		
		if (isSignificantlyNewer) {
			reasonFromBetterImpl = "(isSignificantlyNewer)";
			return true;
		} else if (isSignificantlyOlder) {
			reasonFromBetterImpl = "(isSignificantlyOlder)";
			return false;
		}
		
		boolean isFromSameSource = lsb.getLocSource() == currentBestLocation.getLocSource();

		// Determine location quality using a combination of timeliness and accuracy
		double lsbFixedAccuracy = lsb.getAccuracy();
		// Only the candidate's accuracy is clamped; the current fix's value is used as is.
		if (lsbFixedAccuracy < 0D)		// negative accuracy counts as zero
			lsbFixedAccuracy = 0;
		double accuracyDelta = lsbFixedAccuracy - currentBestLocation.getAccuracy();
		boolean isMoreAccurate = accuracyDelta < 0D;
		// True whenever the candidate is worse by less than 0.01, so it also covers every
		// more-accurate case; current 19.995 with new 20 gives 0.005, accepted only if newer.
		boolean isSameAccurate = accuracyDelta - 0.01 < 0D;
		// Example: new 300 against current 50 gives 250, so even a newer fix from the same source
		// is rejected.
		boolean isSignificantlyLessAccurate = accuracyDelta > 200.0;
		
		if (DevConstants.dumpLocSourceDetailsLog)
			L.log("[loc_combined]     check isMoreAccurate: " + isMoreAccurate + ", isFromSameSource: " + isFromSameSource + ", isNewer: " + isNewer);
		
		if (isMoreAccurate) {
			reasonFromBetterImpl = "(isMoreAccurate)";
			return true;
		} else if (isSameAccurate && isNewer) {
			reasonFromBetterImpl = "(isSameAccurate && isNewer)";
			return true;
		} else if (isFromSameSource && isNewer && !isSignificantlyLessAccurate) {
			reasonFromBetterImpl = "(isFromSameSource && isNewer && !isSignificantlyLessAccurate)";
			return true;
		}
		
		// Reached by not-newer fixes that are not more accurate, and by newer fixes from another
		// source that are worse by 0.01 or more.
		reasonFromBetterImpl = "default";
		return false;
	}
	
}
