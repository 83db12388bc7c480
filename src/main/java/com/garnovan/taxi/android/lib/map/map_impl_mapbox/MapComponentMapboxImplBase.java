/*
 * Mapbox-backed base for the map component. init inflates the map layout, derives a rounded screen
 * density and configures the web tile source, and after that the camera methods delegate to the
 * MapView. Public zoom levels sit one below the MapView's levels. Animated moves report STARTED,
 * then COMPLETED or CANCELED, to up to two navigation listeners, while instant moves report
 * nothing. Visible-border handling for span fitting is left to subclasses through two abstract
 * hooks.
 */
package com.garnovan.taxi.android.lib.map.map_impl_mapbox;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.tileprovider.tilesource.ITileLayer;
import com.mapbox.mapboxsdk.tileprovider.tilesource.WebSourceTileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.mapbox.mapboxsdk.views.util.Projection;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapNavigationListener;

@SuppressWarnings("deprecation")
public abstract class MapComponentMapboxImplBase implements IMapComponent
{
	protected View mainView;
	protected View externalView;
	protected MapView mapView;
	protected Context context;

	/**
	 * Scaled density times ten, rounded down to a step of 5 and clamped to 10..50; initImpl sets
	 * it and updateTileSource reads it.
	 */
	private int screenDensity10;

	public MapComponentMapboxImplBase(Context acontext)
	{
		this.context = acontext;
	}

	/**
	 * Any failure, Errors included, is logged with its cause and then rethrown as a
	 * RuntimeException that carries only a message, so the original cause appears only in the log.
	 */
	public void init(Bundle savedInstanceState)
	{
		try
		{
			initImpl(savedInstanceState);
		}
		catch(Throwable x)
		{
			L.warn("x in MapComponentImpl.init", x);
			throw new RuntimeException("x in MapComponentImpl.init");
		}
	}

	protected void initImpl(Bundle savedInstanceState)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// For example, scaledDensity 2.625 gives 26, which the next step rounds down to 25, a 2.5x
		// factor.
		screenDensity10 = (int) (metrics.scaledDensity * 10);

		// round down to steps of 0.5 and clamp to the range 1.0 .. 5.0
		screenDensity10 = (screenDensity10 / 5) * 5;
		if(screenDensity10 < 10)
			screenDensity10 = 10;
		if(screenDensity10 > 50)
			screenDensity10 = 50;

		// The view is inflated with no parent, so the layout root's own layout params are dropped;
		// they are set explicitly below.
		mainView = LayoutInflater.from(context).inflate(R.layout.common_mapbox_map_view, null);

		mainView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mainView.setVisibility(View.VISIBLE);
		mapView = (MapView) mainView.findViewById(R.id.mapview);

