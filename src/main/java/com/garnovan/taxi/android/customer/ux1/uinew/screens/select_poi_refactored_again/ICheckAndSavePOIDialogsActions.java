/*
 * Callback contract of four void methods: a name setter, plus update, save and cancel actions.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again;

public interface ICheckAndSavePOIDialogsActions {

	public void setPOIName(String name);

	public void actionUpdatePOI();

	public void actionSavePOI();

	public void actionCancel();

}
