/*
 * Holds the module version code, 8, in a mutable static field. It also builds a display string
 * joining "def", that code and the app version, build and distributor promo code from
 * DevConstants, each separated by " / ".
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import com.garnovan.core.lib.utils.DevConstants;

class ImplConstants {
	
	public static int env_version_code_IAddressLocResolveProvider = 8;

	public static int getExModuleVersionCode() {
		return env_version_code_IAddressLocResolveProvider;
	}

	public static String getExModuleVisualVersionInfo() {
		return 
				"def"+" / "+
						env_version_code_IAddressLocResolveProvider+" / "+
						DevConstants.env_app_version+" / "+
						DevConstants.env_app_build+" / "+
						DevConstants.env_app_distributor_promo_code;
	}
	
}
