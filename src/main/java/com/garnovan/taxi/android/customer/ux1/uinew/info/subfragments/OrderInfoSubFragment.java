/*
 * Shows the order's pickup and destination addresses and the route distance. showView resets the
 * distance to N/A and fills both addresses once; refresh only retries the distance, which is
 * written the first time a route exists and then left alone until the next showView.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;

public class OrderInfoSubFragment extends AbstractInfoSubFragment {

	/**
	 * True once a route distance has been written; showView clears it so a new showing writes the
	 * distance again.
	 */
	public boolean isRouteDistanceDisplyed;

	// -------------------------------------------------------------------------

	public OrderInfoSubFragment(SingletonsHolder singletonsHolder) {
		super(singletonsHolder, R.layout.pancake_order_details_fragment);
	}

	// -------------------------------------------------------------------------

	@Override
	public void showView() {
		isRouteDistanceDisplyed = false;

		((TextView) view.findViewById(R.id.txtInfoOrderDistance)).setText("N/A");

		fillFromToFields();
		showDistance();

	}

	// -------------------------------------------------------------------------

	@Override
	public void refresh() {
		super.refresh();
		showDistance();
	}

	// -------------------------------------------------------------------------

	private void fillFromToFields() {
		String s;

		s = model.getLocalOrderServerInfo().getAddressFrom();
		// Null or whitespace-only addresses, e.g. "  ", show as N/A.
		if ((s == null) || (s.trim().equals(""))) {
			s = "N/A";
		}
		((TextView) view.findViewById(R.id.txtInfoOrderFrom)).setText(s);

		s = model.getLocalOrderServerInfo().getAddressTo();
		if ((s == null) || (s.trim().equals(""))) {
			s = "N/A";
		}
		((TextView) view.findViewById(R.id.txtInfoOrderTo)).setText(s);

	}

	// -------------------------------------------------------------------------

	private void showDistance() {
		if (!isRouteDistanceDisplyed) {
			// Without a route the N/A placeholder stays and the next refresh tries again.
			if (model.getLocalOrderServerInfo().getRoute() != null) {
				((TextView) view.findViewById(R.id.txtInfoOrderDistance)).setText(model.getLocalOrderServerInfo().getRoute().getDistance());
				isRouteDistanceDisplyed = true;
			}
		}
	}

}
