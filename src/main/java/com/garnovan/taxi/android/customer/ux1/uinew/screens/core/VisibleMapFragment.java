/*
 * Screen that keeps the shared map on display for the listed home, point-editing, POI-selection
 * and order states. It puts the map into its usable mode when shown and hides it again on
 * teardown. The map wrapper is taken once from MainActivityTmp when the screen is built and is
 * reused by both showView and teardown.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.core;

import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.lib.map.IMapComponent;

/**
 * Keeps the map visible for the listed UI states and switches the map mode
 * while this fragment is shown.
 *
 */
public class VisibleMapFragment extends AbstractUXScreen {
	
	/**
	 * Shared map wrapper fetched in the constructor; showView and teardown switch its mode, so it
	 * has to be non-null by then.
	 */
	private IMapComponentWrapper mapWrapper;

	public VisibleMapFragment(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.visible_map_fragment);
		mapWrapper = MainActivityTmp.getMapWrapper();
		this.visibleStates.add("ZZ_UI_STATE_HOME");
		this.visibleStates.add("ZZ_UI_STATE_WIZARD_SELECT_ORDER_END_POINT");
		this.visibleStates.add("ZZ_UI_STATE_UPDATE_ORDER_START_POINT");
		this.visibleStates.add("ZZ_UI_STATE_UPDATE_ORDER_END_POINT");
		this.visibleStates.add("ZZ_UI_STATE_SELECT_POI");
		this.visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER");
		this.visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY");
		this.visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT");
		this.visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_ON_START");
		this.visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING");
		this.visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT");
	}
	
	@Override
	public boolean consumeHardwareKeys() {
		return false;
	}
	
	public void showView() {		
		super.showView();
		// Set after the base class has shown the view, so the map becomes interactive only once
		// this screen is up.
		mapWrapper.setMapMode(IMapComponent.MAP_MODE_USABLE);
	}
	
	public void teardown() {
		super.teardown();
		// Hides the map when this screen goes away, so it does not stay usable under a screen that
		// has no map.
		mapWrapper.setMapMode(IMapComponent.MAP_MODE_HIDDEN);
	}
}
