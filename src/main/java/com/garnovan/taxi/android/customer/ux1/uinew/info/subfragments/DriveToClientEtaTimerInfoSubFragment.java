/*
 * Shows the ETA timer and its label: refresh sets the label first, picking the delay text when the
 * server info reports the taxi in delay, then the timer, which alternates between two blink
 * colours at 30 or below and shows N/A in the default colour when the model has no ETA timer.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import android.widget.TextView;

import com.garnovan.core.lib.api_impl.timers.TimerDefinition;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;

public class DriveToClientEtaTimerInfoSubFragment extends AbstractInfoSubFragment {

	/**
	 * Field initializers run after the super constructor returns, so singletonsHolder is already
	 * set here.
	 */
	private GetString getString = singletonsHolder.getString;

	/**
	 * Toggled on every refresh while the timer is at or under 30, so successive refreshes
	 * alternate blink1 and blink2.
	 */
	boolean blinkFlag;

	// -------------------------------------------------------------------------

	public DriveToClientEtaTimerInfoSubFragment(SingletonsHolder singletonsHolder) {
		super(singletonsHolder, R.layout.pancake_driving_to_client_eta_fragment);
	}

	// -------------------------------------------------------------------------

	@Override
	public void refresh() {
		super.refresh();
		updateLabel();
		updateTimer();
	}

	// -------------------------------------------------------------------------

	private void updateTimer() {

		int color;

		TimerDefinition timerdef = model.getETATimer();

		if (timerdef == null) {
			((TextView) this.view.findViewById(R.id.txtTimer)).setTextColor(ctx.getResources().getColor(R.color.color_flipper_timer_default));
			((TextView) this.view.findViewById(R.id.txtTimer)).setText("N/A");
		}
		else {
			long timer = timerdef.getTimerLong();

			// At 30 or below, e.g. 25, the colour alternates per call; above 30 it stays default
			// and blinkFlag keeps its last value.
			if (timer <= 30) {
				if (this.blinkFlag) {
					color = R.color.color_flipper_timer_blink1;
				}
				else {
					color = R.color.color_flipper_timer_blink2;
				}

				this.blinkFlag = !this.blinkFlag;
			}
			else {
				color = R.color.color_flipper_timer_default;
			}

			String formated = String.format("%02d:%02d", timer / 60, timer % 60);
			((TextView) this.view.findViewById(R.id.txtTimer)).setTextColor(ctx.getResources().getColor(color));
			((TextView) this.view.findViewById(R.id.txtTimer)).setText(formated);
		}

	}

	// -------------------------------------------------------------------------

	private void updateLabel() {
		int separatedLabelId = R.string.infobar_driving_to_client_timer_label;
		if (model.getLocalOrderServerInfo().isTaxiInDelay()) {
			separatedLabelId = R.string.infobar_driving_to_client_timer_delay_label;
		}

		((TextView) this.view.findViewById(R.id.txtTimerLabel)).setText(getString.getStringByID(separatedLabelId));
	}

}
