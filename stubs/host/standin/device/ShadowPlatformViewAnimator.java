/*
 * Stand-in for the device's ViewAnimator (the base of ViewFlipper): Robolectric's own shadow keeps
 * any index given to setDisplayedChild, while the platform wraps an index past the last child to
 * the first, which the app's order information pages rely on. This shadow implements nothing, so
 * that the platform's own code runs. Registered for every run in robolectric.properties.
 */
package standin.device;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class ShadowPlatformViewAnimator extends ShadowViewGroup {
}
