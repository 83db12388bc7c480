/*
 * A single callback asking the parent to sync with the location address component.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address;

public
interface ILocAddressSelectionHelperParent
{
	void	doSyncWithLocAddressComponent();
}
