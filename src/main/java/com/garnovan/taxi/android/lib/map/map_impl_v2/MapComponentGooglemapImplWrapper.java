/*
 * Places the map view inside a touch-filtering FrameLayout that also draws a mode-dependent tint
 * and optional debug panels for the reserved screen edges. Touches reach the map only in modes
 * other than the four blocked ones. Passed touches also drive manual-navigation notices: down
 * reports started, cancel reports canceled, and up starts a 50 ms poll of the map center that
 * reports completed once two readings match. The pending poll runnable is shared state: a new down
 * cancels it and reports the interrupted gesture as canceled. initImpl must run before setMapMode
 * or the border methods, since they use the wrapper it creates.
 */
package com.garnovan.taxi.android.lib.map.map_impl_v2;

import android.content.Context;
import android.graphics.Color;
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

public abstract class MapComponentGooglemapImplWrapper extends MapComponentGooglemapImplBase {

    /**
     * Holds the next scheduled center poll, or null when none is pending; used both to cancel it
     * and to tell whether a gesture was still settling.
     */
    private Runnable lastMonitorForNewMapCenterRunnable;
    private TouchableWrapper wrapperView;

    public MapComponentGooglemapImplWrapper(Context context) {
        super(context);
    }

    @Override
    protected void initImpl(Bundle bundle) {
        super.initImpl(bundle);

        // Wraps mapView in a full-size TouchableWrapper and exposes that wrapper as externalView,
        // so every touch reaches the map through its filter.
        wrapperView = new TouchableWrapper(context, mapView);
        wrapperView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        externalView = wrapperView;
    }

    @Override
    public void setMapMode(int mapMode) {
        wrapperView.setMapMode(mapMode);
    }

    @Override
    protected void wrapperView_resetVisibleBorders() {
        wrapperView.resetVisibleBorders();
    }

    @Override
    protected void wrapperView_setVisibleBorders(final int reservedLeft, final int reservedTop, final int reservedRight, final int reservedBottom) {
        wrapperView.setVisibleBorders(reservedLeft, reservedTop, reservedRight, reservedBottom);
    }

