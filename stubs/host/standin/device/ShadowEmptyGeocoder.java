/*
 * Stand-in for the device's geocoder, which has no geocoding service behind it here: it answers
 * every request at once with no addresses, as Robolectric's own shadow does for the requests it
 * covers; Robolectric leaves a search within bounds (which the plain search by name uses on SDK
 * 35) waiting a minute for a service that never answers. The app then finds its addresses through
 * the web geocoding of the backend stand-in. Registered for every run in robolectric.properties.
 */
package standin.device;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

@Implements(Geocoder.class)
public class ShadowEmptyGeocoder {

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
		listener.onGeocode(Collections.<Address>emptyList());
	}

	@Implementation
	protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
			double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
		listener.onGeocode(Collections.<Address>emptyList());
	}
}
