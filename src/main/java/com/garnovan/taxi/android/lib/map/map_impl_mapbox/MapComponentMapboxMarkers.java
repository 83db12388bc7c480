/*
 * Adds marker and route handling on top of the Mapbox wrapper. Each created marker or route gets a
 * fresh opaque handle, mapped to its SDK object in a private map. Later calls look the handle up
 * there and throw a RuntimeException when it is absent, for example after the handle was removed.
 * Icons given as resource ids or bitmaps are turned into Drawables and then into SDK Icons.
 */
package com.garnovan.taxi.android.lib.map.map_impl_mapbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Icon;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.PathOverlay;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapMarker;
import com.garnovan.taxi.android.lib.map.MapRoute;
import com.garnovan.taxi.android.lib.map.MapRouteOptions;

import java.util.HashMap;
import java.util.Map;

public class MapComponentMapboxMarkers extends MapComponentMapboxWrapper
{
	/**
	 * MapMarker and MapRoute do not override equals or hashCode, so lookup is by identity, and
	 * only the exact handle returned by a create call finds its entry.
	 */
	private Map<MapMarker, Marker> markers = new HashMap<MapMarker, Marker>();
	private Map<MapRoute, PathOverlay> polylines = new HashMap<MapRoute, PathOverlay>();

	public MapComponentMapboxMarkers(Context acontext)
	{
		super(acontext);
	}

	@Override
	public MapMarker createMarker(final MapLatLng aposition, final int resourceId)
	{
		Drawable dd = MapComponentMapboxMarkers.deprecated_getDrawable(context, resourceId);
		return createMarkerImpl(aposition, dd);
	}

	@Override
	public MapMarker createMarker(MapLatLng aposition, Bitmap bitmap)
	{
		// Building the BitmapDrawable with Resources makes it use the display density.
		return createMarkerImpl(aposition, new BitmapDrawable(context.getResources(), bitmap));
	}

	@SuppressWarnings("unchecked")
	private MapMarker createMarkerImpl(MapLatLng aposition, Drawable dd)
	{
		Icon icon = new Icon(dd);

		LatLng position = new LatLng(aposition.latitude, aposition.longitude);
		final Marker marker = new Marker(mapView, "", "", position);
		marker.setIcon(icon);
		marker.setAnchor(new PointF(0.5f, 2.0f));
		mapView.addMarker(marker);

		MapMarker mapMarker = new MapMarker();
		// The handle is registered only after the SDK marker is on the map, and it starts with
		// isVisible true, matching that state.
		markers.put(mapMarker, marker);

		return mapMarker;
	}

	@Override
	public void updateMarkerIcon(final MapMarker mapMarker, final int resourceId)
	{
		Drawable dd = MapComponentMapboxMarkers.deprecated_getDrawable(context, resourceId);
		updateMarkerIconImpl(mapMarker, dd);
	}

	@Override
	public void updateMarkerIcon(MapMarker mapMarker, Bitmap bitmap)
	{
		updateMarkerIconImpl(mapMarker, new BitmapDrawable(context.getResources(), bitmap));
	}

	public void updateMarkerIconImpl(final MapMarker mapMarker, final Drawable dd)
	{
		Marker implMarker = markers.get(mapMarker);
		if(implMarker == null)
		{
			L.warn("updateMarkerPosition - marker not found");
			throw new RuntimeException("updateMarkerPosition - marker not found");
		}

		Icon icon = new Icon(dd);
		implMarker.setIcon(icon);
	}

	@Override
	public void updateMarkerPosition(final MapMarker mapMarker, final MapLatLng position)
	{
		Marker implMarker = markers.get(mapMarker);
		if(implMarker == null)
		{
			L.warn("updateMarkerPosition - marker not found");
			throw new RuntimeException("updateMarkerPosition - marker not found");
		}

		LatLng latLng = new LatLng(position.latitude, position.longitude);
		implMarker.setPoint(latLng);
	}

	@Override
	public void updateMarkerVisibility(MapMarker mapMarker, boolean isVisible)
	{
		Marker implMarker = markers.get(mapMarker);
		if(implMarker == null)
		{
			L.warn("updateMarkerVisibility - marker not found");
			throw new RuntimeException("updateMarkerVisibility - marker not found");
		}

		// isVisible records whether the SDK marker is on the map, so repeated calls with the same
		// value neither add it twice nor remove it twice; a hidden marker keeps its map entry and
		// can be shown again.
		if(isVisible)
		{
			if(!mapMarker.isVisible)
			{
				mapMarker.isVisible = true;
				mapView.addMarker(implMarker);
			}
		}
		else
		{
			if(mapMarker.isVisible)
			{
				mapMarker.isVisible = false;
				mapView.removeMarker(implMarker);
			}
		}
	}

	@Override
	public void removeMarker(MapMarker mapMarker)
	{
		Marker implMarker = markers.get(mapMarker);
		if(implMarker == null)
		{
			L.warn("removeMarker - marker not found");
			throw new RuntimeException("removeMarker - marker not found");
		}

		// The marker is removed from the view and then from the map, so the handle is invalid
		// afterwards and any later call with it throws.
		mapView.removeMarker(implMarker);
		markers.remove(mapMarker);
	}

	@Override
	public MapRoute createRoute(MapRouteOptions routeOptions)
	{
		MapRoute route = new MapRoute();

		PathOverlay line = new PathOverlay(routeOptions.color, routeOptions.width);
		// Points are copied in list order; an empty list still adds an overlay with no points.
		for(int i = 0; i < routeOptions.points.size(); ++i)
		{
			MapLatLng pos = routeOptions.points.get(i);
			LatLng latLng = new LatLng(pos.latitude, pos.longitude);
			line.addPoint(latLng);
		}
		mapView.getOverlays().add(line);

		polylines.put(route, line);

		return route;
	}

	@Override
	public void removeRoute(MapRoute route)
	{
		PathOverlay polyline = polylines.get(route);
		if(polyline == null)
		{
			L.warn("removeRoute - polyline not found");
			throw new RuntimeException("removeRoute - polyline not found");
		}

		// The overlay is detached from the MapView before the handle's entry is dropped.
		mapView.getOverlays().remove(polyline);
		polylines.remove(route);
	}

	public static Drawable deprecated_getDrawable(Context context, int id)
	{
		// Keeps the deprecated, theme-less Resources.getDrawable(int) call in one place.
		return context.getResources().getDrawable(id);
	}
}
