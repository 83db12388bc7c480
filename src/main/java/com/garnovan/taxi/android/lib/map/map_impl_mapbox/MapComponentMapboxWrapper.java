/*
 * Puts the map view inside a touch-filtering frame that decides from the map mode whether touches
 * reach the map, tints an overlay to match that mode and can show debug panels over the reserved
 * screen margins. Every touch that is let through first goes to onTouchMoveDetected, which turns
 * down, up and cancel into manual-navigation phases for the listeners. After the finger lifts,
 * monitorForNewMapCenter re-reads the map center every 50 ms on the application handler and
 * reports completion once two reads match. A new touch-down cancels a pending read. initImpl must
 * run before setMapMode or the border calls, since they all go through the wrapper it creates.
 */
package com.garnovan.taxi.android.lib.map.map_impl_mapbox;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapNavigationListener;

/**
 * provides the functionality to move the map with your finger
 * 
 * dependencies are / must be:
 *  - functionality to set the mapMode 
 */
public abstract class MapComponentMapboxWrapper extends MapComponentMapboxImplBase {

    /*
     *  -----------------------------------------------------------------------------
     *  fields
     *  -----------------------------------------------------------------------------
     */
    protected TouchableWrapper wrapperView;
    /**
     * Non-null only while a poll is posted and has not yet run: monitorForNewMapCenter clears it
     * when it runs and sets it when it schedules the next poll, and cancel clears it. ACTION_DOWN
     * reads it to learn whether the last gesture was still settling.
     */
    private Runnable lastMonitorForNewMapCenterRunnable;

    /*
     *  -----------------------------------------------------------------------------
     *  constructor / init
     *  -----------------------------------------------------------------------------
     */
    public MapComponentMapboxWrapper(Context context) {
        super(context);
    }

    @Override
    protected void initImpl(Bundle savedInstanceState) {
        super.initImpl(savedInstanceState);
        // The wrapper adds this view as its first child, so the overlay and the margin panels
        // added after it draw above the map.
        wrapperView = new TouchableWrapper(context, mainView);
        wrapperView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The view handed out for the layout is now the touch-filtering frame rather than the bare
        // map.
        externalView = wrapperView;
    }

    /*
     *  -----------------------------------------------------------------------------
     *  public methods
     *  -----------------------------------------------------------------------------
     */
    @Override
    public void setMapMode(int mode) {
        wrapperView.setMapMode(mode);
    }

    @Override
    protected void wrapperView_resetVisibleBorders() {
        wrapperView.resetVisibleBorders();
    }

    @Override
    protected void wrapperView_setVisibleBorders(int reservedLeft, int reservedTop, int reservedRight, int reservedBottom) {
        wrapperView.setVisibleBorders(reservedLeft, reservedTop, reservedRight, reservedBottom);
    }

    /*
     *  -----------------------------------------------------------------------------
     *  private methods
     *  -----------------------------------------------------------------------------
     */

    class BorderColorView extends View {
        public BorderColorView(Context context, int color) {
            super(context);
            setBackgroundColor(color);
        }
    }
    class TouchableWrapperColorView extends View {
        public TouchableWrapperColorView(Context context) {
            super(context);
        }
    }

