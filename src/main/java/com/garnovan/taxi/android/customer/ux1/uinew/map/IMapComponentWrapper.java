/*
 * Declares the operations a screen uses on a wrapped map. These are setup from a SingletonsHolder,
 * saved Bundle and Context, center-mode and zoom control, and attaching the host ViewGroup. They
 * also cover centering on a point or on the GPS position, and setting the center balloon's text,
 * progress mode and click listener.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.map;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.customer.lib.MapCenterMode;

public interface IMapComponentWrapper {
	
	public void init(SingletonsHolder singletonsHolder, Bundle savedInstanceState, Context context);

	public void setMapCenterMode(MapCenterMode mode);
	/**
	 * Same as the one-argument form, with a zoom factor (0 or less selects the default zoom).
	 */
	public void setMapCenterMode(MapCenterMode mode, int zoomFactor);
	public MapCenterMode getMapCenterMode();

	public void setViewHosts(ViewGroup basicMapHost);

	public void setForceSelectionMode(int mode);

	public MapLatLng getMapCenter();

	public boolean hasHosts();

	public void refresh();

	public void setMapMode(int mapMode);

	public void setAutoFollowUserWhenCenterButtonIsClicked(boolean b);

	public void centerMap(MapLatLng center);

	public void setMapBalloonListener(IMapBalloonListener listener);

	public void setBaloonProgressMode(int mode);

	public void setBaloonText(String text);

	public MapLatLng centerMapOnGPSPosition();
	
	/**
	 * Gives access to the library map component behind this wrapper.
	 */
	public IMapComponent getMapComponent();

	
}
