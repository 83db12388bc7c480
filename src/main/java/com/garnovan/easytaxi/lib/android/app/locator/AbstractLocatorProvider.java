/*
 * Base for the concrete location sources. Each source forwards new fixes and provider errors to
 * its Locator, and drops both while no Locator is set, for example after the no-argument
 * constructors.
 */
package com.garnovan.easytaxi.lib.android.app.locator;

import android.location.Location;

abstract class AbstractLocatorProvider implements ILocator { // package private
	protected Locator locator = null;
	
	public AbstractLocatorProvider(Locator locator) {
		this.locator = locator;
	}
	
	public void setLocator(Locator locator) {
		this.locator = locator;
	}
	
	protected void onNewLocation(Location aLocation) {
		if (locator != null) {
			locator.onNewLocation(aLocation);
		}
	}
	
	protected void onError(EnumLocationProvider provider) {
		if (locator != null) {
			locator.onError(provider);
		}
	}
}
