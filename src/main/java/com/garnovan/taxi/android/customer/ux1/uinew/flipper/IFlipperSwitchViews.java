/*
 * Callback fired after each fling the detector handles.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.flipper;

public interface IFlipperSwitchViews {
	
	public void OnFliped();
	
}
