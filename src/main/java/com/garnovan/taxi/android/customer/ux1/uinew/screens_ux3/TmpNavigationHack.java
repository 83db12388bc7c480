/*
 * Holds one mutable, globally shared animation duration in milliseconds, 700 by default.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

public class TmpNavigationHack {

	public static int tmpAnimateMillis = 700;
	
}
