/*
 * Stand-in for the device's ViewAnimator (ViewFlipper) where Robolectric's shadow differs from
 * a device: on a device a child index past either end wraps to the other end (Android's
 * ViewAnimator.setDisplayedChild), Robolectric keeps it as given. Registered for every run in
 * robolectric.properties; the rest is Robolectric's shadow.
 */
package standin.device;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

@Implements(ViewAnimator.class)
public class ShadowWrappingViewAnimator extends ShadowViewAnimator {

	@Implementation
	@Override
	protected void setDisplayedChild(int whichChild) {
		int count = ((ViewGroup) realView).getChildCount();
		super.setDisplayedChild(whichChild >= count ? 0 : whichChild < 0 ? count - 1 : whichChild);
	}
}
