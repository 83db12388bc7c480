/*
 * Displays the dispatching timer from the model as two-digit minutes and seconds, caching the
 * timer TextView once in createView so each refresh only reformats it; with no timer the text is
 * cleared.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import android.widget.TextView;

import com.garnovan.core.lib.api_impl.timers.TimerDefinition;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;

public class DispatchingTimerInfoSubFragment extends AbstractInfoSubFragment {

	private TextView txtTimer;

	// -------------------------------------------------------------------------

	public DispatchingTimerInfoSubFragment(SingletonsHolder singletonsHolder) {
		super(singletonsHolder, R.layout.pancake_dispatching_fragment);
	}

	@Override
	protected void createView() {
		super.createView();
		this.txtTimer = (TextView) view.findViewById(R.id.txtDispatchingOrderInfoTimer);
	}

	// -------------------------------------------------------------------------

	@Override
	public void refresh() {
		super.refresh();
		updateTimer();
	}

	// -------------------------------------------------------------------------

	private void updateTimer() {
		String formated;
		TimerDefinition td = this.model.getDispatchingTimer();

		if (td == null) {
			this.txtTimer.setText("");
		}
		else {
			Long timerL = td.getTimerLong();

			// A timer that exists but has no value shows as 00:00 rather than blank.
			if (timerL == null) {
				timerL = 0L;
			}

			// Example: 125 gives 125 / 60 = 2 and 125 % 60 = 5, printed as 02:05.
			formated = String.format("%02d:%02d", timerL / 60, timerL % 60);
			this.txtTimer.setText(formated);
		}

	}

}
