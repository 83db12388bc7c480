/*
 * Builds a reverse-geocoding JSON request for a bean's coordinates and language, loads it either
 * directly (mode 0, source 201) or through the communicator's proxy path (mode 1, source 202), and
 * passes the parsed response to the shared fill routine. The mode also picks the channel tag used
 * in logs and in the loader's first argument.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

import org.json.JSONObject;

class LocToAddressWebGoogleMapsAPIResolveHelperProxy extends AbstractResolveHelper {

	private int proxyMode;
	LocToAddressWebGoogleMapsAPIResolveHelperProxy(int proxyMode) {
        this.proxyMode = proxyMode;
        if (this.proxyMode == 0) {
            errorChannel = "[geo_ltoa_web_d]";
        } else {
            errorChannel = "[geo_ltoa_web_p]";
        }
    }

	@Override
    protected void resolveImpl(LocAddressBeanImpl lab) throws Exception {
        String searchLang = lab.lar.textParams.searchLang;

        if (DevConstants.env_def_fixed_geosearch_lang != null) {
            searchLang = DevConstants.env_def_fixed_geosearch_lang;
        }

		// The base host can be overridden with the webapi.base system property. For example, 52.1
		// and 21.0 with language "pl" gives
		// .../maps/api/geocode/json?latlng=52.1,21.0&language=pl.
		String gogleMapsURL = System.getProperty("webapi.base", "https://maps.googleapis.com") + "/maps/api/geocode/json?latlng=" + lab.getLatitude() + "," + lab.getLongitude() + "&language=" + searchLang;

        int locAddressSource;
		String url, content;
        if (proxyMode == 0) {
            locAddressSource = 201;
            url = gogleMapsURL;
            content = CommonResolveUtil.loadContentAsString("loadContentAsString_" + errorChannel + "_" + lab.lar.useProxyIfNeeded, lab.lar.communicator, url);
        } else {
            locAddressSource = 202;
            url = gogleMapsURL;
            // The only difference from the direct path is the extra true argument to the loader.
            content = CommonResolveUtil.loadContentAsString("loadContentAsString_" + errorChannel + "_" + lab.lar.useProxyIfNeeded, lab.lar.communicator, url, true);
        }

		if (DevConstants.debugGeoResultsDetails) {
			L.log(errorChannel + " content: \r\n" + content);
		}

		// The org.json constructor throws on text that is not a JSON object, so a malformed reply
		// ends the lookup with an exception.
		JSONObject rootObj = new JSONObject(content);
		// fails early when the response has no status
		rootObj.getString("status");
		CommonResolveUtil.fillInAddress(lab, rootObj, false, url, "",locAddressSource);
	}

}