		// This must run last, because it needs both mapView and screenDensity10 in place.
		setupMapView();
	}

	public View getView()
	{
		// Returns externalView, not the inflated mainView; this class never assigns it, so it
		// stays null unless a subclass does.
		return externalView;
	}

	@Override
	public MapLatLng fromScreenLocation(int x, int y)
	{
		// Pixel coordinates are relative to the MapView and are converted through its current
		// projection.
		final Projection projection = mapView.getProjection();
		ILatLng latLng = projection.fromPixels(x, y);
		MapLatLng res = new MapLatLng(latLng.getLatitude(), latLng.getLongitude());
		return res;
	}

	@Override
	public boolean isMapReady()
	{
		// Becomes true once initImpl has looked up the MapView; the camera and marker methods
		// dereference mapView without checking it.
		return mapView != null;
	}

	@Override
	public void zoomIn()
	{
		mapView.zoomIn();
	}

	@Override
	public void zoomOut()
	{
		mapView.zoomOut();
	}

	/**
	 * Public zoom levels are the MapView's levels minus this value: setZoomLevel(14) sets MapView
	 * zoom 15, and getZoomLevel then returns 15 - 1 = 14.
	 */
	private int ZOOM_FACTOR_OFFSET = 1;
	@Override
	public void setZoomLevel(float zoomFactor)
	{
		mapView.setZoom(ZOOM_FACTOR_OFFSET + zoomFactor);
	}

	@Override
	public float getZoomLevel()
	{
		return mapView.getZoomLevel() - ZOOM_FACTOR_OFFSET;
	}

	@Override
	public MapLatLng getMapCenter()
	{
		LatLng latlng = mapView.getCenter();
		return new MapLatLng(latlng.getLatitude(), latlng.getLongitude());
	}

	@Override
	public void moveTo(MapLatLng point)
	{
		mapView.setCenter(new LatLng(point.latitude, point.longitude));
	}

	private void doAnimateTo(LatLng latlng, float internalZoomlevel, final MapLatLng mlatLng, final int changeType)
	{
		// A level of -1 or below keeps the current zoom. In this instant-move branch, no listener
		// is notified.
		if(DevConstants.useMapboxMoveInsteadOfAnimate)
		{
			if(internalZoomlevel > -1)
				mapView.getController().setZoom(internalZoomlevel, latlng, false);
			else
				mapView.getController().setCenter(latlng);
		}
		else
		{
			Animator.AnimatorListener callback = new AnimatorListenerAdapter()
			{
				// The callback is created anew for each call, so this flag belongs to a single
				// animation.
				private boolean canceled = false;

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Android animators call onAnimationEnd after onAnimationCancel, so this check
					// stops a canceled move from also reporting COMPLETED.
					if(canceled)
						return;
					informNavigationListeners(mlatLng, changeType, MapNavigationListener.CHANGE_PHASE_COMPLETED);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
					canceled = true;
					informNavigationListeners(mlatLng, changeType, MapNavigationListener.CHANGE_PHASE_CANCELED);
				}
			};
			// STARTED is sent before the animation begins, so listeners always see it ahead of
			// COMPLETED or CANCELED.
			informNavigationListeners(mlatLng, changeType, MapNavigationListener.CHANGE_PHASE_STARTED);

			// Without a requested zoom, the current MapView zoom is reused, so only the center
			// animates.
			if(internalZoomlevel > -1)
				mapView.getController().setZoomAnimated(
						internalZoomlevel,
						latlng,
						true,
						false,
						callback);
			else
				mapView.getController().setZoomAnimated(
						mapView.getZoomLevel(),
						latlng,
						true,
						false,
						callback);
		}
	}

	@Override
	public void animateTo(MapLatLng point)
	{
		// -1 is the sentinel for keeping the current zoom.
		animateTo(point, -1f);
	}

	@Override
	public void animateTo(MapLatLng point, float zoomLevel)
	{
		// Calls made through this overload are tagged CHANGE_TYPE_PROGRAMABLE_INTERNAL.
		animateTo(point, zoomLevel, MapNavigationListener.CHANGE_TYPE_PROGRAMABLE_INTERNAL);
	}

	@Override
	public void animateTo(MapLatLng point, float zoomLevel, int changeType)
	{
		LatLng latlng = new LatLng(point.latitude, point.longitude);
		float internalZoomLevel = zoomLevel;
		// Only real levels get the offset: 12 becomes 13, while -1 passes through unchanged so
		// doAnimateTo keeps the current zoom.
		if(zoomLevel > -1)
			internalZoomLevel += ZOOM_FACTOR_OFFSET;
		doAnimateTo(latlng, internalZoomLevel, point, changeType);
	}

	protected MapNavigationListener mapNavigationListener;
	protected MapNavigationListener secondaryNavigationListener;

	protected void informNavigationListeners(
			MapLatLng latLng,
			int changeType,
			int changePhase)
	{
		// The primary listener is informed first and then the secondary one, each only if set, and
		// both get identical arguments.
		if(mapNavigationListener != null)
		{
			mapNavigationListener.onMapCenterChanging(latLng, changeType, changePhase);
		}
		if(secondaryNavigationListener != null)
		{
			secondaryNavigationListener.onMapCenterChanging(latLng, changeType, changePhase);
		}
	}

	/**
	 * Subclass hooks that record or clear the screen margins hidden by other UI.
	 */
	abstract protected void wrapperView_resetVisibleBorders();

	abstract protected void wrapperView_setVisibleBorders(int reservedLeft, int reservedTop, int reservedRight, int reservedBottom);

	@Override
	public void zoomToSpan(
			MapLatLng southwest,
			MapLatLng northeast,
			int reservedLeft,
			int reservedTop,
			int reservedRight,
			int reservedBottom,
			int screenVisibleWidth,
			int screenVisibleHeight)
	{
		wrapperView_setVisibleBorders(reservedLeft, reservedTop, reservedRight, reservedBottom);

		// Corner order does not matter, because min and max rebuild the south, north, west and
		// east edges.
		double lat1 = Math.min(southwest.latitude, northeast.latitude);
		double lat2 = Math.max(southwest.latitude, northeast.latitude);
		double lon1 = Math.min(southwest.longitude, northeast.longitude);
		double lon2 = Math.max(southwest.longitude, northeast.longitude);

		// The reserved margins must leave a positive width and height; otherwise the divisions
		// below give infinity or NaN.
		int visibleWidth = screenVisibleWidth - (reservedLeft + reservedRight);
		int visibleHeight = screenVisibleHeight - (reservedTop + reservedBottom);

		// extend the box so the reserved screen borders are covered as well
		double distanceLeft = ((lon2 - lon1) / visibleWidth) * reservedLeft;
		double distanceRight = ((lon2 - lon1) / visibleWidth) * reservedRight;
		double distanceTop = ((lat2 - lat1) / visibleHeight) * reservedTop;
		double distanceBottom = ((lat2 - lat1) / visibleHeight) * reservedBottom;

		// Worked example: a 0.01° longitude span over 500 visible pixels with 100 reserved on the
		// left moves lon1 0.002° west. The top margin pushes lat2 north and the bottom margin
		// pushes lat1 south.
		lon1 -= distanceLeft;
		lon2 += distanceRight;
		lat1 -= distanceBottom;
		lat2 += distanceTop;

		// BoundingBox takes its edges in the order north, east, south, west.
		BoundingBox box = new BoundingBox(lat2, lon2, lat1, lon1);
		mapView.zoomToBoundingBox(box, true, true);
	}

	@Override
	public void resetVisibleBorders()
	{
		wrapperView_resetVisibleBorders();
	}

	@Override
	public void setMapNavigationListener(MapNavigationListener listener)
	{
		this.mapNavigationListener = listener;
	}

	@Override
	public void setSecondaryMapNavigationListener(MapNavigationListener listener)
	{
		this.secondaryNavigationListener = listener;
	}

	protected void setupMapView()
	{
		// The tile source is set first because the center is read from its tile provider; internal
		// zoom 0 is applied after that.
		updateTileSource();
		mapView.setCenter(mapView.getTileProvider().getCenterCoordinate());
		mapView.setZoom(0);
	}

	@Override
	public void updateTileSource()
	{
		int originalTileSize = DevConstants.tileProviderOriginalTileSize;
		int viewTileSize = DevConstants.tileProviderOriginalTileSize;
		if(DevConstants.tileProviderRescaleTileBasedOnScreenDensity)
		{
			// Multiplying before dividing keeps integer precision: an original size of 256 with
			// screenDensity10 at 25 gives 6400 / 10 = 640 pixels.
			viewTileSize *= screenDensity10;
			viewTileSize /= 10;
		}
		L.warn(
				" ** updateTileSource: ["
						+ DevConstants.tileProviderMapVersion + " / "
						+ DevConstants.tileProviderURL + " / "
						+ DevConstants.tileProviderFileFormat + " / "
						+ DevConstants.tileProviderMinZoomLevel + " / "
						+ DevConstants.tileProviderMaxZoomLevel
						+ " (tileSize: " + originalTileSize + " / " + viewTileSize + " / " + (screenDensity10 / 10.0) + ")");

		ITileLayer source = new WebSourceTileLayer(
				DevConstants.tileProviderMapVersion,
				DevConstants.tileProviderURL)
				.setName(DevConstants.tileProviderMapVersion)
				.setMinimumZoomLevel(DevConstants.tileProviderMinZoomLevel)
				.setMaximumZoomLevel(DevConstants.tileProviderMaxZoomLevel);

		((WebSourceTileLayer) source).setTileViewSizePixels(viewTileSize);

		// After the source switches, the scroll limit and the min and max zoom are re-read from
		// it, so the view follows the new layer's bounds and zoom range.
		mapView.setTileSource(source);

		final BoundingBox box = source.getBoundingBox();
		mapView.setScrollableAreaLimit(box);

		mapView.setMinZoomLevel(mapView.getTileProvider().getMinimumZoomLevel());
		mapView.setMaxZoomLevel(mapView.getTileProvider().getMaximumZoomLevel());
	}

	/**
	 * Touch-tracking state kept for subclasses: touchMode starts as MANUAL_TOUCH_MODE_NONE and
	 * monitorOldMapCenter starts null.
	 */
	protected static final int MANUAL_TOUCH_MODE_NONE = 101;
	protected static final int MANUAL_TOUCH_MODE_MOVING = 102;
	protected static final int MANUAL_TOUCH_MODE_WAITING_FOR_NEW_CENTER = 103;

	protected MapLatLng monitorOldMapCenter;
	protected int touchMode = MANUAL_TOUCH_MODE_NONE;
}
