/*
 * Runs a Google MapView as the map component and turns its camera movements into navigation events
 * for up to two listeners. Programmatic moves go through doAnimateCamera, which reports STARTED
 * when it has a target and, when the animation finishes, stores the change type in
 * nextCameraChangeEventType. implonCameraChange uses that type for the next camera change only;
 * any other change counts as manual, with its phase taken from touchMode, which subclasses set
 * from touch handling. init must succeed before the other calls, since most of them read mapView,
 * and subclasses supply the visible-border hooks.
 */
package com.garnovan.taxi.android.lib.map.map_impl_v2;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.MemoryLoggerHelper;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapNavigationListener;

/**
 * The base map component on a Google MapView. It wraps camera calls and turns camera changes into
 * onMapCenterChanging calls with a change type (10 means manual, other values come from
 * animations) and a change phase.
 */
public abstract class MapComponentGooglemapImplBase implements IMapComponent {

    private static final boolean DEBUG_MAPIMPL = false;

    /**
     * These are the values of touchMode: no touch, finger on the map, and finger lifted while the
     * center is still settling. implonCameraChange reports MOVING for the last two.
     */
    protected static final int MANUAL_TOUCH_MODE_NONE = 101;
    protected static final int MANUAL_TOUCH_MODE_MOVING = 102;
    protected static final int MANUAL_TOUCH_MODE_WAITING_FOR_NEW_CENTER = 103;

    /*
     *  -----------------------------------------------------------------------------
     *  fields
     *  -----------------------------------------------------------------------------
     */
    protected View externalView;
    protected MapNavigationListener mapNavigationListener;
    protected MapNavigationListener secondaryNavigationListener;
    protected int touchMode = MANUAL_TOUCH_MODE_NONE;
    protected MapLatLng monitorOldMapCenter;
    protected Context context;

