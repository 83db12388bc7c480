/*
 * Host contract with six methods: two report a confirmed POIBean or a cancellation, two return the
 * current POIBean and the FindPOIRequestData, and two pass a POIBean on for map selection or for
 * saving.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;

public interface ISelectPOIParent {

	public void onSelectConfirmed(POIBean selectedPOI);

	public void onSelectCanceled();

	public POIBean getCurrentPOI();

	public FindPOIRequestData getRequest();

	public void selectOnMap(POIBean selectedPOI);

	public void saveOrUpdatePOI(POIBean selectedPOI);
}
