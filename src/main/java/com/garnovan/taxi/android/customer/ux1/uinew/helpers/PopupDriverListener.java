/*
 * Receives the chosen driver action or the popup's dismissal.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers;

public interface PopupDriverListener {
	
	public void onActionSelected(int listCommand, int listType);
	public void onActionSelectCanceled();
	
}
