/*
 * Same map-hosting screen as VisibleMapFragment, but bound only to the menu state. While shown it
 * puts the map into the temporary menu mode, and on teardown it hides the map again.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.core;

import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.lib.map.IMapComponent;

/**
 * Map in menu fragment.
 *
 */
public class VisibleMapFragment2 extends AbstractUXScreen {
	
	private IMapComponentWrapper mapWrapper;

	public VisibleMapFragment2(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.visible_map_fragment);
		mapWrapper = MainActivityTmp.getMapWrapper();
		this.visibleStates.add("ZZ_UI_STATE_MENU");

	}
	
	@Override
	public boolean consumeHardwareKeys() {
		return false;
	}
	
	public void showView() {
		super.showView();
		// The menu gets its own map mode rather than the usable one that the main map screen sets.
		mapWrapper.setMapMode(IMapComponent.MAP_MODE_TEMP_MENU);
	}
	
	public void teardown() {
		super.teardown();
		mapWrapper.setMapMode(IMapComponent.MAP_MODE_HIDDEN);
	}
}
