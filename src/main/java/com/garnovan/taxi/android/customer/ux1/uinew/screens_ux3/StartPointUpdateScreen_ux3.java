/*
 * Lets the user change the start point of the order being configured; the screen is visible in the
 * update-start-point UI state. On show, it seeds the point selection helper with the order's
 * current first address and syncs the map to it. Confirming writes the helper's address back into
 * the local order request, and both confirm and cancel return to the configure-order state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import android.widget.TextView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderRequestInfo;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address.ILocAddressSelectionHelperParent;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapBalloonListener;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class StartPointUpdateScreen_ux3 extends CommonPointSelectScreen_ux3 implements ILocAddressSelectionHelperParent, IMapBalloonListener, Common_ux3_universal_search_overlay_parent {

	public StartPointUpdateScreen_ux3(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder);
		this.overlayMode= UniversalSearchListConstants.OVERLAY_MODE_SEARCH_AND_FAVS;
		visibleStates.add("ZZ_UI_STATE_UPDATE_ORDER_START_POINT");
		this.mapForceModePhase1 = 21;
		this.mapForceModePhase2 = 22;
		this.mapForceModePhase3 = 23;
	}
	
	//---------------------------------------

	@Override
	protected void createView() {
		super.createView();
	}

	@Override
	public void showView() {
		super.showView();
		
		// The no-address text is set after super.showView() and before the helper is shown.
		textNoAddress = application.getString(R.string.baloon_no_address_start_point);

		pointSelectionHelper.onShowView();

		LocalOrderRequestInfo theLOI = model.getLocalOrderRequestInfo();
		
		// When the order has no first address, only a warning is logged and the helper keeps
		// whatever point it already had.
		if (theLOI.getFirstLab() != null) {
			pointSelectionHelper.setLab1(theLOI.getFirstLab());
			pointSelectionHelper.doInitialLabMapSync();
		}
		else {
			L.warn(" ** strange case 326 in StartPointUpdateScreen_ux3");
		}

		((TextView) findViewById(R.id.textViewScreenName)).setText(R.string.screen_ux3_update_start_point_title);
	}

	//---------------------------------------
	
	private void saveCurrentLabIfOk() {
		// Nothing is written unless the helper reports its current address as valid, so an invalid
		// selection never replaces the stored start point.
		if (pointSelectionHelper.isCurrentLabOk1()) {
			LocAddressBean theLab = pointSelectionHelper.getCurrentLocAddressBean1();
			LocalOrderRequestInfo theLOI = model.getLocalOrderRequestInfo();
			theLOI.setFirstLab(theLab);
		}
	}

	@Override
	protected void onPointSelectCanceled() {
		U.goToVisualState("ZZ_UI_STATE_CONFIGURE_ORDER");
	}

	@Override
	protected void onPointSelected() {
		// An invalid address leaves the user on this screen; the state change happens only after a
		// successful save.
		if (pointSelectionHelper.isCurrentLabOk1()) {
			saveCurrentLabIfOk();
			U.goToVisualState("ZZ_UI_STATE_CONFIGURE_ORDER");
		}
	}

}
