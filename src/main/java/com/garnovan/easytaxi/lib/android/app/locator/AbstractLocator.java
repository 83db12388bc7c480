package com.garnovan.easytaxi.lib.android.app.locator;

import android.location.Location;

import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;

/**
 * Keeps the best fix seen so far, judged by age, accuracy and provider.
 */
abstract class AbstractLocator implements ILocator {
    /**
     * 120000 ms, which is 2 minutes.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    private INewLocation locationListener = null;
    private Location currentBestLocation = null;

    /**
     * Null until the first non-null fix arrives.
     */
    public Location getLocation() {
	return currentBestLocation;
    }

    /**
     * Check each new location and decide if set it as the better or not.
     * 
     * @param location
     */
    void onNewLocation(Location location) { // package private, we don't want
					    // to any class from out of the
					    // package call us
	setLocation(location);
    }

    @Override
    public void setLocationListener(INewLocation listener) {
	locationListener = listener;
    }

    @Override
    public SimpleLocation getSimpleLocation() {
	Location location = getLocation();
	SimpleLocation result = null;

	if (location != null) {
	    result = new SimpleLocation();
	    result.latitude = location.getLatitude();
	    result.longitude = location.getLongitude();
	}

	return result;
    }

    private void setLocation(Location location) {
	// update currentBestLocation
	if (isBetterLocation(location)) {
	    currentBestLocation = location;
	}

	// notify too
	// TODO: must inform the best even no better than previous?
	if (locationListener != null) {
	    // The listener gets the current best even when the new fix was rejected. It may get the
	    // same location again, or null if only nulls have arrived.
	    locationListener.onNewLocation(currentBestLocation);
	}
    }

    private boolean isBetterLocation(Location location) {
	boolean result;

	// the location is null, can't say its better
	if (location == null) {
	    result = false;
	}
	// the very first location is always takes in account, let null be
	// changed only by notNull
	else if (currentBestLocation == null) {
	    result = true;
	} else {
	    // Example: a fix 3 minutes newer is taken whatever its accuracy, and one 3 minutes older
	    // is dropped.
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	    boolean isNewer = timeDelta > 0;

	    if (isSignificantlyNewer) {
		result = true;
	    } else if (isSignificantlyOlder) {
		result = false;
	    } else {
		// Accuracy is a radius in metres, so lower is better. The cast truncates, so 10.5 against
		// 10.0 gives 0 and counts as equal accuracy.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		// Within two minutes, a newer fix up to 200 m worse is accepted only from the same
		// provider.
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		boolean isFromSameProvider =
			isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		if (isMoreAccurate) {
		    result = true;
		} else if (isNewer && !isLessAccurate) {
		    result = true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
		    result = true;
		} else {
		    result = false;
		}
	    }
	}

	return result;
    }

    private boolean isSameProvider(String provider1, String provider2) {
	// Two null providers count as the same provider.
	return provider1 == null ? provider2 == null : provider1.equals(provider2);
    }
}
