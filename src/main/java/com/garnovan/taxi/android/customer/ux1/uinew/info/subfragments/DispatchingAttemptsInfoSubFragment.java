/*
 * Shows one car count for an order being dispatched: while the order is on the market it shows the
 * total car count under the on-market label, otherwise the nearby car count under the nearby
 * label, each falling back to N/A when the server info has none.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderServerInfo;

public class DispatchingAttemptsInfoSubFragment extends AbstractInfoSubFragment {

	public DispatchingAttemptsInfoSubFragment(SingletonsHolder singletonsHolder) {
		super(singletonsHolder, R.layout.pancake_dispatching_attempts_fragment);
	}

	@Override
	public void refresh() {

		LocalOrderServerInfo lsi = model.getLocalOrderServerInfo();
		boolean inDispatching = lsi.isOrderOnMarket();
		lsi.getDispatchingAttempts();
		String ser2 = lsi.getDispatchingTotalCars();
		String ser3 = lsi.getDispatchingNearbyCars();

		// Null counts become N/A before the branch, so the count TextView always gets text.
		if (ser2 == null) {
			ser2 = "N/A";
		}

		if (ser3 == null) {
			ser3 = "N/A";
		}

		if (inDispatching) {
			((TextView) this.view.findViewById(R.id.textViewCarsCountLabel)).setText(R.string.infobar_dispatching_near_cars_on_market_label);
			((TextView) this.view.findViewById(R.id.textViewCarsCount)).setText(ser2);
		}
		else {
			((TextView) this.view.findViewById(R.id.textViewCarsCountLabel)).setText(R.string.infobar_dispatching_near_cars_nearby_label);
			((TextView) this.view.findViewById(R.id.textViewCarsCount)).setText(ser3);
		}

	}
}
