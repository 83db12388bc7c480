/*
 * Resolves an address text to locations with the Android Geocoder, using the request's search
 * language unless DevConstants fixes one. Results go into the bean through
 * CommonResolveUtil.fillInAddress, and exceptions propagate to AbstractResolveHelper for
 * classification.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import android.location.Address;
import android.location.Geocoder;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

import java.util.List;
import java.util.Locale;

public class AddressToLocAndroidServiceResolveHelper extends AbstractResolveHelper {

	private Geocoder geocoder;
	private String geocoderLocale;	

	AddressToLocAndroidServiceResolveHelper() {
		// Labels this helper's warnings and its ErrorChannels entry.
		this.errorChannel = "[geo_atol_and]";
	}
	
	
	// ----[ IMPLEMENTATION ]------------------------------------------------------------------------------------------
	
	@Override
	protected void resolveImpl(LocAddressBeanImpl lab) throws Exception {

        String searchLang = lab.lar.textParams.searchLang; 
        if (DevConstants.env_def_fixed_geosearch_lang != null) {
        	searchLang = DevConstants.env_def_fixed_geosearch_lang; 
    	}
        
        // Recreate the geocoder only when the search language changes
        if ((geocoder == null) || (!searchLang.equals(geocoderLocale))) {
            final Locale locale = new Locale(searchLang);
            geocoderLocale = searchLang;
            geocoder = new Geocoder(lab.lar.context, locale);
        }

        String address = lab.getLocationName();
        
        // Example: location name "Main St" with suffix " ,Rome ,Italy" searches for "Main St ,Rome
        // ,Italy".
        address = address + lab.searchSuffix;
        // The bean's result limit caps how many addresses the geocoder returns; the list may be
        // null, which the debug logging checks for.
        List<Address> addresses = geocoder.getFromLocationName(address, lab.getRestrictionMaxResults());
		if (DevConstants.debugGeoResultsDetails && addresses != null) {
	        L.log(errorChannel+" addresses.length: "+addresses.size());
	        for(int i=0;i<addresses.size();i++) {
		        L.log(errorChannel+" addresses["+i+"] => "+addresses.get(i));
	        }		
		}

	    CommonResolveUtil.fillInAddress(lab, addresses, true, "", 101);
}
	
}
