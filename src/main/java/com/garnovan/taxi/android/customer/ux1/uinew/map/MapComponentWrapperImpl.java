/*
 * Wraps a map view component, chosen at init between a Mapbox-based and a default implementation,
 * in an inflated layout that also holds zoom and center buttons, a center pointer image and a
 * center balloon, and keeps the camera in step with the app model. init must run first: it builds
 * the views and overlays, and a navigation listener that writes the settled map center back to the
 * model and drops follow mode on manual drags. refresh redraws every overlay, then syncUI chooses
 * pointer, balloon and overlay visibility from the model's current state id, and syncMapCenter
 * moves the camera according to the current MapCenterMode. Fields caching the last camera target
 * let repeated refreshes skip camera moves that would change nothing.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.map;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapsInitializer;
import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.MemoryLoggerHelper;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.AppMapConfig;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay.CommonMapMarkersOverlay;
import com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay.KnownAddressesOverlay;
import com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay.NearbyObjectsOverlay;
import com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay.RouteOverlay;
import com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay.TaxiPositionMarkerOverlay;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapNavigationListener;
import com.garnovan.taxi.android.lib.map.map_impl_mapbox.MapComponentMapboxImpl;
import com.garnovan.taxi.android.lib.map.map_impl_v2.MapComponentImpl;
import com.garnovan.taxi.customer.lib.ICommonHelper;
import com.garnovan.taxi.customer.lib.MapCenterMode;

public class MapComponentWrapperImpl
 implements
 IMapComponentWrapper {
 // only the first call could log; the counter is positive afterwards
 protected void mlog(final String mes) {
  mlogCounter++;
  if (mlogCounter > 0) {
   return;
  }
  mlog.log(mes);
 }
 //---------------------------------------------------------------------------
 public static final int RESERVED_MIN_WIDTH_PIXELS = 50;
 public static final int RESERVED_MIN_HEIGHT_PIXELS = 50;
 /**
  * Zoom level used when a caller passes a zoom factor of zero or less, and for GPS recentering.
  */
 private static final int DEFAULT_ZOOM_FACTOR = 17;
 //
 private IMapBalloonListener mapBalloonListener;
 /**
  * Set by init from the holder; the view, component and overlay fields below stay null until init
  * runs, so other methods must not be called before it.
  */
 protected SingletonsHolder singletonsHolder;
 protected Model model;
 protected ICommonHelper commonHelper;
 protected MapNavigationListener basicOnTouchListener;
 protected Context context;
 protected View content;
 protected IMapComponent mapComponent;
 protected ViewGroup basicMapHost;
 protected ImageView imageViewMapCenterAnim;
 protected ImageView imageViewMapCenterPointerCenter;
 protected RouteOverlay routeOverlay;
 protected CommonMapMarkersOverlay commonMapMarkersOverlay;
 protected TaxiPositionMarkerOverlay taxiPositionMarker;
 protected NearbyObjectsOverlay nearbyObjectsOverlay;
 protected KnownAddressesOverlay knownAddressesOverlay;
 protected View panelMapCenterBaloon;
 protected TextView textViewMapCenterBaloon;
 protected ProgressBar progressBarMapCenterBaloon;
 protected View panelMapCenterBaloonBg;
 //
  protected ImageView imageViewBasicZoomIn;
  protected ImageView imageViewBasicZoomOut;
  protected ImageView imageViewBasicCenter;
 /**
  * Handles clicks on the center balloon by forwarding them to implonClick.
  */
 private View.OnClickListener onClickListener = new View.OnClickListener() {
  @Override
  public void onClick(final View v) {
   implonClick(v);
  }
 };
 /**
  * Shared by the three map buttons; it dispatches on the clicked view's resource id.
  */
 private View.OnClickListener zoomButtonsClickListener = new View.OnClickListener() {
  @Override
  public void onClick(final View v) {
   final int id = v.getId();
   if (id == R.id.imageViewBasicZoomIn) {
    zoomIn();
   } else if (id == R.id.imageViewBasicZoomOut) {
    zoomOut();
   } else if (id == R.id.imageViewBasicCenter) {
    centerMapOnGPSPosition();
   }
  }
 };
 //
 private MapCenterAnim mapCenterAnim;
 /**
  * Current camera policy; any value other than NONE makes syncMapCenter move the camera on each
  * refresh.
  */
 private MapCenterMode mapCenterMode = MapCenterMode.NONE;
 /**
  * Zoom used with mapCenterMode when it targets a single point; setMapCenterMode only ever stores
  * a positive value here.
  */
 private int mapCenterModeZoomFactor = DEFAULT_ZOOM_FACTOR;
 private int defaultZoom = DEFAULT_ZOOM_FACTOR;
 private MemoryLoggerHelper mlog = MemoryLoggerHelper.getLogger();
 private int mlogCounter;
 @Override
 public MapLatLng getMapCenter() {
  return mapComponent.getMapCenter();
 }
 @Override
 public void setMapMode(final int mapMode) {
  mapComponent.setMapMode(mapMode);
 }
 @Override
 public boolean hasHosts() {
  // True while the wrapper's layout is attached to a parent, that is after setViewHosts.
  return content.getParent() != null;
 }
 @Override
 public IMapComponent getMapComponent() {
  return mapComponent;
 }
 @Override
 public void init(final SingletonsHolder singletonsHolder,
   final Bundle savedInstanceState, final Context context) {
  this.singletonsHolder = singletonsHolder;
  this.model = singletonsHolder.model;
  this.commonHelper = singletonsHolder.commonHelper;
  this.context = context;
  //
  content = LayoutInflater.from(this.context).inflate(
    R.layout.common_map_wrapper_v2, null);
  //
  content.setLayoutParams(new ViewGroup.LayoutParams(
    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
  //
  try {
   // NOTE: Needs to call MapsInitializer before doing any CameraUpdateFactory
   // calls
   MapsInitializer.initialize(this.context);
  } catch (final Throwable x) {
   // A failure is only logged; the rest of init still runs.
   L.warn("x in MapsInitializer.initialize", x);
  }
  //
  if (DevConstants.useMapboxMapImpl) {
   mapComponent = new MapComponentMapboxImpl(this.context,
     singletonsHolder.communicator);
  } else {
   mapComponent = new MapComponentImpl(this.context);
  }
  // The backend gets the saved state before its view is added to the layout.
  mapComponent.init(savedInstanceState);
  //
  final ViewGroup panelMapParent = (ViewGroup) content
    .findViewById(R.id.panelMapParent);
  panelMapParent.addView(mapComponent.getView());
  //
  //
  imageViewBasicZoomIn = (ImageView) content
    .findViewById(R.id.imageViewBasicZoomIn);
  imageViewBasicZoomOut = (ImageView) content
    .findViewById(R.id.imageViewBasicZoomOut);
  imageViewBasicCenter = (ImageView) content
    .findViewById(R.id.imageViewBasicCenter);
  //
  imageViewBasicZoomIn.setOnClickListener(zoomButtonsClickListener);
  imageViewBasicZoomOut.setOnClickListener(zoomButtonsClickListener);
  imageViewBasicCenter.setOnClickListener(zoomButtonsClickListener);
  //
  if (DevConstants.env_is_ux3) {
   imageViewBasicZoomIn.setVisibility(View.GONE);
   imageViewBasicZoomOut.setVisibility(View.GONE);
   imageViewBasicCenter.setVisibility(View.GONE);
  }
  //
  imageViewMapCenterPointerCenter = (ImageView) content
    .findViewById(R.id.imageViewMapCenterPointerCenter);
  //
  if (DevConstants.env_is_ux2) {
   imageViewMapCenterAnim = (ImageView) content
     .findViewById(R.id.imageViewMapCenterAnim);
  } else {
   panelMapCenterBaloon = content.findViewById(R.id.panelMapCenterBaloon);
   panelMapCenterBaloonBg = content
     .findViewById(R.id.panelMapCenterBaloonBg);
   textViewMapCenterBaloon = (TextView) content
     .findViewById(R.id.textViewMapCenterBaloon);
   progressBarMapCenterBaloon = (ProgressBar) content
     .findViewById(R.id.progressBarMapCenterBaloon);
   //
   panelMapCenterBaloon.setOnClickListener(onClickListener);
   //
   mapCenterAnim = new MapCenterAnim(panelMapCenterBaloon);
  }
  //
  commonMapMarkersOverlay = new CommonMapMarkersOverlay(this, model);
  taxiPositionMarker = new TaxiPositionMarkerOverlay(
    OmgApplication.getContext(), mapComponent, model, commonHelper);
  routeOverlay = new RouteOverlay(mapComponent, model);
  nearbyObjectsOverlay = new NearbyObjectsOverlay(mapComponent, model);
  nearbyObjectsOverlay.setVisible(true);
  knownAddressesOverlay = new KnownAddressesOverlay(mapComponent, model);
  knownAddressesOverlay.setVisible(true);
  //
  basicOnTouchListener = new MapNavigationListener() {
   @Override
   public void onMapCenterChanging(final MapLatLng pt, final int type,
     final int lifecyclePhase) {
    if (lifecyclePhase == MapNavigationListener.CHANGE_PHASE_STARTED) {
     clearCenterAnimation();
    }
    if (type == MapNavigationListener.CHANGE_TYPE_MANUAL
      && lifecyclePhase == MapNavigationListener.CHANGE_PHASE_STARTED) {
     setMapCenterMode(MapCenterMode.NONE);
    }
    //
    if (lifecyclePhase == MapNavigationListener.CHANGE_PHASE_COMPLETED) {
     final SimpleLocation loc = new SimpleLocation(pt.latitude, pt.longitude);
     MapComponentWrapperImpl.this.model.setMapCenter(loc);
    }
    //
    if (type == MapNavigationListener.CHANGE_TYPE_PROGRAMABLE_TO_DEVICE_LOC
      && lifecyclePhase == MapNavigationListener.CHANGE_PHASE_COMPLETED) {
     startCenterAnimation();
    }
   }
  };
  mapComponent.setMapNavigationListener(basicOnTouchListener);
  //
  syncUI();
 }
 @Override
 public void refresh() {
  // Overlays redraw first, then views, then the camera; setMapCenterMode calls this whenever the
  // mode or zoom actually changes.
  commonMapMarkersOverlay.refresh();
  taxiPositionMarker.refresh();
  routeOverlay.refresh();
  nearbyObjectsOverlay.refresh();
  knownAddressesOverlay.refresh();
  //
  syncUI();
  syncMapCenter();
 }
 public void zoomIn() {
  // A user zoom drops follow mode first, so the next refresh does not undo it.
  setMapCenterMode(MapCenterMode.NONE);
  mapComponent.zoomIn();
 }
 public void zoomOut() {
  setMapCenterMode(MapCenterMode.NONE);
  mapComponent.zoomOut();
 }
 /**
  * Chooses whether the center button leaves the map following the device (CLIENT) or just moves it
  * once (NONE).
  */
 private boolean autoFollowUserWhenCenterButtonIsClicked;
 @Override
 public void setAutoFollowUserWhenCenterButtonIsClicked(final boolean on) {
  autoFollowUserWhenCenterButtonIsClicked = on;
 }
 private MapCenterMode lastRecenterMapCenter = MapCenterMode.NONE;
 @Override
 public MapLatLng centerMapOnGPSPosition() {
  // Returns null and changes nothing when the model has no device location.
  final LocSourceBean lsb = model.getDeviceLocationLsb();
  if (lsb == null) {
   return null;
  }
  // Setting CLIENT may already trigger refresh and a camera move through syncMapCenter, at
  // defaultZoom since the mode is set with -1; the explicit animateTo below targets the same point
  // and zoom.
  if (autoFollowUserWhenCenterButtonIsClicked) {
   setMapCenterMode(MapCenterMode.CLIENT);
  } else {
   setMapCenterMode(MapCenterMode.NONE);
  }
  final MapLatLng gp = new MapLatLng(lsb.getLatitude(), lsb.getLongitude());
  // This change type makes the navigation listener start the center animation once the move ends.
  mapComponent.animateTo(gp, defaultZoom, MapNavigationListener.CHANGE_TYPE_PROGRAMABLE_TO_DEVICE_LOC);
  return gp;
 }
 @Override
 public void setViewHosts(final ViewGroup basicMapHost) {
  // An Android view can have only one parent, so the layout is detached from an old host before
  // being added to the new one.
  if (content.getParent() != null) {
   L.warn("(getParent() != null) in setViewHosts");
   ((ViewGroup) content.getParent()).removeView(content);
  }
  // Index 0 places the map beneath any views already in the host.
  basicMapHost.addView(content, 0, new ViewGroup.LayoutParams(
    android.view.ViewGroup.LayoutParams.FILL_PARENT,
    android.view.ViewGroup.LayoutParams.FILL_PARENT));
 }
 @Override
 public void centerMap(final MapLatLng gp) {
  // An explicit center request ends any follow or span mode before moving.
  setMapCenterMode(MapCenterMode.NONE);
  mapComponent.animateTo(gp);
 }
 //-------------------------------------------------------------------
 @Override
 public MapCenterMode getMapCenterMode() {
  return mapCenterMode;
 }
 @Override
 public void setMapCenterMode(final MapCenterMode mode) {
  // -1 makes the two-argument overload fall back to defaultZoom.
  setMapCenterMode(mode, -1);
 }
 /**
  * Targets of the last camera move issued by doPeriodicZoomToSpan and doPeriodicAnimateTo;
  * refreshes that compute nearly the same targets skip the move.
  */
 private MapLatLng lastZoomP1;
 private MapLatLng lastZoomP2;
 private MapLatLng lastAnimateP1;
 private int lastAnimateZoomFactor;
 @Override
 public void setMapCenterMode(final MapCenterMode mode,
   final int zoomFactor) {
  // Cleared on every call, even an unchanged one, so the next syncMapCenter moves the camera again
  // even to the same target.
  resetLastAnimationValues();
  // Visible-border limits are kept only for the two span modes, which zoom to fit two points.
  if (mode != MapCenterMode.ORDER_START_TO_END
    && mode != MapCenterMode.ORDER_START_TO_DRIVER) {
   mapComponent.resetVisibleBorders();
  }
  // For example, setMapCenterMode(DRIVER) passes -1, so zf becomes defaultZoom, 17.
  final int zf = zoomFactor <= 0 ? defaultZoom : zoomFactor;
  // refresh runs only when mode or zoom changed; this also ends the recursion when syncUI_ux1
  // calls back in here.
  if (mapCenterMode == mode && mapCenterModeZoomFactor == zf) {
   // unchanged, nothing to do
  } else {
   mapCenterMode = mode;
   mapCenterModeZoomFactor = zf;
   refresh();
  }
 }
 /**
  * Turns mapCenterMode into one or two target points from the model: a single point is animated to
  * at mapCenterModeZoomFactor, and two points become a bounding box to zoom to. When no target
  * point is available the camera is left as is. Any exception is logged and swallowed so refresh
  * still completes.
  */
 private void syncMapCenter() {
  MapLatLng p1, p2;
  try {
   mlog("[wrapper] syncMapCenter - enter");
   if (mapCenterMode == MapCenterMode.NONE) {
    return;
   }
   mlog("[wrapper] syncMapCenter - in1: " + mapCenterMode);
   //
   p1 = null;
   p2 = null;
   switch (mapCenterMode) {
   case CLIENT:
    p1 = lsb2MapLatLng(model.getDeviceLocationLsb());
    if (p1 == null) {
     return;
    }
    break;
   // DRIVER follows the taxi position of the local order.
   case DRIVER:
    p1 = loc2MapLatLng(model.getLocalOrderServerInfo().getTaxiPosition());
    if (p1 == null) {
     return;
    }
    break;
   // If only the second POI exists, p1 takes its value below and the box shrinks to one point; if
   // only the first exists, p2 stays null and the camera animates to p1.
   case ORDER_START_TO_END:
    p1 = poi2MapLatLng(model.getLocalOrderServerInfo().getFirstPOI());
    p2 = poi2MapLatLng(model.getLocalOrderServerInfo().getSecondPOI());
    break;
   case ORDER_START_TO_DRIVER:
    // Falls back to the device location for the start, and to the start for the taxi, so the box
    // has a point whenever any of the sources exists.
    p1 = poi2MapLatLng(model.getLocalOrderServerInfo().getFirstPOI());
    if (p1 == null) {
     p1 = lsb2MapLatLng(model.getDeviceLocationLsb());
    }
    p2 = loc2MapLatLng(model.getLocalOrderServerInfo().getTaxiPosition());
    if (p2 == null) {
     p2 = p1;
    }
    break;
   default:
    break;
   }
   if (p2 != null) {
    if (p1 == null) {
     p1 = p2;
    }
    // in case of point zoom to point, we need at least some pixels between each others.
    final double MIN_DISTANCE = 0.001;
    double minlat = Math.min(p1.latitude, p2.latitude);
    double maxlat = Math.max(p1.latitude, p2.latitude);
    double minlng = Math.min(p1.longitude, p2.longitude);
    double maxlng = Math.max(p1.longitude, p2.longitude);
    if (maxlat - minlat < MIN_DISTANCE) {
     final double diff = (MIN_DISTANCE - (maxlat - minlat)) / 2;
     minlat -= diff;
     maxlat += diff;
    }
    if (maxlng - minlng < MIN_DISTANCE) {
     final double diff = (MIN_DISTANCE - (maxlng - minlng)) / 2;
     minlng -= diff;
     maxlng += diff;
    }
    // Corners are rebuilt as minimum and maximum so their order does not depend on which input
    // point is which.
    final MapLatLng point1 = new MapLatLng(minlat, minlng);
    final MapLatLng point2 = new MapLatLng(maxlat, maxlng);
    doPeriodicZoomToSpan(point1, point2);
   } else if (p1 != null) {
    doPeriodicAnimateTo(p1, mapCenterModeZoomFactor);
   }
  } catch (final Exception x) {
   L.warn("x in syncMapCenter", x);
  }
 }
 /**
  * Zooms the camera to fit the box inside the screen minus the reserved margins. The call is
  * skipped when both corners are near those of the last span, as judged by U.areMapPointsNear, so
  * periodic refreshes do not restart the camera animation.
  */
 public void doPeriodicZoomToSpan(final MapLatLng point1,
   final MapLatLng point2) {
  if (U.areMapPointsNear(lastZoomP1, point1)
    && U.areMapPointsNear(lastZoomP2, point2)) {
   return;
  }
  lastZoomP1 = point1;
  lastZoomP2 = point2;
  // Margins are computed on the first call and cached.
  calcScrenReservedArea();
  mapComponent.zoomToSpan(point1, point2, reservedLeft, reservedTop,
    reservedRight, reservedBottom, screenVisibleWidth,
    screenVisibleHeight);
 }
 // -----------------------------------------------------------------------
 public void doPeriodicAnimateTo(final MapLatLng point1,
   final int zoomFactor) {
  // Same skip rule for a single point: the move is skipped only when the point is near the last
  // one and the zoom is equal.
  if (U.areMapPointsNear(lastAnimateP1, point1)
    && lastAnimateZoomFactor == zoomFactor) {
   return;
  }
  lastAnimateP1 = point1;
  lastAnimateZoomFactor = zoomFactor;
  mapComponent.animateTo(point1, zoomFactor);
 }
 // -----------------------------------------------------------------------
 private void resetLastAnimationValues() {
  lastZoomP1 = null;
  lastZoomP2 = null;
  lastAnimateP1 = null;
  lastAnimateZoomFactor = 0;
 }
 /**
  * The three converters return null for null input, which syncMapCenter uses to detect missing
  * points.
  */
 private MapLatLng poi2MapLatLng(final POIBean poi) {
  if (poi == null) {
   return null;
  }
  final LocationBean b = poi.getLocation();
  return new MapLatLng(b.getLatitude(), b.getLongitude());
 }
 private MapLatLng loc2MapLatLng(final SimpleLocation loc) {
  if (loc == null) {
   return null;
  }
  return new MapLatLng(loc.getLatitude(), loc.getLongitude());
 }
 private MapLatLng lsb2MapLatLng(final LocSourceBean lsb) {
  if (lsb == null) {
   return null;
  }
  return new MapLatLng(lsb.getLatitude(), lsb.getLongitude());
 }
 private boolean isToAddressSelected;
 public void setToAddressSelected(final boolean isToAddressSelected_) {
 }
 private void syncUI() {
  // ux1 and any build flagged neither ux1 nor ux2 use the ux1 logic; ux2 does nothing here.
  if (DevConstants.env_is_ux1) {
   syncUI_ux1();
  } else if (DevConstants.env_is_ux2) {
   syncUI_ux2();
  } else {
   syncUI_ux1();
  }
 }
 private void syncUI_ux2() {
 }
 // --------------------------------------------------------------------------
 private int lastSelectionMode;
 private MapCenterMode lastMapCenterMode;
 private String lastMarkersVisibilityStateId;
 @SuppressWarnings("rawtypes")
 private void syncUI_ux1() {
  final String stateId = this.model.getCurrentStateId();
  // Nothing changes until the model has a state id.
  if (stateId == null) {
   return;
  }
  int selectionMode = 0;
  // A positive forced mode overrides the per-state mode from AppMapConfig; a missing or unparsable
  // entry leaves 0.
  if (forceSelectionMode > 0) {
   selectionMode = forceSelectionMode;
  } else {
   final String modeStr = AppMapConfig.map_config_selection_modes
     .get(stateId);
   if (modeStr != null) {
    try {
     selectionMode = Integer.parseInt(modeStr);
    } catch (final Throwable x) {
     L.warn("x in Integer.parseInt", x);
    }
   }
  }
  if (!(stateId.equals(lastMarkersVisibilityStateId)
    && lastMapCenterMode == mapCenterMode && lastSelectionMode == selectionMode)) {
   lastMarkersVisibilityStateId = stateId;
   lastMapCenterMode = mapCenterMode;
   lastSelectionMode = selectionMode;
   //
   if (selectionMode == 20) {
    this.mapCenterAnim
      .doAnimShowBigBallonFromLeft();
   } else if (selectionMode == 30) {
    this.mapCenterAnim
      .doAnimShowBigBallonFromRight();
   } else if (selectionMode == 21
     || selectionMode == 31) {
    this.mapCenterAnim.doAnimHideBigBallon(false);
   } else {
    mapCenterAnim.doAnimShowBigBallon();
   }
   //
   if (selectionMode != 0) {
    // --------------------------------------------------------------
    lastMapCenterMode = mapCenterMode;
    setMapCenterMode(MapCenterMode.NONE);
    // --------------------------------------------------------------
    if (selectionMode == 11) {
     imageViewMapCenterPointerCenter.setVisibility(View.VISIBLE);
     imageViewMapCenterPointerCenter
       .setImageResource(R.drawable.icon_map_location);
     panelMapCenterBaloon.setVisibility(View.GONE);
    } else if (selectionMode == 20) {
     imageViewMapCenterPointerCenter.setVisibility(View.GONE);
     panelMapCenterBaloon.setVisibility(View.VISIBLE);
     panelMapCenterBaloonBg
       .setBackgroundResource(R.drawable.ux3_baloon_order_start_phase_2);
    } else if (selectionMode == 21) {
     imageViewMapCenterPointerCenter.setVisibility(View.VISIBLE);
     imageViewMapCenterPointerCenter
       .setImageResource(R.drawable.ux3_baloon_order_start_phase_1);
     textViewMapCenterBaloon.setText("");
     progressBarMapCenterBaloon.setVisibility(View.GONE);
    } else if (selectionMode == 22) {
     imageViewMapCenterPointerCenter.setVisibility(View.GONE);
     panelMapCenterBaloon.setVisibility(View.VISIBLE);
     progressBarMapCenterBaloon.setVisibility(View.VISIBLE);
     panelMapCenterBaloonBg
       .setBackgroundResource(R.drawable.ux3_baloon_order_start_phase_2);
    } else if (selectionMode == 23) {
     imageViewMapCenterPointerCenter.setVisibility(View.GONE);
     panelMapCenterBaloon.setVisibility(View.VISIBLE);
     progressBarMapCenterBaloon.setVisibility(View.GONE);
     panelMapCenterBaloonBg
       .setBackgroundResource(R.drawable.ux3_baloon_order_start_phase_3);
    } else if (selectionMode == 30) {
     imageViewMapCenterPointerCenter.setVisibility(View.GONE);
     panelMapCenterBaloon.setVisibility(View.VISIBLE);
     panelMapCenterBaloonBg
       .setBackgroundResource(R.drawable.ux3_baloon_order_dest_phase_2);
    } else if (selectionMode == 31) {
     imageViewMapCenterPointerCenter.setVisibility(View.VISIBLE);
     imageViewMapCenterPointerCenter
       .setImageResource(R.drawable.ux3_baloon_order_dest_phase_1);
     textViewMapCenterBaloon.setText("");
     progressBarMapCenterBaloon.setVisibility(View.GONE);
    } else if (selectionMode == 32) {
     imageViewMapCenterPointerCenter.setVisibility(View.GONE);
     panelMapCenterBaloon.setVisibility(View.VISIBLE);
     progressBarMapCenterBaloon.setVisibility(View.VISIBLE);
     panelMapCenterBaloonBg
       .setBackgroundResource(R.drawable.ux3_baloon_order_dest_phase_2);
    } else if (selectionMode == 33) {
     imageViewMapCenterPointerCenter.setVisibility(View.GONE);
     panelMapCenterBaloon.setVisibility(View.VISIBLE);
     progressBarMapCenterBaloon.setVisibility(View.GONE);
     panelMapCenterBaloonBg
       .setBackgroundResource(R.drawable.ux3_baloon_order_dest_phase_3);
    } else {
     imageViewMapCenterPointerCenter.setVisibility(View.VISIBLE);
     panelMapCenterBaloon.setVisibility(View.GONE);
     imageViewMapCenterPointerCenter
       .setImageResource(R.drawable.ux3_baloon_order_dest_phase_1);
    }
    //
    routeOverlay.setVisible(false);
    taxiPositionMarker.setVisible(false);
   } else {
    // Mode 0 hides both center markers and shows the route and taxi marker.
    imageViewMapCenterPointerCenter.setVisibility(View.GONE);
    panelMapCenterBaloon.setVisibility(View.GONE);
    //
    routeOverlay.setVisible(true);
    taxiPositionMarker.setVisible(true);
   }
  }
 }
 // ------------------------------------------------------------------------------
 private void startCenterAnimation() {
  // Sizes the pulse to the location accuracy: coeff is pixels per meter times accuracy over 100,
  // so coeff times 100 is the accuracy radius in pixels. Example: 2 px per meter and 30 m give 60
  // px, so coeff is 0.6. The clamp keeps coeff times 100 between 5 dp and 80% of half the screen
  // width, for example 0.1 to 4.32 at density 2 and 1080 px width.
  clearCenterAnimation();
  final LocSourceBean lsb = model.getDeviceLocationLsb();
  if (lsb == null) {
   return;
  }
  final DisplayMetrics displayMetrics = context.getResources()
    .getDisplayMetrics();
  //
  final double density = displayMetrics.density;
  //
  double coeff = screenPixelsForOneMeter();
  coeff *= lsb.getAccuracy();
  coeff /= 100;
  final double minRadiusPixels = 5 * density;
  final double maxRadiusPixels = 0.8f * (displayMetrics.widthPixels / 2.0);
  if (coeff < minRadiusPixels * 0.01f) {
   coeff = minRadiusPixels * 0.01f;
  }
  if (coeff > maxRadiusPixels * 0.01f) {
   coeff = maxRadiusPixels * 0.01f;
  }
  // The set grows the image from 0 to coeff over 400 ms, then from 400 ms applies a 1 to 0 scale
  // over 200 ms; scales in an AnimationSet multiply, so the image shrinks to nothing, and
  // setFillAfter keeps that end state. The rotation spans the full 600 ms.
  final AnimationSet aminSet = new AnimationSet(true);
  int currentOffset = 0;
  final int anim1Time = 400;
  final int anim2Time = 200;
  final int animRotationTime = anim1Time + anim2Time;
  //
  final ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, (float) coeff,
    0.0f, (float) coeff, Animation.RELATIVE_TO_SELF, 0.5f,
    Animation.RELATIVE_TO_SELF, 0.5f);
  scaleAnim.setStartOffset(currentOffset);
  scaleAnim.setDuration(anim1Time);
  aminSet.addAnimation(scaleAnim);
  aminSet.setFillAfter(true);
  currentOffset += anim1Time;
  // ---
  final ScaleAnimation scaleAnim1 = new ScaleAnimation(1.0f, 0.0f, 1.0f,
    0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
    0.5f);
  scaleAnim1.setStartOffset(currentOffset);
  scaleAnim1.setDuration(anim2Time);
  aminSet.addAnimation(scaleAnim1);
  currentOffset += anim2Time;
  // ---
  final RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
    0.5f);
  rotateAnim.setDuration(animRotationTime);
  startCenterAnimationXX(aminSet, rotateAnim);
 }
 private void startCenterAnimationXX(final AnimationSet aminSet,
   final RotateAnimation rotateAnim) {
  // Plays only in the ux2 build, whose image views init looked up; the pulse hides itself when it
  // ends, and the pointer spins only if visible.
  if (DevConstants.env_is_ux2) {
   imageViewMapCenterAnim.setVisibility(View.VISIBLE);
   aminSet.setAnimationListener(new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(final Animation animation) {
    }
    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
    @Override
    public void onAnimationEnd(final Animation animation) {
     imageViewMapCenterAnim.setVisibility(View.GONE);
    }
   });
   imageViewMapCenterAnim.startAnimation(aminSet);
   if (imageViewMapCenterPointerCenter.getVisibility() == View.VISIBLE) {
    imageViewMapCenterPointerCenter.startAnimation(rotateAnim);
   }
  }
 }
 private void clearCenterAnimation() {
  // Stops both animations and hides the pulse; ux2 only, like the start.
  if (DevConstants.env_is_ux2) {
   imageViewMapCenterAnim.clearAnimation();
   imageViewMapCenterAnim.setVisibility(View.GONE);
   //
   imageViewMapCenterPointerCenter.clearAnimation();
  }
 }
 // --------------------------------------------------------------------------------------
 private int reservedLeft = -1;
 private int reservedTop = -1;
 private int reservedRight = -1;
 private int reservedBottom = -1;
 private int screenVisibleWidth = -1;
 private int screenVisibleHeight = -1;
 private void calcScrenReservedArea() {
  // Computes once; later calls find reservedLeft no longer at its -1 start value and reuse the
  // cached numbers.
  if (reservedLeft < 0) {
   final int screenWidth;
   int screenHeight;
   final WindowManager wm = (WindowManager) context
     .getSystemService(Context.WINDOW_SERVICE);
   final Display display = wm.getDefaultDisplay();
   final DisplayMetrics metrics = new DisplayMetrics();
   display.getMetrics(metrics);
   screenWidth = metrics.widthPixels;
   screenHeight = metrics.heightPixels;
   final int statusBarHeight = U.getStatusBarHeight(context);
   // The status bar height is removed so the visible height covers only the area below it.
   screenHeight -= statusBarHeight;
   //
   screenVisibleWidth = screenWidth;
   screenVisibleHeight = screenHeight;
   //
   reservedLeft = (int) U
     .convertDpToPixel(DevConstants.RESERVED_LEFT_DP, context);
   reservedTop = (int) U.convertDpToPixel(DevConstants.RESERVED_TOP_DP,
     context);
   reservedRight = (int) U.convertDpToPixel(DevConstants.RESERVED_RIGHT_DP,
     context);
   reservedBottom = (int) U.convertDpToPixel(DevConstants.RESERVED_BOTTOM_DP,
     context);
   int diff;
   //
   int actualWidth = screenWidth - (reservedLeft + reservedRight);
   if (actualWidth < RESERVED_MIN_WIDTH_PIXELS) {
    diff = (RESERVED_MIN_WIDTH_PIXELS - actualWidth) / 2;
    reservedLeft -= diff;
    reservedRight -= diff;
    if (reservedLeft < 0) {
     reservedLeft = 0;
    }
    if (reservedRight < 0) {
     reservedRight = 0;
    }
   }
   //
   int actualHeight = screenHeight - (reservedTop + reservedBottom);
   if (actualHeight < RESERVED_MIN_HEIGHT_PIXELS) {
    diff = (RESERVED_MIN_HEIGHT_PIXELS - actualHeight) / 2;
    reservedTop -= diff;
    reservedBottom -= diff;
    if (reservedTop < 0) {
     reservedTop = 0;
    }
    if (reservedBottom < 0) {
     reservedBottom = 0;
    }
   }
  }
 }
 // pixels per meter, measured along a 100 px horizontal line at the top of the map
 public double screenPixelsForOneMeter() {
  final MapLatLng mlatLng1 = mapComponent.fromScreenLocation(0, 0);
  final MapLatLng mlatLng2 = mapComponent.fromScreenLocation(100, 0);
  final double distance = U.distanceBetween(mlatLng1.latitude,
    mlatLng1.longitude, mlatLng2.latitude, mlatLng2.longitude);
  // Example: if those 100 px span 50 m, this returns 2.0 pixels per meter.
  return 100.0 / distance;
 }
 // ------------------------------------------------------------------------------------------
 private int forceSelectionMode;
 @Override
 public void setForceSelectionMode(final int mode) {
  // Values above 0 override the per-state selection mode and 0 or less restores it; syncUI reruns
  // now but acts only if the resulting mode differs from the last one.
  this.forceSelectionMode = mode;
  syncUI();
 }
 @Override
 public void setBaloonProgressMode(final int mode) {
 }
 @Override
 public void setBaloonText(final String text) {
  // text must not be null. The view updates only when the text differs, and setSelected(true) lets
  // a TextView with marquee ellipsizing scroll.
  if (!text.equals(textViewMapCenterBaloon.getText())) {
   textViewMapCenterBaloon.setText(text);
   textViewMapCenterBaloon.setSelected(true);
  }
 }
 @Override
 public void setMapBalloonListener(final IMapBalloonListener mapBalloonListener) {
  this.mapBalloonListener = mapBalloonListener;
 }
 private void implonClick(final View v) {
  // Only the balloon panel uses onClickListener; nothing happens when no balloon listener is set.
  if (v == panelMapCenterBaloon) {
   if (mapBalloonListener != null) {
    mapBalloonListener.onBaloonClicked();
   }
  }
 }
}
