/*
 * Turns geocoding results into the fields of a LocAddressBeanImpl, from either Android Address
 * lists or a geocoding JSON response. Each fillInAddress overload makes two passes over the same
 * results. extractMainAddress picks one best result and writes street, city, country, result
 * counts and optionally coordinates. extractAllAddresses then appends every result as a
 * LocAddressBeanFixed to allResultsTempList, with the distance to the device location when one is
 * known. On the JSON path, quota errors throw IOException and other non-OK statuses throw
 * RuntimeException. The loadContentAsString overloads fetch the raw response text through an
 * ICommunicator.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import android.location.Address;
import android.location.Location;

import com.garnovan.core.lib.LocAddressBeanFixed;
import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.L;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonResolveUtil {

	// native resolve 
	public static void fillInAddress(final LocAddressBeanImpl lab, final List<Address> addresses, final boolean alsoFillCoordinates, final String prefix, 
			final int locAddressSource) {

		// Both passes accept a null list. The main pass sets the counts to zero and the second
		// pass appends nothing.
		extractMainAddress(lab, addresses, alsoFillCoordinates, prefix, locAddressSource);
		extractAllAddresses(lab, addresses, alsoFillCoordinates, prefix, locAddressSource);
	}
	     
	/**
	 * Counts the results that carry a street number or a street name. It prefers the first result
	 * with a street number, and otherwise the first with only a street name. Example: [A name
	 * only, B number+name, C number only] gives a count of 3 and picks B.
	 */
	private static void extractMainAddress(final LocAddressBeanImpl lab, final List<Address> addresses, 
					     final boolean alsoFillCoordinates, final String prefix, 
					     final int locAddressSource) {
		
		if(addresses == null) {
			lab.setNumberOfResults(0, 0);
			return;
		}

		int numberOfResults = 0;
		Address streetNumberAddressObj = null;
		Address streetNameAddressObj = null;
		for(int i=0; i<addresses.size(); i++) {
			final Address address = addresses.get(i);

			final String streetNumber = address.getSubThoroughfare();
			final String streetName = address.getThoroughfare();

			// A whitespace-only value counts as absent, just as null does.
			final boolean isStreetNumberAddress = (streetNumber!=null && streetNumber.trim().length()>0);
			final boolean isStreetNameAddress = (streetName!=null && streetName.trim().length()>0);
			
			if(isStreetNumberAddress) {
				numberOfResults ++;
				if(streetNumberAddressObj==null) streetNumberAddressObj = address;
			} else if(isStreetNameAddress) {
				numberOfResults ++;
				if(streetNameAddressObj==null) streetNameAddressObj = address;				
			}
		}
		
		// The first value counts only street-level results. The second is the total, including
		// results with no street at all.
		lab.setNumberOfResults(numberOfResults, addresses.size());

		Address address = null;
		if(streetNumberAddressObj!=null) {
			address = streetNumberAddressObj;
		} else if(streetNameAddressObj!=null) {
			address = streetNameAddressObj;
		}

		if(address!=null) {
			String humanAddress = address.getAddressLine(0);
			String countryName = address.getCountryName();
			String cityName = address.getLocality();
			String streetName = address.getThoroughfare();
			String streetNumber = address.getSubThoroughfare();

			if(humanAddress==null) humanAddress = "";
			if(countryName==null) countryName = "";
			if(cityName==null) cityName = "";
			if(streetName==null) streetName = "";
			if(streetNumber==null) streetNumber = "";

			if(!humanAddress.startsWith(streetName)) {
				L.warn("[geocode] (!humanAddress.startsWith(streetName)) [lab: "+lab+"] ["+streetName+" / "+streetNumber+"] ["+humanAddress+"], address: "+address);
			}
			
			String streetNumber2 = "";
			// Derives a number by cutting the street name off the front of the first address line,
			// so "Lenina 5" with street "Lenina" gives "5". An empty street name is skipped
			// because startsWith("") always holds and would return the whole line.
			if(streetName.length()>0 && humanAddress.startsWith(streetName)) { // robust check for getAddressLine
				streetNumber2 = humanAddress.substring(streetName.length()).trim(); // humanAddress: "<Street name with maybe spaces inside>? <Street number with maybe spaces inside>"
			}

			// The geocoder's own subThoroughfare wins. The value derived from the address line
			// only fills in when that field is empty.
			if(streetNumber.length()==0 && streetNumber2.length()>0) streetNumber = streetNumber2;
			else if(streetNumber.length()>0 && !streetNumber.equals(streetNumber2)) {
				L.warn("(streetNumber.length() > 0 && !streetNumber.equals(streetNumber2)) ["+streetNumber+" / "+streetNumber2+"] - lab: "+lab);
			}

			// Trimming happens only after the prefix match, which used the untrimmed values.
			streetName = streetName.trim();
			streetNumber = streetNumber.trim();
			
			// Abbreviation applies only to the stored street name. humanAddress keeps the full
			// wording.
			streetName = replaceShortNames(streetName);
		
			lab.setResolvedAddressInfo(countryName, cityName, streetName, streetNumber, humanAddress);
			
			if(alsoFillCoordinates) lab.setResolvedLocInfo(address.getLatitude(), address.getLongitude());
		}
	}
	
	/**
	 * Applies four replacements in turn, each on the previous result, so "улица Ленина" becomes
	 * "ул. Ленина". replaceAll takes regex patterns, but these literals contain no metacharacters.
	 * Matches inside longer words are replaced as well.
	 */
	public static String replaceShortNames(String streetName) {
		return streetName.replaceAll("булевард", "бул.").replaceAll("улица", "ул.").replaceAll("bulevard", "blvd.").replaceAll("ulitsa", "ul.");
	}
	
	/**
	 * Appends every address, even those with neither a street nor a number; those are flagged with
	 * isNonGeneralPoi false.
	 */
	private static void extractAllAddresses(final LocAddressBeanImpl lab, final List<Address> addresses,
			final boolean alsoFillCoordinates, final String prefix,
			final int locAddressSource) {
		
		if(addresses == null) return;

		for(int i=0; i<addresses.size(); i++) {
			final Address address = addresses.get(i);

			final String streetNumber = address.getSubThoroughfare();
			final String streetName = address.getThoroughfare();

			final boolean isStreetNumberAddress = (streetNumber!=null && streetNumber.trim().length()>0);
			final boolean isStreetNameAddress = (streetName!=null && streetName.trim().length()>0);
			
			final boolean isNonGeneralPoi = (isStreetNumberAddress || isStreetNameAddress);

			String humanAddress = "";
			// Joins the lines from 0 to getMaxAddressLineIndex with ", ". Android returns -1 when
			// there are no lines, so the loop does not run and the address stays empty.
			for(int jjj=0; jjj<=address.getMaxAddressLineIndex(); jjj++) {
				if(jjj>0) humanAddress += ", ";
				humanAddress += address.getAddressLine(jjj);
			}

			// The prefix goes only on these list entries, never on the main resolved address.
			humanAddress = prefix + humanAddress;
			
			String countryName = address.getCountryName();
			String cityName = address.getLocality();
			if(cityName==null) cityName = "";
			if(countryName==null) countryName = "";
			
			LocAddressBeanFixed labfixed = new LocAddressBeanFixed(address.getLatitude(), address.getLongitude(), 
					humanAddress/* full address */, 
					isNonGeneralPoi, locAddressSource, 
					countryName, 
					cityName);
			
			// When the device location is unknown, the distance field is left unset.
			final LocSourceBean lsb = lab.deviceLsb;
			if(lsb!=null) labfixed.distanceToDeviceLocation = distanceBetween(lsb.getLatitude(), lsb.getLongitude(), labfixed.getLatitude(), labfixed.getLongitude());

			// The list is never cleared here, so each call adds to what earlier calls put there.
			lab.allResultsTempList.add(labfixed);
		}
	}

	/**
	 * Same two-pass order as the native overload. The main pass throws on OVER_QUERY_LIMIT and on
	 * any status other than OK or ZERO_RESULTS before anything is appended. So the second pass
	 * only runs on OK or ZERO_RESULTS responses.
	 */
	public static void fillInAddress(final LocAddressBeanImpl lab, final JSONObject jsonObj, 
			final boolean alsoFillCoordinates, final String url, final String prefix, 
			final int locAddressSource) throws JSONException, IOException {

		extractMainAddress(lab, jsonObj, alsoFillCoordinates, url, prefix, locAddressSource);
		extractAllAddresses(lab, jsonObj, alsoFillCoordinates, url, prefix, locAddressSource);
		
		/* 
		 * Example:
		 * 
		{
   "results" : [
      {
         "address_components" : [
            {
               "long_name" : "Ekonomichesky Pereulok", 
               "short_name" : "Ekonomichesky Pereulok", 
               "types" : [ "route" ]
            }, 
            {
               "long_name" : "Oktyabrsky rayon", 
               "short_name" : "Oktyabrsky rayon", 
               "types" : [ "sublocality", "political" ]
            }, 
            {
               "long_name" : "Kirov", 
               "short_name" : "Kirov", 
               "types" : [ "locality", "political" ]
            }, 
            {
               "long_name" : "Kirov Oblast", 
               "short_name" : "Kirov Oblast", 
               "types" : [ "administrative_area_level_1", "political" ]
            }, 
            {
               "long_name" : "Russian Federation", 
               "short_name" : "RU", 
               "types" : [ "country", "political" ]
            }
         ], 
         "formatted_address" : "Ekonomichesky Pereulok, Kirov, Kirov Oblast, Russian Federation", 
         "geometry" : {
            "location" : {
               "lat" : 58.595556, 
               "lng" : 49.6536335
            }, 
            "location_type" : "GEOMETRIC_CENTER", 
            "viewport" : {
               "northeast" : {
                  "lat" : 58.5969049802915, 
                  "lng" : 49.6549824802915
               }, 
               "southwest" : {
                  "lat" : 58.5942070197085, 
                  "lng" : 49.6522845197085
               }
            }
         }, 
         "types" : [ "route" ]
      }, 
      {
         "address_components" : [
            {
               "long_name" : "Savinovka Stantion", 
               "short_name" : "Savinovka Stantion", 
               "types" : [ "bus_station", "transit_station", "establishment" ]
            }, 
            {
               "long_name" : "Kirov", 
               "short_name" : "Kirov", 
               "types" : [ "locality", "political" ]
            }, 
            {
               "long_name" : "Kirov Oblast", 
               "short_name" : "Kirov Oblast", 
               "types" : [ "administrative_area_level_1", "political" ]
            }, 
            {
               "long_name" : "Russian Federation", 
               "short_name" : "RU", 
               "types" : [ "country", "political" ]
            }
         ], 
         "formatted_address" : "Savinovka Stantion, Kirov, Kirov Oblast, Russian Federation", 
         "geometry" : {
            "location" : {
               "lat" : 58.59392, 
               "lng" : 49.636713
            }, 
            "location_type" : "APPROXIMATE", 
            "viewport" : {
               "northeast" : {
                  "lat" : 58.5952689802915, 
                  "lng" : 49.6380619802915
               }, 
               "southwest" : {
                  "lat" : 58.5925710197085, 
                  "lng" : 49.6353640197085
               }
            }
         }, 
         "types" : [ "bus_station", "transit_station", "establishment" ]
      }, 
      {
         "address_components" : [
            {
               "long_name" : "Savinovka Stantion", 
               "short_name" : "Savinovka Stantion", 
               "types" : [ "establishment" ]
            }, 
            {
               "long_name" : "Kirov", 
               "short_name" : "Kirov", 
               "types" : [ "locality", "political" ]
            }, 
            {
               "long_name" : "Kirov Oblast", 
               "short_name" : "Kirov Oblast", 
               "types" : [ "administrative_area_level_1", "political" ]
            }, 
            {
               "long_name" : "Russian Federation", 
               "short_name" : "RU", 
               "types" : [ "country", "political" ]
            }
         ], 
         "formatted_address" : "Savinovka Stantion, Kirov, Kirov Oblast, Russian Federation", 
         "geometry" : {
            "location" : {
               "lat" : 58.59392, 
               "lng" : 49.636713
            }, 
            "location_type" : "APPROXIMATE", 
            "viewport" : {
               "northeast" : {
                  "lat" : 58.5952689802915, 
                  "lng" : 49.6380619802915
               }, 
               "southwest" : {
                  "lat" : 58.5925710197085, 
                  "lng" : 49.6353640197085
               }
            }
         }, 
         "types" : [ "establishment" ]
      }
   ], 
   "status" : "OK"
}
*/
	}
	
	/**
	 * Checks the status and then picks the best result by type priority. It reads that result's
	 * street, number, city and country from address_components and writes them, with the
	 * coordinates, to the bean.
	 */
	public static void extractMainAddress(final LocAddressBeanImpl lab, final JSONObject jsonObj, 
			 final boolean alsoFillCoordinates, final String url, final String prefix, 
			 final int locAddressSource) throws JSONException, IOException {

		// A missing status throws JSONException. error_message falls back to "" when the response
		// has none.
		final String status = jsonObj.getString("status");
		final String error_message = jsonObj.optString("error_message", "");
		// ZERO_RESULTS is not an error: the counts become 0 and nothing else is written.
		if("ZERO_RESULTS".equals(status)) {
			lab.setNumberOfResults(0, 0);
			return; // zero results
		}
		if("OVER_QUERY_LIMIT".equals(status)) {
			String mes = ("OVER_QUERY_LIMIT");
			// The known daily-quota message is reduced to "[daily limit]". Any other message is
			// put in brackets, so an empty one yields "OVER_QUERY_LIMIT []".
			if("You have exceeded your daily request quota for this API.".equals(error_message)) {
				mes += " [daily limit]";
			} else {
				mes += " [" + error_message + "]";
			}
			throw new IOException(mes);
		}
		// Every other non-OK status throws a RuntimeException rather than an IOException, so
		// callers that only handle IOException will not catch it.
		if(!"OK".equals(status)) {
			L.warn("bad json status ["+status+"]");
			throw new RuntimeException("bad json status ["+status+"]");
		}

		final JSONArray results = jsonObj.getJSONArray("results");

		String streetName = "";
		String streetNumber = "";
		String countryName = "";
		String cityName = "";

		// The order of this array is the priority: street_address beats route, which beats
		// airport, and so on down to establishment.
		int numberOfResults = 0;
		String[] recognizedTypes = new String[] {
			"street_address",
			"route",
			"airport",
			"bus_station",
			"transit_station",
			"establishment",
		};

		// Slot j keeps the first result whose types contain recognizedTypes[j]. The break files
		// each result once, under its highest-priority type. In the sample below, result 0 goes to
		// slot 1 (route), result 1 to slot 3 (bus_station) and result 2 to slot 5 (establishment),
		// so the count is 3.
		JSONObject[] foundObjects = new JSONObject[recognizedTypes.length];
		for(int i=0; i<results.length(); i++) {
			final JSONObject resObj = results.getJSONObject(i);
			final JSONArray types = resObj.getJSONArray("types");
			for(int j=0; j<recognizedTypes.length; j++) {
				if(isStringInArray(recognizedTypes[j], types)) {
					numberOfResults ++;
					if(foundObjects[j]==null) foundObjects[j] = resObj;
					break;
				}
			}
		}

		lab.setNumberOfResults(numberOfResults, results.length());
		
		JSONObject addressObj = null;
		// The first non-null slot is the highest-priority match. In the sample this is result 0,
		// the route.
		for(int i=0; i<foundObjects.length; i++) {
			if(foundObjects[i]!=null) {
				addressObj = foundObjects[i];
				break;
			}
		}

		// No recognized type: the counts are already written, but no address or coordinates are
		// set. The method returns without throwing.
		if(addressObj==null) {

			L.warn("Cannot find address in jsonObj");
			L.warn("jsonObj: "+jsonObj);
			L.warn("url: "+url);

			return; // warning
		}

		final JSONObject addressLocationObj = addressObj.getJSONObject("geometry").getJSONObject("location");
		double latitude = addressLocationObj.getDouble("lat");
		double longitude = addressLocationObj.getDouble("lng");

		final JSONArray components = addressObj.getJSONArray("address_components");
		// When several components share a type, the last one wins. A single component can set more
		// than one field if its types overlap.
		for(int j=0; j<components.length(); j++) {
			final JSONObject comp = components.getJSONObject(j);
			final JSONArray compTypes = comp.getJSONArray("types");
			final String longName = comp.getString("long_name");

			final boolean isStreetNumber = isStringInArray("street_number", compTypes);
			final boolean isStreetName = isStringInArray("route", compTypes);
			final boolean isCityName = isStringInArray("locality", compTypes);
			final boolean isCountryName = isStringInArray("country", compTypes);

			if(isStreetNumber) streetNumber = longName;
			if(isStreetName) streetName = longName;
			if(isCityName) cityName = longName;
			if(isCountryName) countryName = longName;
		}

		// no prefix here!
		String humanAddress = streetName;

		// Gives "street number", or the street alone when there is no number. It is built before
		// abbreviation, so it keeps the full street wording.
		if(streetNumber.length()>0) humanAddress += " "+streetNumber;

		streetName = replaceShortNames(streetName);
		
		if(cityName==null) cityName = "";
		if(countryName==null) countryName = "";
		lab.setResolvedAddressInfo(countryName, cityName, streetName, streetNumber, humanAddress);

		if(alsoFillCoordinates) lab.setResolvedLocInfo(latitude, longitude);
	}

	/**
	 * Does not check for OK itself; it relies on the main pass having already rejected bad
	 * statuses. Every result is appended, and isNonGeneralPoi is true when any recognized type is
	 * present.
	 */
	public static void extractAllAddresses(final LocAddressBeanImpl lab, final JSONObject jsonObj, 
			 final boolean alsoFillCoordinates, final String url, final String prefix, 
			 final int locAddressSource) throws JSONException, IOException {

		final String status = jsonObj.getString("status");
		// A ZERO_RESULTS response appends nothing.
		if("ZERO_RESULTS".equals(status)) return;

		final JSONArray results = jsonObj.getJSONArray("results");

		String[] recognizedTypes = new String[] {
			"street_address",
			"route",
			"airport",
			"bus_station",
			"transit_station",
			"establishment",
		};

		for(int i=0; i<results.length(); i++) {
			final JSONObject resObj = results.getJSONObject(i);
			final JSONArray types = resObj.getJSONArray("types");
			boolean isNonGeneralPoi = false;
			for(int j=0; j<recognizedTypes.length; j++) {
				if(isStringInArray(recognizedTypes[j], types)) {
					isNonGeneralPoi = true;
					break;
				}
			}
			
			final JSONObject addressObj = resObj;

			final JSONObject addressLocationObj = addressObj.getJSONObject("geometry").getJSONObject("location");
			double latitude = addressLocationObj.getDouble("lat");
			double longitude = addressLocationObj.getDouble("lng");

			String countryName = null;
			String cityName = null;

			final JSONArray components = addressObj.getJSONArray("address_components");
			for(int j=0; j<components.length(); j++) {
				final JSONObject comp = components.getJSONObject(j);
				final JSONArray compTypes = comp.getJSONArray("types");
				final String longName = comp.getString("long_name");

				final boolean isCityName = isStringInArray("locality", compTypes);
				final boolean isCountryName = isStringInArray("country", compTypes);

				if(isCityName) cityName = longName;
				if(isCountryName) countryName = longName;
			}

			if(cityName==null) cityName = "";
			if(countryName==null) countryName = "";

			// Unlike the main pass, the list entry uses the service's full formatted_address with
			// the prefix in front.
			String humanAddress = addressObj.getString("formatted_address");

			humanAddress = prefix + humanAddress;
			
			LocAddressBeanFixed labfixed = new LocAddressBeanFixed(latitude, longitude, 
					humanAddress/* full address */, 
					isNonGeneralPoi, locAddressSource, 
					countryName, 
					cityName);
			
			final LocSourceBean lsb = lab.deviceLsb;
			if(lsb!=null) labfixed.distanceToDeviceLocation = distanceBetween(lsb.getLatitude(), lsb.getLongitude(), labfixed.getLatitude(), labfixed.getLongitude());

			lab.allResultsTempList.add(labfixed);
		}
	}

	/**
	 * Exact, case-sensitive comparison against every element. An empty array gives false.
	 */
	private static boolean isStringInArray(final String value, final JSONArray arr) throws JSONException {
		for(int j=0; j<arr.length(); j++) {
			if(value.equals(arr.getString(j))) return true;
		}
		return false;
	}

	/**
	 * Defaults postDataString to null.
	 */
	public static String loadContentAsString(final String errorChannel, final ICommunicator communicator, final String url, final boolean useHTTPProxy) throws IOException {
		return loadContentAsString(errorChannel, communicator, url, null, useHTTPProxy);
	}

	/**
	 * Defaults to no POST data and no proxy.
	 */
	public static String loadContentAsString(final String errorChannel, final ICommunicator communicator, final String url) throws IOException {
		return loadContentAsString(errorChannel, communicator, url, null, false);
	}

	/**
	 * Defaults useHTTPProxy to false.
	 */
	public static String loadContentAsString(final String errorChannel, final ICommunicator communicator, final String url, final String postDataString) throws IOException {
		return loadContentAsString(errorChannel, communicator, url, postDataString, false);
	}

	/**
	 * Sets up a text-response request on the shared protocol, tagged with errorChannel. The
	 * content is read from pack.r once doProcessRequest returns. The request method stays GET even
	 * when postDataString is set.
	 */
	public static String loadContentAsString(final String errorChannel, final ICommunicator communicator, final String url, final String postDataString, final boolean useHTTPProxy) throws IOException {
		final CommonRequestPack pack = new CommonRequestPack(url, RequestMethod.GET);
		pack.postDataString = postDataString;
		pack.ownServerProtocol = true;
		pack.setResponseIsText(null);
		pack.logOnlySummaryForResponse = true;
		pack.useHTTPProxy = useHTTPProxy;
		pack.errorChannel = errorChannel;

		// Proxied requests log the full response instead of just a summary.
		if(useHTTPProxy) pack.logOnlySummaryForResponse = false;

		communicator.doProcessRequest(pack);
		return pack.r.content;
	}
	
	/**
	 * Android's Location.distanceBetween writes the distance in meters to res[0]. A one-element
	 * array asks for the distance only, without bearings.
	 */
	public static float distanceBetween(final double startLatitude, final double startLongitude, final double endLatitude, final double endLongitude) {
		final float[] res = new float[1];
		Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, res);
		return res[0];
	}

}
