/*
 * Wizard step that picks the order's end point, reached from the home screen once a start point
 * exists. On show, it seeds the point-selection helper with the stored end address, or with the
 * start address when no end address exists yet. It then plays an entry animation; while it runs,
 * touch is intercepted and syncUI is suppressed. Each address the helper reports is saved at once
 * as the order's second address. Confirming moves on to order configuration, and cancelling
 * returns home with the home screen's show animation requested.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderRequestInfo;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address.ILocAddressSelectionHelperParent;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapBalloonListener;
import com.garnovan.taxi.android.customer.ux1.utils.U;

/**
 * The screen shown when the user wishes to set the end point from the home screen of the wizard.
 * 
 *
 */
public class EndPointWizardSelectScreen_ux3 extends CommonPointSelectScreen_ux3 implements ILocAddressSelectionHelperParent, IMapBalloonListener, Common_ux3_universal_search_overlay_parent 
{

	// other member data members
	private boolean isInsideAnimOnShow;





	public EndPointWizardSelectScreen_ux3(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder);
		overlayMode = UniversalSearchListConstants.OVERLAY_MODE_SEARCH_AND_FAVS;
		visibleStates.add("ZZ_UI_STATE_WIZARD_SELECT_ORDER_END_POINT");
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
		
		textNoAddress = application.getString(R.string.baloon_no_address_end_point);
		
		pointSelectionHelper.onShowView();
		
		LocalOrderRequestInfo localRequest = model.getLocalOrderRequestInfo();
		if(localRequest.getSecondLab() != null)
		{
			pointSelectionHelper.setLab1(localRequest.getSecondLab());
			pointSelectionHelper.doInitialLabMapSync();
		}
		else if(localRequest.getFirstLab() != null)
		{
			pointSelectionHelper.setLab1(localRequest.getFirstLab());
			pointSelectionHelper.doInitialLabMapSync();
		}
		else
		{
			L.warn(" ** strange case 325 in EndPointWizardSelectScreen_ux3");
		}
		
		// Runs after the helper has been seeded, so the balloon text built in doAnimOnShow reads
		// the address just set.
		doAnimOnShow();
	}
	
	
	

	
	
	
	
	/**
	 * Sets the balloon from the helper's current address, or to empty text when it is invalid,
	 * switches the map to temporary mode 30 and blocks touch. After
	 * TmpNavigationHack.tmpAnimateMillis, a posted task lifts the block, clears the flag and runs
	 * the syncUI that was held back. Example: for a valid address whose street text comes from
	 * coordinates, the balloon shows textNoAddress.
	 */
	protected void doAnimOnShow()
	{
		// Set first, so any syncUI call made during the animation, including one from
		// doSyncWithLocAddressComponent, is skipped and cannot replace mode 30.
		isInsideAnimOnShow = true;
		MainActivityTmp.getInstance().enabledTouchInterceptor(true);
		
		
// prep
		boolean isInfoOk = pointSelectionHelper.isCurrentLabOk1();
		LocAddressBean lab = pointSelectionHelper.getCurrentLocAddressBean1();

		String text = "";
		if(isInfoOk)
		{
			text = lab.getStreetNameAndNumber();
			if(U.isAddressFromCoordinates(text))
			{
				text = textNoAddress;
			}
		}

		mapWrapper.setBaloonText(text);
		
// temp select mode
		mapWrapper.setForceSelectionMode(30);
		
// reset mode
		U.postToUIThreadDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									MainActivityTmp.getInstance().enabledTouchInterceptor(false);
									isInsideAnimOnShow = false;
									syncUI();
								} 
							}, TmpNavigationHack.tmpAnimateMillis);
	}
	
	
	
	
	
	
	
	@Override
	protected void syncUI()
	{
		// Skipped while the show animation runs; the delayed task in doAnimOnShow calls syncUI
		// once the flag is cleared, so the update still happens.
		if(!isInsideAnimOnShow)
		{
			super.syncUI();
		}
	}
	
	
	
	
	
	
	/**
	 * Called by the location address component when the user finished selecting the location address.
	 */
	@Override
	public void doSyncWithLocAddressComponent()
	{
		// Each completed selection is stored immediately, so a later cancel still leaves the last
		// valid end address in the order request.
		saveCurrentLabIfOk();
		syncUI();
	}
	
	
	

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
		// This static flag is read and cleared by HomeScreen_ux3.showView, so the home screen
		// plays its entry animation exactly once.
		HomeScreen_ux3.performAnimOnShow = true;
		U.goToVisualState("ZZ_UI_STATE_HOME");
	}



	@Override
	protected void onPointSelected()
	{
		// An invalid address leaves the screen open and the model untouched.
		if(pointSelectionHelper.isCurrentLabOk1())
		{
			saveCurrentLabIfOk();
			
			U.goToVisualState("ZZ_UI_STATE_CONFIGURE_ORDER");
		}
	}



	@Override
	void doOnBack()
	{
		super.doOnBack();
	}
	
}
