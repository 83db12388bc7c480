package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

public interface Common_ux3_universal_search_overlay_parent
{

	/**
	 * @param o
	 *            you can get object of type:
	 *            {@link LocAddressBean}, {@link POIBean} or
	 *            {@link OrderTemplateBean}
	 */
	void onUniversalSearchObjectSelected(Object o);

	/**
	 * Called when the user taps the overlay background.
	 */
	void onUniversalSearchCanceled();

}
