/*
 * Stand-in for the device's ViewFlipper/ViewAnimator page index: Robolectric's own shadow keeps
 * any index it is given, while the platform wraps an index past the last child to the first one
 * (and a negative one to the last). The app's order information pages rely on that wrap
 * (GenericInfoFragment.showView shows page 2 of a one-page flipper). Registered for every run in
 * robolectric.properties.
 */
package standin.device;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

@Implements(ViewAnimator.class)
public class ShadowFlipper extends ShadowViewAnimator {

	@Implementation
	@Override
	protected void setDisplayedChild(int whichChild) {
		int count = ((ViewGroup) realView).getChildCount();
		super.setDisplayedChild(whichChild >= count ? 0 : whichChild < 0 ? count - 1 : whichChild);
	}
}
