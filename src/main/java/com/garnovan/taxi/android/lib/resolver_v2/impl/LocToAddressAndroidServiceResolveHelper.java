/*
 * Turns a bean's coordinates into addresses using the platform Geocoder, then hands the returned
 * list to a shared fill routine tagged as source 101. One Geocoder is kept per helper and rebuilt
 * only when the search language changes.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import android.location.Address;
import android.location.Geocoder;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

import java.util.List;
import java.util.Locale;

public class LocToAddressAndroidServiceResolveHelper extends AbstractResolveHelper {

	private String geocoderLocale;
	private Geocoder geocoder;

	LocToAddressAndroidServiceResolveHelper() {
		errorChannel = "[geo_ltoa_and]";
	}

	@Override
    protected void resolveImpl(LocAddressBeanImpl lab) throws Exception {
        String searchLang = lab.lar.textParams.searchLang;
		// A fixed development language, when set, overrides the request's language for every
		// lookup.
		if (DevConstants.env_def_fixed_geosearch_lang != null) {
			searchLang = DevConstants.env_def_fixed_geosearch_lang;
		}

        // recreate the geocoder only when the search language changes
        if (geocoder == null || !searchLang.equals(geocoderLocale)) {
            geocoderLocale = searchLang;
            geocoder = new Geocoder(lab.lar.context, new Locale(searchLang));
        }

        List<Address> addresses;
        // Asks for at most the bean's restriction count, 30 by default.
        addresses = geocoder.getFromLocation(lab.getLatitude(), lab.getLongitude(), lab.getRestrictionMaxResults());
		if (DevConstants.debugGeoResultsDetails && addresses != null) {
			L.log(errorChannel + " addresses.length: " + addresses.size());
			for (int i = 0; i <addresses.size(); i++) {
				L.log(errorChannel + " addresses[" + i + "] => " + addresses.get(i));
			}
		}

        // 101: Android geocoder source
        CommonResolveUtil.fillInAddress(lab, addresses, false, "", 101);
    }

}
