/*
 * Stand-in for the device's TabHost where Robolectric's own shadow differs from a device:
 * Robolectric keeps the tabs in a list of its own, puts their indicators beside the tab widget and
 * never shows a tab's content, while a device shows the chosen tab's content (the favourite and
 * blocked drivers lists). With this shadow the framework's own code runs. Registered for every
 * run in robolectric.properties.
 */
package standin.device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowDeviceTabHost extends ShadowViewGroup {

	/** The tab's indicator and content, as the framework keeps them. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
