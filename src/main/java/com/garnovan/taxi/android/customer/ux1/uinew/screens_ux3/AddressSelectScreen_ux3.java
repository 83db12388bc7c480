/*
 * Screen for choosing a POI location on the map, built on the shared point-selection screen with
 * its own title, visible state and map force-mode values. Each time it is shown, it reads the
 * selected find-POI request from the model, picks the overlay mode from the request type, and
 * seeds the selection helper with the request's POI. Confirm and cancel are passed to a
 * SavePOITempHelper that was initialised with that same request.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import android.widget.TextView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.uinew.SavePOITempHelper;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address.ILocAddressSelectionHelperParent;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapBalloonListener;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class AddressSelectScreen_ux3 extends CommonPointSelectScreen_ux3 implements ILocAddressSelectionHelperParent,
		IMapBalloonListener, Common_ux3_universal_search_overlay_parent
{

	private POIBean similarPOI;
	private POIBean currentPOI;
	private FindPOIRequestData request;
	private SavePOITempHelper helper;

	public AddressSelectScreen_ux3(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder);

		helper = new SavePOITempHelper(theSingletonsHolder);
		visibleStates.add("ZZ_UI_STATE_SELECT_POI");

		// syncUI in the base class uses these three values: phase 1 while the map moves, phase 2
		// while verifying, and phase 3 once the address is valid.
		mapForceModePhase1 = 21;
		mapForceModePhase2 = 22;
		mapForceModePhase3 = 23;
	}

	protected void createView()
	{
		super.createView();

		TextView tvTitle = (TextView) findViewById(R.id.textViewScreenName);
		tvTitle.setText(R.string.screen_ux3_select_poi_title);
	}

	@Override
	public void showView()
	{
		super.showView();

		pointSelectionHelper.onShowView();

		request = model.getSelectedFindPOIRequestData();
		// Template-POI requests get favourites in the search overlay, and every other request type
		// gets search only.
		if (request.getRequestType() == FindPOIRequestData.RequestType.TEMPLATE_POI)
			overlayMode = UniversalSearchListConstants.OVERLAY_MODE_SEARCH_AND_FAVS;
		else
			overlayMode = UniversalSearchListConstants.OVERLAY_MODE_SEARCH_ONLY;
		overlayFragment.setOverlayMode(overlayMode);

		POIBean currentPOI = request.getPoi();
		helper.initOnShow(request, currentPOI);

		// The helper gets a starting address only when the request's POI converts to a non-null
		// bean, and the initial map sync runs either way.
		LocAddressBean lab1 = U.createFromPOI(request.getPoi());
		if (lab1 != null)
			pointSelectionHelper.setLab1(lab1);

		pointSelectionHelper.doInitialLabMapSync();
	}



	@Override
	protected void onPointSelectCanceled()
	{
		helper.onSelectCanceled();
	}

	@Override
	protected void onPointSelected()
	{

		// Without a valid current address, a confirm does nothing and the screen stays open. A
		// balloon tap counts as a confirm.
		if (pointSelectionHelper.isCurrentLabOk1())
		{
			LocAddressBean lab = pointSelectionHelper.getCurrentLocAddressBean1();
			POIBean poi = U.createPOIBeanFromLab(lab);
			helper.onSelectConfirmed(poi);
		}
	}

}
