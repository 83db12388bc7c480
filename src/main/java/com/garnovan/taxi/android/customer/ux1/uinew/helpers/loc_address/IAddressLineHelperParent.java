/*
 * Callbacks from address line helpers to their parent; most identify the calling helper by an int
 * index or line id, and some also pass the view involved.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address;

import android.view.View;

public
interface IAddressLineHelperParent
{
	void onAddressTextChanged( int	inLineId );
	void onAddressTextBackPressed();
	void onAddressTextDonePressed();
	void onAddressTextFieldLostFocus( int helperIndex );
	void onTextFieldWantsFocus( int helperIndex, View theView );
	void onHelperRequestedSelect( int helperIndex, boolean isOpeningPopupAfterSelect );
	void onHelperRequestedFavorites( int helperIndex, View eventOwner );
	void onHelperRequestedTemplates( int helperIndex, View eventOwner );
}
