/*
 * Concrete Mapbox map component that builds on the marker layer and hands the given communicator
 * to NetworkUtils.init during construction.
 */
package com.garnovan.taxi.android.lib.map.map_impl_mapbox;

import android.content.Context;

import com.mapbox.mapboxsdk.util.NetworkUtils;
import com.garnovan.core.lib.api.net.ICommunicator;

public class MapComponentMapboxImpl extends MapComponentMapboxMarkers {
	public MapComponentMapboxImpl(Context acontext, ICommunicator communicator) {
		super(acontext);
		NetworkUtils.init(communicator);
	}
}
