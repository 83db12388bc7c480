/*
 * Receives CustomEditText events: back key release, tap while unfocused, and touch outside while
 * focused.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers.common;

import android.view.View;

public
interface CustomEditTextListener
{
	public void onBackPressed( View eventOwner );
	public void onTouchInsideWhileNotFocused( View eventOwner );
	public void onTouchOutsideWhileFocused( View	eventOwner );
}
