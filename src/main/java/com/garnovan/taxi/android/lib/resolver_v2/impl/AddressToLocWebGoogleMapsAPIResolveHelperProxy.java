/*
 * Resolves a typed address to coordinates through the Google Maps geocoding JSON web API, either
 * directly or through an HTTP proxy. The constructor's proxyMode picks the route, the source code
 * tagged on the results and the errorChannel label. resolveImpl builds the query URL, fetches the
 * text and passes the parsed JSON to CommonResolveUtil.fillInAddress, which fills the bean or
 * throws.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
  *
  *  Geo search (Google Maps geocoding web API, direct or via HTTP proxy)
  *
  */

class AddressToLocWebGoogleMapsAPIResolveHelperProxy extends AbstractResolveHelper {

	@Override
	protected void resolveImpl(final LocAddressBeanImpl lab) throws Exception {

		String searchLang = lab.lar.textParams.searchLang;
		// A non-null fixed language in DevConstants overrides the request's own search language.
		if(DevConstants.env_def_fixed_geosearch_lang!=null) searchLang = DevConstants.env_def_fixed_geosearch_lang;
		String address = lab.getLocationName();
		final String gogleMapsURL;

		// The webapi.base system property can replace the host. Only the address plus searchSuffix
		// is URL-encoded; searchLang is appended as it is.
		gogleMapsURL = System.getProperty("webapi.base", "https://maps.google.com")+"/maps/api/geocode/json?address="+URLEncoder.encode(address+lab.searchSuffix, "UTF-8")+"&language="+searchLang;

		
		if(DevConstants.inject_OVER_QUERY_LIMIT) {
			if(UC.randomInt(3) == 0) throw new IOException("OVER_QUERY_LIMIT - dummy");
			if(UC.randomInt(3) == 0) throw new IOException("Cannot connect - dummy");
		}
		
		int locAddressSource;
		String content;
		String url;
		// Mode 0 fetches directly and tags results with source 201. Any other mode asks for the
		// HTTP proxy and tags them with 202.
		if(proxyMode == 0) {
			locAddressSource = 201;
			url = gogleMapsURL;
			content = CommonResolveUtil.loadContentAsString("loadContentAsString_"+errorChannel, lab.lar.communicator, url);
		} else {
			locAddressSource = 202;
			url = gogleMapsURL;
			content = CommonResolveUtil.loadContentAsString("loadContentAsString_"+errorChannel, lab.lar.communicator, url, true);
		}
		if(DevConstants.debugGeoResultsDetails) L.log(errorChannel+" content: \r\n"+content);

		JSONObject rootObj = new JSONObject(content); 
		// getString throws JSONException when the key is absent, so a response without a status
		// fails here, before any filling.
		rootObj.getString("status"); // status is not checked here (ZERO_RESULTS and errors are handled while filling in)
		CommonResolveUtil.fillInAddress(lab, rootObj, true/*alsoFillCoordinates*/, url, "", locAddressSource);
	}

	AddressToLocWebGoogleMapsAPIResolveHelperProxy(final int aproxyMode) {
		proxyMode  = aproxyMode;
		if(proxyMode==0)
			errorChannel = "[geo_atol_web_d]";
		else
			errorChannel = "[geo_atol_web_p]";
	}

	private int proxyMode;
}
