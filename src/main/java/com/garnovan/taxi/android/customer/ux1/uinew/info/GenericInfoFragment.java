/*
 * Hosts IInfoSubFragment pages in a ViewFlipper that the user switches with fling gestures, and
 * adds a dot indicator to an optional external container. Sub fragments are supplied by init,
 * given the flipper as host when the view is created, and then shown and refreshed together with
 * this fragment. When the displayed page changes, through a fling or through showView in the
 * dispatching-nearby state, the matching sub fragment is refreshed. The map center mode and zoom
 * parsed from that page's view tag are then applied.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.flipper.FlingGestureDetector;
import com.garnovan.taxi.android.customer.ux1.uinew.flipper.FlipperIndicator;
import com.garnovan.taxi.android.customer.ux1.uinew.flipper.IFlipperIndicator;
import com.garnovan.taxi.android.customer.ux1.uinew.flipper.IFlipperSwitchViews;
import com.garnovan.taxi.android.lib.ui.BaseFragment;
import com.garnovan.taxi.android.utils.ViewTagParser;
import com.garnovan.taxi.customer.lib.MapCenterMode;

import java.util.ArrayList;
import java.util.Arrays;

public class GenericInfoFragment extends BaseFragment implements IInfoFragment {

	private SingletonsHolder singletonsHolder;

	protected Model model;

	private ViewFlipper flipper;
	/**
	 * Filled by init. This order is the order in which initFlipperImpl hosts the pages and in
	 * which syncUIForCurrentView searches them.
	 */
	protected ArrayList<IInfoSubFragment> flipperViews = new ArrayList<IInfoSubFragment>();

	private IFlipperIndicator indicator;
	private ViewGroup flipperVisibleIndicator;
	
	private GestureDetector flingEvents;
	
	public GenericInfoFragment(SingletonsHolder singletonsHolder) {
		super(singletonsHolder.activityContext, R.layout.info_flipper_fragment);
		this.singletonsHolder = singletonsHolder;
		this.model = singletonsHolder.model;
		this.indicator = new FlipperIndicator(singletonsHolder.activityContext);
	}

	@Override
	protected void createView() {
		super.createView();

		// Fills the width, while the height follows the content.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		flipper = (ViewFlipper) view.findViewById(R.id.flipperDispatchingMessages);

		initFlipperImpl();
	}

	@Override
	public IInfoFragment setIndicatorHost(ViewGroup flipperVisibleIndicator) {
		this.flipperVisibleIndicator = flipperVisibleIndicator;
		return this;
	}

	@Override
	public IInfoFragment setVisibleStates(String... states) {
		// Appends rather than replaces, so repeated calls add to the states already registered.
		visibleStates.addAll(Arrays.asList(states));
		return this;
	}

	@Override
	public IInfoFragment init(IInfoSubFragment...fragments) {
		// Replaces any earlier list. It must run before the view is created, because
		// initFlipperImpl hosts only the sub fragments already in the list.
		flipperViews.clear();
		flipperViews.addAll(Arrays.asList(fragments));
		return this;
	}

	private void initFlipperImpl() {
		for (IInfoSubFragment fragment:flipperViews) {
			fragment.setHost(flipper);
		}
		
		// FlingGestureDetector receives the flipper and the indicator; its switch callback
		// re-syncs the UI for the page now shown.
		flingEvents = new GestureDetector(ctx, new FlingGestureDetector(ctx, flipper, indicator, null, null, new IFlipperSwitchViews() {
			@Override
			public void OnFliped() {
				syncUIForCurrentView();
			}
		}));

		flipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return flingEvents.onTouchEvent(event);
			}
		});

		// The dot count is read from the flipper's children at this moment, after each sub
		// fragment has been given the flipper as host. Pages added later are not counted.
		indicator
				.setIndicatorsSettings(flipper.getChildCount(), RR.drawable.pancake_dot_inactive, RR.drawable.pancake_dot_active)
				.setActiveID(flipper.getDisplayedChild())
				.getView();
	}
	
	// Refreshes the shown sub fragment and applies the map center/zoom from its view tag
	private void syncUIForCurrentView() {
		IInfoSubFragment subFragment = null;
		for (IInfoSubFragment tmpinfo : flipperViews) {
			if (tmpinfo.isSameView(flipper.getCurrentView())) {
				subFragment = tmpinfo;
				break;
			}
		}

		// When no sub fragment claims the current view, neither the page nor the map is touched.
		if (subFragment != null) {
			subFragment.refresh();

			Object viewTagVal = subFragment.getViewTag();
			if (viewTagVal != null) {
				String centerModest = ViewTagParser.getViewTagValueByKey("map_center", viewTagVal.toString());
				String zoomst = ViewTagParser.getViewTagValueByKey("map_zoom", viewTagVal.toString());

				MapCenterMode centerMode = null;
				// Stays -1 when the tag has no map_zoom or the value fails to parse. A parse error
				// in either value is only logged.
				int zoom = -1;
				
				if (centerModest != null) {
					try {
						centerMode = MapCenterMode.valueOf(centerModest);
					} catch (Throwable x) {
						L.warn("x in MapCenterMode.valueOf(centerModest)", x);
					}
				}
				if (zoomst != null) {
					try {
						zoom = Integer.parseInt(zoomst);
					} catch (Throwable x) {
						L.warn("x in Integer.parseInt(zoomst)", x);
					}
				}

				// Zoom is never applied on its own: without a valid center mode the map is left as
				// it is.
				if (centerMode != null) {
					MainActivityTmp.getMapWrapper().setMapCenterMode(centerMode, zoom);
				}
			}
		}
	}

	@Override
	public void showView() {
		super.showView();
		String stateId = model.getCurrentStateId();

		// Added here and removed in teardown, so each show needs a teardown before the next one.
		if (flipperVisibleIndicator != null) {
			flipperVisibleIndicator.addView(indicator.getView());
		}

		for (IInfoSubFragment info:flipperViews) {
			info.showView();
		}

		//ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY => move first
		if (stateId.equals("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY")) {
			flipper.setDisplayedChild(0);

			indicator.setActiveID(flipper.getDisplayedChild());
			syncUIForCurrentView();
		} else {
			// Any other state opens at index 2 without re-syncing the map. ViewAnimator turns an
			// index at or past the child count into 0, so a fragment with fewer children shows its
			// first one.
			flipper.setDisplayedChild(2);

			indicator.setActiveID(flipper.getDisplayedChild());
		}
	}

	@Override
	public void teardown() {
		super.teardown();
		
		if (flipperVisibleIndicator != null) {
			flipperVisibleIndicator.removeView(indicator.getView());	
		}
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		for (IInfoSubFragment info:flipperViews) {
			info.refresh();
		}
	}
}
