/*
 * Holds module-wide settings for this implementation, including its version code and a version
 * string for display.
 */
package com.garnovan.taxi.android.lib.locator_v2.impl;

import com.garnovan.core.lib.utils.DevConstants;

class ImplConstants {
	public static int env_version_code_ILocSourceProvider = 9;
	
	public static int getExModuleVersionCode() {
		return env_version_code_ILocSourceProvider;
	}
	
	public static String getExModuleVisualVersionInfo() {
		// Joins the prefix def, the version code, app version, build and promo code, each
		// separated by " / ", so it starts with "def / 9 / ".
		return "def / " + getExModuleVersionCode() + " / " + DevConstants.env_app_version + " / " + DevConstants.env_app_build + " / " + DevConstants.env_app_distributor_promo_code;
	}

	public static boolean disableNmeaParser = true;

}
