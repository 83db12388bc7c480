package com.garnovan.taxi.android.customer.ux1.uinew.map;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.customer.lib.MapCenterMode;

/**
 * Map wrapper used by the screens. It exposes the wrapped IMapComponent and adds center mode,
 * balloon and view-host handling.
 */
public interface IMapComponentWrapper {
	
	public void init(SingletonsHolder sing, Bundle bundle, Context ctx);

	public void setMapCenterMode(MapCenterMode mode);
	/**
	 * Same as the one-argument form, with a pin drawable resource.
	 */
	public void setMapCenterMode(MapCenterMode mode, int pinResource);
	public MapCenterMode getMapCenterMode();

	public void setViewHosts(ViewGroup baloonViewHolder);

	public void setForceSelectionMode(int quickMoveMillis);

	public MapLatLng getMapCenter();

	public boolean hasHosts();

	public void refresh();

	public void setMapMode(int mapModeRoadview);

	public void setAutoFollowUserWhenCenterButtonIsClicked(boolean b);

	public void centerMap(MapLatLng center);

	public void setMapBalloonListener(IMapBalloonListener listener);

	public void setBaloonProgressMode(int isdownloadProgressVisible);

	public void setBaloonText(String distanceTxt);

	/**
	 * Returns the position the map was centered on.
	 */
	public MapLatLng centerMapOnGPSPosition();
	
	public IMapComponent getMapComponent();

	
}
