/*
 * Keeps Google Maps markers and polylines behind the app's own MapMarker and MapRoute handles.
 * Each create call builds a fresh handle, adds the native object to the map obtained from mapView
 * and records the pair in a lookup map. Each later update or remove call looks the handle up there
 * and acts on the native object. A handle whose native object was never recorded, or was already
 * removed, makes those calls throw.
 */
package com.garnovan.taxi.android.lib.map.map_impl_v2;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapMarker;
import com.garnovan.taxi.android.lib.map.MapRoute;
import com.garnovan.taxi.android.lib.map.MapRouteOptions;

import java.util.HashMap;
import java.util.Map;

public abstract class MapComponentGooglemapImplMarkers extends MapComponentGooglemapImplWrapper {

    /**
     * Handle-to-native lookup for markers; an entry exists from a successful createMarker until
     * removeMarker.
     */
    private Map<MapMarker, Marker> markers = new HashMap<MapMarker, Marker>();

    /**
     * Same lookup for routes, filled by createRoute and cleared by removeRoute.
     */
    private Map<MapRoute, Polyline> polylines = new HashMap<MapRoute, Polyline>();

    public MapComponentGooglemapImplMarkers(Context context) {
        super(context);
    }

    @Override
    public MapMarker createMarker(MapLatLng position, int resourceId) {
        BitmapDescriptor desc = BitmapDescriptorFactory.fromResource(resourceId);
        return createMarkerImpl(position, desc);
    }

    @Override
    public MapMarker createMarker(MapLatLng position, android.graphics.Bitmap bitmap) {
        BitmapDescriptor desc = BitmapDescriptorFactory.fromBitmap(bitmap);
        return createMarkerImpl(position, desc);
    }

    /**
     * Shared by both createMarker overloads once the icon is a BitmapDescriptor. When mapView has
     * no map yet, only a warning is logged and the handle is returned unregistered, so passing it
     * to any update or remove method later throws.
     */
    private MapMarker createMarkerImpl(MapLatLng position, BitmapDescriptor desc) {
        MapMarker marker = new MapMarker();

        GoogleMap map = mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");

        } else {
            // Converts the app's coordinate into the Google LatLng that the marker options
            // require.
            LatLng latLng = new LatLng(position.latitude, position.longitude);
            Marker implMarker = map.addMarker(new MarkerOptions().position(latLng).icon(desc));
            markers.put(marker, implMarker);
        }

        return marker;
    }

    @Override
    public void updateMarkerIcon(MapMarker mapMarker, int resourceId) {
        BitmapDescriptor desc = BitmapDescriptorFactory.fromResource(resourceId);
        updateMarkerIconImpl(mapMarker, desc);
    }

    @Override
    public void updateMarkerIcon(MapMarker mapMarker, android.graphics.Bitmap bitmap) {
        BitmapDescriptor desc = BitmapDescriptorFactory.fromBitmap(bitmap);
        updateMarkerIconImpl(mapMarker, desc);
    }

    /**
     * Common path for both updateMarkerIcon overloads; an unknown handle is logged and raised as a
     * RuntimeException rather than ignored.
     */
    public void updateMarkerIconImpl(MapMarker mapMarker, com.google.android.gms.maps.model.BitmapDescriptor icon) {
        Marker implMarker = markers.get(mapMarker);
        if (implMarker == null) {
            L.warn("updateMarkerPosition - marker not found");
            throw new RuntimeException("updateMarkerPosition - marker not found");
        } else {
            implMarker.setIcon(icon);
        }
    }

    @Override
    public void updateMarkerPosition(MapMarker mapMarker, MapLatLng position) {
        Marker implMarker = markers.get(mapMarker);
        if (implMarker == null) {
            L.warn("updateMarkerPosition - marker not found");
            throw new RuntimeException("updateMarkerPosition - marker not found");
        } else {
            LatLng latLng = new LatLng(position.latitude, position.longitude);
            implMarker.setPosition(latLng);
        }
    }

    @Override
    public void updateMarkerVisibility(MapMarker mapMarker, boolean isVisible) {
        Marker implMarker = markers.get(mapMarker);
        if (implMarker == null) {
            L.warn("updateMarkerVisibility - marker not found");
            throw new RuntimeException("updateMarkerVisibility - marker not found");
        } else {
            implMarker.setVisible(isVisible);
        }
    }

    @Override
    public void removeMarker(MapMarker mapMarker) {
        Marker implMarker = markers.get(mapMarker);
        if (implMarker == null) {
            L.warn("removeMarker - marker not found");
            throw new RuntimeException("removeMarker - marker not found");
        } else {
            // The native marker is taken off the map before the entry is dropped, so a second
            // removeMarker with the same handle finds nothing and throws.
            implMarker.remove();
            markers.remove(mapMarker);
        }
    }

    /**
     * Builds one polyline with the options' width and color and its points in list order; for
     * example, three points give a two-segment line. As with markers, a missing map leaves the
     * returned route unregistered.
     */
    @Override
    public MapRoute createRoute(MapRouteOptions routeOptions) {
        MapRoute route = new MapRoute();

        GoogleMap map = mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");

        } else {
            PolylineOptions polyOptions = new PolylineOptions().width(routeOptions.width).color(routeOptions.color);
            for (int i = 0; i < routeOptions.points.size(); i++) {
                MapLatLng pos = routeOptions.points.get(i);
                polyOptions.add(new LatLng(pos.latitude, pos.longitude));
            }

            Polyline polyline = map.addPolyline(polyOptions);

            polylines.put(route, polyline);
        }

        return route;
    }

    @Override
    public void removeRoute(MapRoute route) {
        Polyline polyline = polylines.get(route);
        if (polyline == null) {
            L.warn("removeRoute - polyline not found");
            throw new RuntimeException("removeRoute - polyline not found");
        } else {
            // Same order as removeMarker: detach from the map, then forget the handle, so removing
            // twice throws.
            polyline.remove();
            polylines.remove(route);
        }
    }

}