    /**
     * Called only for touches the wrapper lets through, before they are dispatched to the map;
     * only down, up and cancel change state, and moves are ignored.
     */
    private void onTouchMoveDetected(MotionEvent ev) {
        if (DevConstants.debugMapEditMode) {
            L.log("[map] onTouchMoveDetected: " + ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Must be read before cancelMonitorForNewMapCenter clears the field.
                boolean wasWaiting = lastMonitorForNewMapCenterRunnable != null;

                cancelMonitorForNewMapCenter();

                if (wasWaiting) {
                    // a pending map center check was interrupted by the new touch
                    informNavigationListeners(null, MapNavigationListener.CHANGE_TYPE_MANUAL, MapNavigationListener.CHANGE_PHASE_CANCELED);
                }

                touchMode = 102;
                informNavigationListeners(null, MapNavigationListener.CHANGE_TYPE_MANUAL, MapNavigationListener.CHANGE_PHASE_STARTED);
                // Collapses the debug edge panels to zero size while the user drags.
                wrapperView.resetVisibleBorders();
                break;

            case MotionEvent.ACTION_UP:
                if (DevConstants.debugMapEditMode) {
                    L.log("[map]    monitorForNewMapCenter - start");
                }

                touchMode = 103;
                // Clearing the last reading makes the first poll compare against null, which by
                // the equals contract does not match, so completion needs two equal readings at
                // least 50 ms apart.
                monitorOldMapCenter = null;
                monitorForNewMapCenter();
                break;

            case MotionEvent.ACTION_CANCEL:
                touchMode = 101;
                informNavigationListeners(null, MapNavigationListener.CHANGE_TYPE_MANUAL, MapNavigationListener.CHANGE_PHASE_CANCELED);
                break;
        }
    }

    // polls the map center every 50 ms until it stops changing
    private void monitorForNewMapCenter() {
        // Cleared first because this call may be the pending runnable itself; a later down then
        // sees nothing to cancel unless a new poll is scheduled below.
        lastMonitorForNewMapCenterRunnable = null;
        MapLatLng currentMapCenter = getMapCenter();
        if (DevConstants.debugMapEditMode) {
            L.log("[map]    monitorForNewMapCenter - check - currentMapCenter: " + currentMapCenter);
        }

        // Example: after release the center reads A (old is null, so reschedule), then B 50 ms
        // later (differs, reschedule), then B again, which completes the gesture and reports B.
        if (currentMapCenter.equals(monitorOldMapCenter)) {
            if (DevConstants.debugMapEditMode) {
                L.log("[map]    monitorForNewMapCenter - done: " + currentMapCenter);
            }

            touchMode = 101;
            MapLatLng mapCenter = currentMapCenter;
            informNavigationListeners(mapCenter, MapNavigationListener.CHANGE_TYPE_MANUAL, MapNavigationListener.CHANGE_PHASE_COMPLETED);

        } else {
            monitorOldMapCenter = currentMapCenter;

            lastMonitorForNewMapCenterRunnable = new Runnable() {
                @Override
                public void run() {
                    monitorForNewMapCenter();
                }
            };

            OmgApplication.getHandler().postDelayed(lastMonitorForNewMapCenterRunnable, 50);
        }
    }

    /**
     * Removes the pending poll from the handler so no completed notice follows an interrupted
     * gesture.
     */
    private void cancelMonitorForNewMapCenter() {
        if (DevConstants.debugMapEditMode) {
            L.log("[map]    cancelMonitorForNewMapCenter (" + lastMonitorForNewMapCenterRunnable + ")");
        }

        if (lastMonitorForNewMapCenterRunnable != null) {
            OmgApplication.getHandler().removeCallbacks(lastMonitorForNewMapCenterRunnable);
            lastMonitorForNewMapCenterRunnable = null;
        }
    }

    /**
     * Plain view filled with one color; used for the debug edge panels.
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
     * FrameLayout stacking the map, then the tint overlay, then the four edge panels; later
     * children draw on top, so the tint covers the map.
     */
    class TouchableWrapper extends FrameLayout {

        private TouchableWrapperColorView bgView;
        private BorderColorView cviewLeft;
        private BorderColorView cviewRight;
        private BorderColorView cviewTop;
        private BorderColorView cviewBottom;

        /**
         * Starts hidden, so touches are swallowed and the overlay is white until setMapMode is
         * called.
         */
        private int mapMode = IMapComponent.MAP_MODE_HIDDEN;

        public TouchableWrapper(Context context, View childView) {
            super(context);

            bgView = new TouchableWrapperColorView(context);

            addView(childView);
            addView(bgView);

            syncBgColor();
            createBorderPanels();
        }

        private void createBorderPanels() {
            // 0x20FF0000 is an ARGB int: a mostly transparent red.
            cviewLeft = new BorderColorView(context, 0x20FF0000);
            addView(cviewLeft);

            cviewRight = new BorderColorView(context, 0x20FF0000);
            addView(cviewRight);

            cviewTop = new BorderColorView(context, 0x20FF0000);
            addView(cviewTop);

            cviewBottom = new BorderColorView(context, 0x20FF0000);
            addView(cviewBottom);

            // The panels are always created and sized; the debug flag decides only whether they
            // are shown.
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
         * Each value is the panel's thickness in pixels along its edge, with the other dimension
         * filling the parent; zero leaves the panel with no area.
         */
        public void setVisibleBorders(int reservedLeft, int reservedTop, int reservedRight, int reservedBottom) {
            cviewLeft.setLayoutParams(new LayoutParams(reservedLeft, LayoutParams.MATCH_PARENT, Gravity.LEFT));
            cviewRight.setLayoutParams(new LayoutParams(reservedRight, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            cviewTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, reservedTop, Gravity.TOP));
            cviewBottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, reservedBottom, Gravity.BOTTOM));
        }

        public void resetVisibleBorders() {
            cviewLeft.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT));
            cviewRight.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            cviewTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
            cviewBottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Starts as true so that in a blocked mode the event is reported as handled and never
            // reaches the map or the gesture tracking.
            boolean res = true;
            if ((mapMode != IMapComponent.MAP_MODE_HIDDEN)
                    && (mapMode != IMapComponent.MAP_MODE_TEMP_MENU)
                    && (mapMode != IMapComponent.MAP_MODE_TEMP_DISABLED_STARTUP)
                    && (mapMode != IMapComponent.MAP_MODE_DISABLED_KEYBOARD)) {
                onTouchMoveDetected(ev);
                res = super.dispatchTouchEvent(ev);
            }
            return res;
        }


        /**
         * Recolors the overlay immediately; the new mode also governs the next touch dispatch.
         */
        public void setMapMode(int mapMode) {
            this.mapMode = mapMode;
            syncBgColor();
        }

        private void syncBgColor() {
            int color;
            if (mapMode == IMapComponent.MAP_MODE_HIDDEN) {
                color = Color.WHITE;
            } else if (mapMode == IMapComponent.MAP_MODE_TEMP_MENU) {
                // TRANSPARENT is zero, so OR-ing in 0x80000000 sets only a half alpha, giving a
                // translucent black shade over the map in the three dimmed modes.
                color = Color.TRANSPARENT | 0x80000000;
            } else if (mapMode == IMapComponent.MAP_MODE_TEMP_DISABLED_STARTUP) {
                color = Color.TRANSPARENT | 0x80000000;
            } else if (mapMode == IMapComponent.MAP_MODE_DISABLED_KEYBOARD) {
                color = Color.TRANSPARENT | 0x80000000;
            } else {
                // Interactive modes leave the overlay fully transparent so the map shows
                // unchanged.
                color = Color.TRANSPARENT;
            }

            bgView.setBackgroundColor(color);
        }
    }
}