    /**
     * Owns the current map mode, which both colors the overlay and decides in dispatchTouchEvent
     * whether the map gets touches.
     */
    class TouchableWrapper extends FrameLayout {
        private TouchableWrapperColorView bgBiew;
        private BorderColorView cviewLeft, cviewRight, cviewTop, cviewBottom;
        private int mapMode = IMapComponent.MAP_MODE_HIDDEN;
        public TouchableWrapper(Context context, View mapView) {
            super(context);
            bgBiew = new TouchableWrapperColorView(context);
            addView(mapView);
            addView(bgBiew);
            syncBgColor();

            createBorderPanels();
        }
        private void createBorderPanels() {
            // Until setVisibleBorders or resetVisibleBorders gives them layout params, the panels
            // use FrameLayout's default full-size params. With the dev flag on, each panel then
            // covers the whole frame.
            cviewLeft = new BorderColorView(context, 0x20FF0000);
            addView(cviewLeft);
            cviewRight = new BorderColorView(context, 0x20FF0000);
            addView(cviewRight);
            cviewTop = new BorderColorView(context, 0x20FF0000);
            addView(cviewTop);
            cviewBottom = new BorderColorView(context, 0x20FF0000);
            addView(cviewBottom);

            if (DevConstants.showMapAreaRedPanels) {
                cviewLeft.setVisibility(VISIBLE);
                cviewRight.setVisibility(VISIBLE);
                cviewTop.setVisibility(VISIBLE);
                cviewBottom.setVisibility(VISIBLE);
            } else {
                cviewLeft.setVisibility(GONE);
                cviewRight.setVisibility(GONE);
                cviewTop.setVisibility(GONE);
                cviewBottom.setVisibility(GONE);
            }


        }
        /**
         * Each panel is as thick in pixels as its margin and spans the other axis, pinned by
         * gravity to its edge. For example, reservedLeft 100 gives a 100-pixel, full-height strip
         * on the left, and the side and top/bottom strips overlap in the corners.
         */
        public void setVisibleBorders(int reservedLeft, int reservedTop, int reservedRight, int reservedBottom) {
            cviewLeft.setLayoutParams(new LayoutParams(reservedLeft, LayoutParams.FILL_PARENT, Gravity.LEFT));
            cviewRight.setLayoutParams(new LayoutParams(reservedRight, LayoutParams.FILL_PARENT, Gravity.RIGHT));
            cviewTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, reservedTop, Gravity.TOP));
            cviewBottom.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, reservedBottom, Gravity.BOTTOM));
        }
        public void resetVisibleBorders() {
            cviewLeft.setLayoutParams(new LayoutParams(0, LayoutParams.FILL_PARENT, Gravity.LEFT));
            cviewRight.setLayoutParams(new LayoutParams(0, LayoutParams.FILL_PARENT, Gravity.RIGHT));
            cviewTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 0, Gravity.TOP));
            cviewBottom.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 0, Gravity.BOTTOM));
        }

        /**
         * In the four blocking modes the event is neither recorded nor passed to the map, and
         * returning true marks it as consumed. In other modes the navigation state is updated
         * before the map sees the event, and the map's own result is returned.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean res = true;
            int mapMode = this.mapMode;
            // touches only reach the map in modes other than 1..4
            if (mapMode != IMapComponent.MAP_MODE_HIDDEN && 
                    mapMode != IMapComponent.MAP_MODE_TEMP_MENU && 
                    mapMode != IMapComponent.MAP_MODE_TEMP_DISABLED_STARTUP &&
                    mapMode != IMapComponent.MAP_MODE_DISABLED_KEYBOARD) {
                onTouchMoveDetected(ev);
                res = super.dispatchTouchEvent(ev);
            }
            return res;
        }

        public void setMapMode(int mapMode) {
            this.mapMode = mapMode;
            syncBgColor();
        }
        /**
         * The hidden mode gets one color and the menu, startup and keyboard modes share another.
         * Any other mode leaves bgColor at 0.
         */
        private void syncBgColor() {
            int bgColor = 0;
            if (mapMode == IMapComponent.MAP_MODE_HIDDEN) {
                bgColor = 0xFFFFFFFF;
            } else if (mapMode == IMapComponent.MAP_MODE_TEMP_MENU) {
                bgColor = 0x80000000;
            } else if (mapMode == IMapComponent.MAP_MODE_TEMP_DISABLED_STARTUP) {
                bgColor = 0x80000000;
            } else if (mapMode == IMapComponent.MAP_MODE_DISABLED_KEYBOARD) {
                bgColor = 0x80000000;
            }
            bgBiew.setBackgroundColor(bgColor);
        }
    }
    private void onTouchMoveDetected(MotionEvent ev) {
        if (DevConstants.debugMapEditMode) L.log("[map] onTouchMoveDetected: "+ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_DOWN: {
            // A pending poll means the previous gesture had not settled, so listeners see it
            // CANCELED before this gesture reports STARTED. Example: a lift followed 30 ms later
            // by a new touch gives CANCELED, then STARTED.
            boolean cancelledMonitorForNewMapCenterCall = lastMonitorForNewMapCenterRunnable!=null;
            cancelMonitorForNewMapCenter();
            if (cancelledMonitorForNewMapCenterCall) {
                informNavigationListeners(null, MapNavigationListener.CHANGE_TYPE_MANUAL, MapNavigationListener.CHANGE_PHASE_CANCELED);
            }
            // touchMode stays 102 until the finger lifts. The center is null because no new center
            // is known yet.
            touchMode = 102;
            informNavigationListeners(null, MapNavigationListener.CHANGE_TYPE_MANUAL, MapNavigationListener.CHANGE_PHASE_STARTED);

            wrapperView.resetVisibleBorders();

        } break;

        case MotionEvent.ACTION_UP:{
            if (DevConstants.debugMapEditMode) L.log("[map]    monitorForNewMapCenter - start");
            touchMode = 103;
            // The first poll compares against null, which the equals contract never matches, so at
            // least one more read is scheduled 50 ms later before COMPLETED can fire.
            monitorOldMapCenter = null;
            monitorForNewMapCenter();

        } break;

        case MotionEvent.ACTION_CANCEL:
            touchMode = 101;
            informNavigationListeners(null, MapNavigationListener.CHANGE_TYPE_MANUAL, MapNavigationListener.CHANGE_PHASE_CANCELED);
            break;
        }

    }


    // polls the map center every 50 ms until it stops changing
    private void monitorForNewMapCenter() {
        lastMonitorForNewMapCenterRunnable = null;
        MapLatLng currentMapCenter = getMapCenter();
        if (DevConstants.debugMapEditMode) L.log("[map]    monitorForNewMapCenter - check - currentMapCenter: "+currentMapCenter);
        // Completes on the first read equal to the one before it. Example: center A at the lift, B
        // at 50 ms and B at 100 ms give COMPLETED with B at the 100 ms poll, with touchMode back
        // to 101.
        if (currentMapCenter.equals(monitorOldMapCenter)) {
            if (DevConstants.debugMapEditMode) L.log("[map]    monitorForNewMapCenter - done: "+currentMapCenter);
            touchMode = 101;
            informNavigationListeners(currentMapCenter, MapNavigationListener.CHANGE_TYPE_MANUAL, MapNavigationListener.CHANGE_PHASE_COMPLETED);
        } else {
            monitorOldMapCenter = currentMapCenter;
            lastMonitorForNewMapCenterRunnable = new Runnable() {
                @Override
                public void run() {
                    monitorForNewMapCenter();
                }
            };
            // Each poll posts a fresh runnable, and the field keeps the latest one so that cancel
            // removes exactly the one still pending.
            OmgApplication.getHandler().postDelayed(lastMonitorForNewMapCenterRunnable, 50);
        }
    }

    private void cancelMonitorForNewMapCenter() {
        if (DevConstants.debugMapEditMode) L.log("[map]    cancelMonitorForNewMapCenter ("+lastMonitorForNewMapCenterRunnable+")");
        if (lastMonitorForNewMapCenterRunnable != null) {
            OmgApplication.getHandler().removeCallbacks(lastMonitorForNewMapCenterRunnable);
            lastMonitorForNewMapCenterRunnable = null;
        }
    }

}
