/*
 * Shows the model's trip timer: showView sets the travelling label, and refresh writes the timer
 * as two-digit minutes and seconds, or N/A when there is none.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;

public class TripTimerInfoSubFragment extends AbstractInfoSubFragment {

	/**
	 * Initialized after the super constructor has stored singletonsHolder, so the reference is
	 * available here.
	 */
	private GetString getString = singletonsHolder.getString;

	private TextView tvTimer;

	// -------------------------------------------------------------------------

	public TripTimerInfoSubFragment(SingletonsHolder singletonsHolder) {
		super(singletonsHolder, R.layout.pancake_dispatching_fragment);
	}

	// -------------------------------------------------------------------------

	@Override
	protected void createView() {
		super.createView();
		this.tvTimer = (TextView) view.findViewById(R.id.txtDispatchingOrderInfoTimer);
	}

	// -------------------------------------------------------------------------

	@Override
	public void showView() {
		super.showView();
		((TextView) this.view.findViewById(R.id.txtTimerLabel)).setText(getString.getStringByID(R.string.infobar_travelling_timer_label));
	}

	// -------------------------------------------------------------------------

	@Override
	public void refresh() {
		super.refresh();

		String formated;

		// A null timer shows N/A; otherwise e.g. 3725 gives 62:05, since minutes are not capped at
		// 59.
		if (model.getTripTimer() == null) {
			tvTimer.setText("N/A");
		}
		else {
			long timer = model.getTripTimer().getTimerLong();
			formated = String.format("%02d:%02d", timer / 60, timer % 60);
			tvTimer.setText(formated);
		}

	}
}
