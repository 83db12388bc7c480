/*
 * Immutable popup row: the command and list type passed to the listener, plus the row's string and
 * drawable resource ids.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers;

class PopupDriverListAction {
	
	public final int listCommand;
	public final int listType;
	public final int textViewId; // resId
	public final int imageViewId; // resId
	
	public PopupDriverListAction(int alistCommand, int alistType
			, int atextViewId, int aimageViewId) {
		listCommand = alistCommand;
		listType = alistType;
		textViewId = atextViewId;
		imageViewId = aimageViewId;
	}
	
}
