/*
 * Lets the user change the end point of an order that is being configured. On show, it loads the
 * order's stored second address into the shared point-selection helper and syncs the map to it.
 * When the user confirms, the helper's current address is written back as the order's second
 * address and the screen returns to order configuration. Cancelling returns to the same state
 * without touching the model.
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

/**
 * The screen shown when the user wishes to update the end point of the current order.
 * 
 *
 */
public class EndPointUpdateScreen_ux3 extends CommonPointSelectScreen_ux3 implements ILocAddressSelectionHelperParent, IMapBalloonListener, Common_ux3_universal_search_overlay_parent 
{



	public EndPointUpdateScreen_ux3(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder);
		overlayMode = UniversalSearchListConstants.OVERLAY_MODE_SEARCH_AND_FAVS;
		// This screen is listed as visible under this state name, which onPointSelectCanceled and
		// onPointSelected in other screens leave for.
		visibleStates.add("ZZ_UI_STATE_UPDATE_ORDER_END_POINT");
		mapForceModePhase1 = 31;
		mapForceModePhase2 = 32;
		mapForceModePhase3 = 33;
	}




	@Override
	protected void createView()
	{
		super.createView();
	}




	@Override
	public void showView()
	{
		super.showView();
		
		// This is the balloon text used in place of an address that is built only from
		// coordinates; here it names the end point.
		textNoAddress = application.getString(R.string.baloon_no_address_end_point);
		
		pointSelectionHelper.onShowView();
		
		LocalOrderRequestInfo localRequest = model.getLocalOrderRequestInfo();
		// The helper starts from the end point already stored in the order and then moves the map
		// to match. Without a stored end point, only a warning is logged and the map stays where
		// the helper's onShowView left it.
		if(localRequest.getSecondLab() != null)
		{
			pointSelectionHelper.setLab1(localRequest.getSecondLab());
			pointSelectionHelper.doInitialLabMapSync();
		}
		else
		{
			L.warn(" ** strange case 651 in EndPointUpdateScreen_ux3");
		}
		
		((TextView)findViewById(R.id.textViewScreenName)).setText(R.string.screen_ux3_update_start_point_title);
	}





	/**
	 * Copies the helper's current address into the order request as its second (end) address. This
	 * happens only when the helper reports the address as valid, so an unresolved address never
	 * replaces the stored one.
	 */
	private void saveCurrentLabIfOk()
	{
		if(pointSelectionHelper.isCurrentLabOk1())
		{
			LocAddressBean lab = pointSelectionHelper.getCurrentLocAddressBean1();
			model.getLocalOrderRequestInfo().setSecondLab(lab);
		}
	}




	@Override
	protected void onPointSelectCanceled()
	{
		// Leaves the model unchanged, so the end point stored before the screen opened stays in
		// place.
		U.goToVisualState("ZZ_UI_STATE_CONFIGURE_ORDER");
	}




	@Override
	protected void onPointSelected()
	{
		// Without a valid address the confirmation is ignored and the screen stays open.
		if(pointSelectionHelper.isCurrentLabOk1())
		{
			saveCurrentLabIfOk();
			U.goToVisualState("ZZ_UI_STATE_CONFIGURE_ORDER");
		}
	}

}
