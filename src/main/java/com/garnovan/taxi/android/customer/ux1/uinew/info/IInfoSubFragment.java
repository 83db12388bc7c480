package com.garnovan.taxi.android.customer.ux1.uinew.info;

import com.garnovan.taxi.android.lib.ui.IFragment;

public interface IInfoSubFragment extends IFragment {
	// Tag may hold "map_center" and "map_zoom" values for the map when this page is shown
	Object getViewTag();
	/**
	 * Used to find which sub fragment owns the flipper's current child.
	 */
	boolean isSameView(Object view);
}
