/*
 * Draws the order's route as a line on the map while the overlay is visible and the state is an
 * order state. Refresh removes the drawn line when the route disappears or the state no longer
 * allows it. It draws a new line when it meets a route object other than the last one drawn.
 * Routes are compared by reference, so an unchanged route object is not redrawn.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.map.mapOverlay;

import com.garnovan.core.lib.Route;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.states.ClientOrderStateUtils;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapRoute;
import com.garnovan.taxi.android.lib.map.MapRouteOptions;

import java.util.ArrayList;

public class RouteOverlay {
	private IMapComponent mapComponent;
	private Model model;

	private MapRoute curMapRoute;
	/**
	 * The route object last drawn; a different instance triggers a redraw.
	 */
	private Route lastRoute;
	
	private boolean isOverlayVisible = true;
	
	
	// -------- Code --------
	public RouteOverlay(IMapComponent mapComponent, Model model) {
		this.mapComponent = mapComponent;
		this.model = model;
	}
	
	public void setVisible(boolean isVisible) {
		isOverlayVisible = isVisible;
		refresh();
	}	
	
	public void refresh() {
		if (mapComponent.isMapReady()) {
			String currentStateId = model.getCurrentStateId(); // for current state

			final boolean isCurrentStateOk = isOverlayVisible && ClientOrderStateUtils.stateIsInOrder(currentStateId);
			
			Route route = model.getLocalOrderServerInfo().getRoute();
			
			
			// Removal runs only when a line is on the map. With no line and nothing to draw,
			// neither branch applies and the map is left untouched.
			if ( (curMapRoute != null) && ((route == null) || (! isCurrentStateOk)) ) {
				mapComponent.removeRoute(curMapRoute);
				curMapRoute = null;
				// Allow the same route to be drawn again once it becomes visible
				lastRoute = null;
			} else if ( isCurrentStateOk && (route != null) && (lastRoute != route) ) {
				lastRoute = route;

				ArrayList<SimpleLocation> routeList = route.getRouteItems();
				ArrayList<MapLatLng> drawEngineList = new ArrayList<MapLatLng>();

				// Route points are converted in order, so the line follows the same sequence as
				// getRouteItems.
				for (int i = 0; i < routeList.size(); i++) {
					SimpleLocation src = routeList.get(i);
					MapLatLng dst = new MapLatLng( src.getLatitude(), src.getLongitude() );
					
					drawEngineList.add(dst);
				}
				
				// Any line already drawn is removed before the new one is created, so at most one
				// route line exists at a time.
				if (curMapRoute != null) {
					mapComponent.removeRoute(curMapRoute);
					curMapRoute = null;
				}


				int width = 10;
				int color = 0x80005EEA;
	
				
				MapRouteOptions options = new MapRouteOptions(drawEngineList, width, color);

				curMapRoute = mapComponent.createRoute(options);
			}
		}		
	}
	
}
