/*
 * Extends IFragment with the chained setup calls an info fragment needs: its pages, its indicator
 * container and its visible states.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info;

import android.view.ViewGroup;

import com.garnovan.taxi.android.lib.ui.IFragment;

public interface IInfoFragment extends IFragment {
	IInfoFragment init(IInfoSubFragment...fragments);
	IInfoFragment setIndicatorHost(ViewGroup indicatorHost);
	IInfoFragment setVisibleStates(String... states);
}
