/*
 * Receives map center changes, each tagged with a cause (a CHANGE_TYPE value) and a progress stage
 * (a CHANGE_PHASE value).
 */
package com.garnovan.taxi.android.lib.map;

public interface MapNavigationListener
{
	public static final int CHANGE_PHASE_STARTED = 20;
	public static final int CHANGE_PHASE_MOVING = 21;
	public static final int CHANGE_PHASE_COMPLETED = 22;
	public static final int CHANGE_PHASE_CANCELED = 23;

	public static final int CHANGE_TYPE_MANUAL = 10;
	public static final int CHANGE_TYPE_PROGRAMABLE_TO_DEVICE_LOC = 11;
	public static final int CHANGE_TYPE_PROGRAMABLE_INTERNAL = 12;
	
	void onMapCenterChanging(MapLatLng observedNewLatLng, int changeType, int changePhase);
}
