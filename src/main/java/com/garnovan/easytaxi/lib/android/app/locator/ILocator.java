/*
 * Common contract for Locator and its sources: start or stop updates, set a listener, and read the
 * position.
 */
package com.garnovan.easytaxi.lib.android.app.locator;

import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;

public interface ILocator {
    	void start();
        void stop();
        void setLocationListener(INewLocation locationListener);
        SimpleLocation getSimpleLocation();
}
