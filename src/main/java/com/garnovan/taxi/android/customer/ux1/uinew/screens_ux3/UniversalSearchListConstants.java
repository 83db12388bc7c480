/*
 * Integer codes that choose which groups UniversalSearchReportInfo builds for the search overlay.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

public class UniversalSearchListConstants {

	public static int OVERLAY_MODE_TEMPLATES = 101;
	public static int OVERLAY_MODE_SEARCH_AND_FAVS = 102;
	public static int OVERLAY_MODE_SEARCH_ONLY = 103;

}
