package com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address;

import android.view.View;

/**
 * Callbacks from address line helpers; the int argument identifies which line raised the event.
 */
public
interface IAddressLineHelperParent
{
	void onAddressTextChanged( int	inLineId );
	void onAddressTextBackPressed();
	void onAddressTextDonePressed();
	void onAddressTextFieldLostFocus( int inLocAddressId );
	void onTextFieldWantsFocus( int inLocAddressId, View theView );
	void onHelperRequestedSelect( int inLocAddressId, boolean inSelected );
	void onHelperRequestedFavorites( int inLocAddressId, View eventOwner );
	void onHelperRequestedTemplates( int inLocAddressId, View eventOwner );
}
