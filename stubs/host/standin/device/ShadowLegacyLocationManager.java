/*
 * Stand-in for the device's location service where Robolectric's SDK 35 differs from a device
 * that runs an app with the manifest's target SDK (22): such a device still takes the old
 * GpsStatus listeners, which SDK 35 refuses only for apps that target Android 11 or later.
 * Registered for every run in robolectric.properties; the rest is Robolectric's location service.
 */
package standin.device;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowLegacyLocationManager extends ShadowLocationManager {

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		// nothing kept: the listeners get no GpsStatus events here
	}
}
