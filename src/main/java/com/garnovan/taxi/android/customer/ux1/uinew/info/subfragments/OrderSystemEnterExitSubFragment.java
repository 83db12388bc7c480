/*
 * Shows the connecting timer under a label fixed at construction: the constructor flag makes
 * createView pick the system-enter or system-exit label text once, and each refresh formats the
 * model's connecting timer as two-digit minutes and seconds.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import android.widget.TextView;

import com.garnovan.core.lib.api_impl.timers.TimerDefinition;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;

public class OrderSystemEnterExitSubFragment extends AbstractInfoSubFragment {

	private TextView txtTimer;
	private TextView textViewTimerLabel;
	/**
	 * Read only in createView, so it has to be set before the view is created, which the
	 * constructor does.
	 */
	private boolean isEnterFragment;

	// -------------------------------------------------------------------------

	public OrderSystemEnterExitSubFragment(SingletonsHolder singletonsHolder, boolean isEnterFragment) {
		super(singletonsHolder, R.layout.pancake_system_enter_exit_fragment);
		this.isEnterFragment = isEnterFragment;
	}

	@Override
	protected void createView() {
		super.createView();

		textViewTimerLabel = (TextView) view.findViewById(R.id.textViewTimerLabel);
		txtTimer = (TextView) view.findViewById(R.id.txtDispatchingOrderInfoTimer);

		if (isEnterFragment) {
			textViewTimerLabel.setText(R.string.infobar_order_system_enter_label);
		}
		else {
			textViewTimerLabel.setText(R.string.infobar_order_system_exit_label);
		}
	}

	// -------------------------------------------------------------------------

	@Override
	public void refresh() {

		String formated = "";

		TimerDefinition td = this.model.getConnectingTimer();

		// With no timer the text is set to empty, and a timer lacking a value shows 00:00.
		if (td != null) {
			Long timerL = td.getTimerLong();

			if (timerL == null) {
				timerL = 0L;
			}

			formated = String.format("%02d:%02d", timerL / 60, timerL % 60);
		}

		txtTimer.setText(formated);
	}

}