    protected MapView mapView;
    /**
     * Registered in initImpl only when getMap returns a map. Without it, implonCameraChange never
     * runs.
     */
    private GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition position) {
            implonCameraChange(position);
        }
    };

    /**
     * Increments once per doAnimateCamera call and is used only to tag its log lines.
     */
    private int counter;

    private MemoryLoggerHelper mlog = MemoryLoggerHelper.getLogger();
    /**
     * A one-shot type for the next camera change: onFinish sets it, implonCameraChange consumes
     * and resets it, and onCancel resets it.
     */
    private int nextCameraChangeEventType = MapNavigationListener.CHANGE_TYPE_MANUAL;

    /*
     *  -----------------------------------------------------------------------------
     *  constructor / init
     *  -----------------------------------------------------------------------------
     */
    public MapComponentGooglemapImplBase(Context context) {
        super();
        this.context = context;
    }
    public Projection getProjection() {
        GoogleMap map = mapView.getMap();
        return map.getProjection();
    }
    private void implonCameraChange(CameraPosition position) {
        if (position.target.latitude == 0.0 && position.target.longitude == 0.0) {
            // strange empty event, not even with a previous animateCamera - no effect and no call to onMapCenterChanging
            return;
        }
        // Resetting before use means only one camera change after a finished animation carries
        // that animation's type. Example: after animateTo(p, 15) finishes, the next change is
        // reported COMPLETED with CHANGE_TYPE_PROGRAMABLE_INTERNAL, and the one after it as
        // manual.
        int changeType = nextCameraChangeEventType;
        nextCameraChangeEventType = MapNavigationListener.CHANGE_TYPE_MANUAL;
        boolean isManualChange = changeType == MapNavigationListener.CHANGE_TYPE_MANUAL;
        if (isManualChange) {
            if (DevConstants.debugMapEditMode) L.log("[map]    onCameraChange [manual: "+isManualChange+"] - position: "+position);
            mlog("     [mapImpl] * onCameraChange - [manual: "+isManualChange+"] - position: "+position);
        } else {
            if (DevConstants.debugMapEditMode) L.log("[map]    onCameraChange [manual: "+isManualChange+"] - position: "+position);
            mlog("     [mapImpl] * onCameraChange - [manual: "+isManualChange+"] - position: "+position);
        }


        MapLatLng mlatlng = new MapLatLng( position.target.latitude, position.target.longitude );

        if (!isManualChange) {
            // auto (animate)
            informNavigationListeners(mlatlng, changeType, MapNavigationListener.CHANGE_PHASE_COMPLETED);
        } else {
            // manual

            if (touchMode == MANUAL_TOUCH_MODE_MOVING) {
                // During a drag or while the center settles, changes report only MOVING, and the
                // phase that ends the gesture is not sent from here.
                informNavigationListeners(mlatlng, changeType, MapNavigationListener.CHANGE_PHASE_MOVING);
            } else if (touchMode == MANUAL_TOUCH_MODE_WAITING_FOR_NEW_CENTER) {
                informNavigationListeners(mlatlng, changeType, MapNavigationListener.CHANGE_PHASE_MOVING);
            } else {
                // no touch in progress - report start and new center at once
                informNavigationListeners(mlatlng, changeType, MapNavigationListener.CHANGE_PHASE_STARTED);
                informNavigationListeners(mlatlng, changeType, MapNavigationListener.CHANGE_PHASE_COMPLETED);
            }
        }
    }
    /**
     * Notifies the primary listener before the secondary one and skips either if it is unset.
     * mlatlng is passed through unchanged, null included.
     */
    protected void informNavigationListeners(MapLatLng mlatlng, int changeType, int changePhase) {
        if (mapNavigationListener != null) {
            mapNavigationListener.onMapCenterChanging(mlatlng, changeType, changePhase);
        }
        if (secondaryNavigationListener != null) {
            secondaryNavigationListener.onMapCenterChanging(mlatlng, changeType, changePhase);
        }

    }

    /*
     *  -----------------------------------------------------------------------------
     *  public methods
     *  -----------------------------------------------------------------------------
     */
    private void mlog(String mes) {
        mlog.log(mes);
    }
    @Override
    public void init(Bundle savedInstanceState) {
        // Any failure is logged with its cause and rethrown as a RuntimeException that carries
        // only the message.
        try {
            initImpl(savedInstanceState);
        } catch (Throwable x) {
            L.warn("x in MapComponentGooglemapImplBase.init", x);
            throw new RuntimeException("x in MapComponentGooglemapImplBase.init");
        }
    }
    protected void initImpl(Bundle savedInstanceState) {
        mapView = new MapView(context);
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // onResume is called right after onCreate here, not from a lifecycle callback.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        GoogleMap map =  mapView.getMap();
        // getMap can return null. Then the gesture settings stay at their defaults and no camera
        // listener is set, while later methods log a warning and skip their work.
        if (map != null) {
            mlog("     [mapImpl] init - mapView.getMap: "+mapView.getMap());
            UiSettings mapSettings = map.getUiSettings();
            mapSettings.setZoomControlsEnabled(false);
            mapSettings.setRotateGesturesEnabled(false);
            mapSettings.setTiltGesturesEnabled(false);
            map.setOnCameraChangeListener(cameraChangeListener);
        }

    }
    @Override
    public View getView() {
        return externalView;
    }
    /**
     * Converts a pixel in the map view to a coordinate through the current projection.
     */
    @Override
    public MapLatLng fromScreenLocation(int x, int y) {
        GoogleMap map =  mapView.getMap();
        Projection projection = map.getProjection();
        LatLng sourcePoint = projection.fromScreenLocation(new Point(x, y));

        MapLatLng res = new MapLatLng(sourcePoint.latitude, sourcePoint.longitude);
        return res;
    }

    @Override
    public void zoomIn() {
        mlog("     [mapImpl] zoomIn");
        GoogleMap map =  mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");
        } else {
            // No target is passed, so zoom animations send no STARTED; if cancelled, they still
            // report CANCELED with a null center.
            doAnimateCamera(map, CameraUpdateFactory.zoomIn(), null);
        }
    }

    @Override
    public void zoomOut() {
        mlog("     [mapImpl] zoomOut");
        GoogleMap map =  mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");
        } else {
            doAnimateCamera(map, CameraUpdateFactory.zoomOut(), null);
        }
    }

    @Override
    public boolean isMapReady() {
        GoogleMap map =  mapView.getMap();
        return map != null;
    }

    @Override
    public void setZoomLevel(float zoomLevel) {
        mlog("     [mapImpl] setZoom - zoomLevel: "+zoomLevel);
        GoogleMap map =  mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");
        } else {
            doAnimateCamera(map, CameraUpdateFactory.zoomTo(zoomLevel), null);
        }
    }
    @Override
    public float getZoomLevel() {
        mlog("     [mapImpl] getZoomLevel");
        float zoom;
        GoogleMap map =  mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");
            // This is the fallback when the map is missing. getMapCenter likewise falls back to
            // (0, 0), the same target that implonCameraChange ignores.
            zoom = 1.0f;
        } else {
            CameraPosition pos = map.getCameraPosition();
            zoom = pos.zoom;
        }
        return zoom;
    }

    @Override
    public MapLatLng getMapCenter() {
        MapLatLng lng;
        GoogleMap map =  mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");
            lng = new MapLatLng(0.0, 0.0);
        } else {
            CameraPosition pos = map.getCameraPosition();
            LatLng p = pos.target;
            lng = new MapLatLng(p.latitude, p.longitude);
        }
        return lng;
    }
    @Override
    public void moveTo(MapLatLng point) {
        mlog("     [mapImpl] moveTo ["+point.latitude+" / "+point.longitude+"]");
        GoogleMap map =  mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");
        } else {
            LatLng p = new LatLng(point.latitude, point.longitude);
            // moveCamera runs without a callback, so nextCameraChangeEventType stays manual and
            // the resulting camera change is reported as manual.
            map.moveCamera(CameraUpdateFactory.newLatLng(p));
        }
    }
    @Override
    public void animateTo(MapLatLng point) {
        mlog("     [mapImpl] animateTo ["+point.latitude+" / "+point.longitude+"]");
        GoogleMap map =  mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");
        } else {
            LatLng p = new LatLng(point.latitude, point.longitude);
            doAnimateCamera(map, CameraUpdateFactory.newLatLng(p), point);
        }
    }
    @Override
    public void animateTo(MapLatLng point, float zoomLevel) {
        animateTo(point, zoomLevel, MapNavigationListener.CHANGE_TYPE_PROGRAMABLE_INTERNAL);
    }

    @Override
    public void animateTo(MapLatLng point, float zoomLevel, int changeType) {
        GoogleMap map =  mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");
        } else {
            mlog("     [mapImpl] animateTo ["+point.latitude+" / "+point.longitude+"] zoomLevel: "+zoomLevel);
            LatLng p = new LatLng(point.latitude, point.longitude);
            CameraPosition.Builder builder = new CameraPosition.Builder().
                    target(p);
            // Zoom is set only above -1, so a zoomLevel of -1 or below leaves the zoom unset on
            // the builder.
            if (zoomLevel > -1) {
                builder = builder.zoom(zoomLevel);
            }
            CameraPosition cameraPosition = builder.build();

            CameraUpdate cu     = CameraUpdateFactory.newCameraPosition(cameraPosition);
            doAnimateCamera(map, cu, point, changeType);
        }
    }

    @Override
    public void zoomToSpan(MapLatLng point1, MapLatLng point2, int reservedLeft, int reservedTop, int reservedRight, int reservedBottom,
            int screenVisibleWidth, int screenVisibleHeight) {

        GoogleMap map =  mapView.getMap();
        if (map == null) {
            L.warn("(map == null)");
        } else {

            // The margins are shown before the animation starts and stay until
            // resetVisibleBorders.
            wrapperView_setVisibleBorders(reservedLeft, reservedTop, reservedRight, reservedBottom);

            double lat1 = Math.min(point1.latitude, point2.latitude);
            double lat2 = Math.max(point1.latitude, point2.latitude);
            double lon1 = Math.min(point1.longitude, point2.longitude);
            double lon2 = Math.max(point1.longitude, point2.longitude);
            // Widens the span so it fills only the unreserved screen. Example: lon 10..12 with
            // screenVisibleWidth 1000 and 100 reserved on each side gives visibleWidth 800 and
            // 2/800*100 = 0.25 degrees per side, so bounds of 9.75..12.25 put the points in the
            // middle 800 pixels. The top margin extends the north latitude and the bottom margin
            // the south.
            int visibleWidth = screenVisibleWidth - (reservedLeft + reservedRight);
            int visibleHeight = screenVisibleHeight - (reservedTop + reservedBottom);
            double distanceLeft = (lon2 - lon1)/visibleWidth*reservedLeft;
            double distanceRight = (lon2 - lon1)/visibleWidth*reservedRight;
            double distanceTop = (lat2 - lat1)/visibleHeight*reservedTop;
            double distanceBottom = (lat2 - lat1)/visibleHeight*reservedBottom;
            lon1 -= distanceLeft;
            lon2 += distanceRight;
            lat1 -= distanceBottom;
            lat2 += distanceTop;

            LatLng p1 = new LatLng(lat1, lon1);
            LatLng p2 = new LatLng(lat2, lon2);
            LatLngBounds bounds = new LatLngBounds.Builder().include(p1).include(p2).build();

            // Padding is 0 because the margins are already added to the bounds in degrees.
            doAnimateCamera(map, CameraUpdateFactory.newLatLngBounds(bounds, 0), null);
        }
    }
    @Override
    public void resetVisibleBorders() {
        wrapperView_resetVisibleBorders();
    }

    /*
     *  -----------------------------------------------------------------------------
     *  private methods
     *  -----------------------------------------------------------------------------
     */
    private void doAnimateCamera(GoogleMap map, CameraUpdate update, final MapLatLng latLng) {
        doAnimateCamera(map, update, latLng, MapNavigationListener.CHANGE_TYPE_PROGRAMABLE_INTERNAL);
    }
    private void doAnimateCamera(GoogleMap map, CameraUpdate update, final MapLatLng latLng, final int changeType) {

        final int callId = counter++;
        mlog("     [mapImpl] * animateCamera ["+callId+"] call - latLng: "+latLng);
        GoogleMap.CancelableCallback callback = new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                mlog("     [mapImpl] * animateCamera ["+callId+"] got onFinish");
                // Sends no COMPLETED itself; it only sets the type so that the next camera change
                // reports it.
                nextCameraChangeEventType = changeType;
            }

            @Override
            public void onCancel() {
                mlog("     [mapImpl] * animateCamera ["+callId+"] got onCancel");
                // latLng is null for zoom and span calls, so their cancellations carry no center.
                informNavigationListeners(latLng, changeType, MapNavigationListener.CHANGE_PHASE_CANCELED);

                nextCameraChangeEventType = MapNavigationListener.CHANGE_TYPE_MANUAL;
            }
        };
        if (latLng != null) {
            informNavigationListeners(latLng, changeType, MapNavigationListener.CHANGE_PHASE_STARTED);
        }
        // The dev flag switches to a fixed 2400 ms animation; otherwise the library's default
        // duration applies.
        if (DevConstants.mapOption1) {
            map.animateCamera(update, 2400, callback);
        } else {
            map.animateCamera(update, callback);
        }

    }
    /**
     * These are subclass hooks for the margin overlay. zoomToSpan calls the first before
     * animating, and resetVisibleBorders forwards to the second.
     */
    protected abstract void wrapperView_setVisibleBorders(int reservedLeft, int reservedTop, int reservedRight, int reservedBottom);
    protected abstract void wrapperView_resetVisibleBorders();

    @Override
    public void setMapNavigationListener(MapNavigationListener listener) {
        // Replaces any earlier listener, and null stops the primary notifications.
        mapNavigationListener = listener;
    }

    @Override
    public void setSecondaryMapNavigationListener(MapNavigationListener listener) {
        secondaryNavigationListener = listener;
    }

    @Override
    public void updateTileSource() {
        // no support
    }

}
