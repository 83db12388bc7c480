/*
 * Shows a waiting timer, preferring the model's waiting-charging timer and falling back to the
 * waiting-client timer. refresh updates the label first, using the charging text while that timer
 * exists, then the timer text and colour. Only the fallback timer alerts: at 30 or below it blinks
 * between two colours and plays a sound once, re-armed when the value rises above 30 or the
 * charging timer takes over.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import android.widget.TextView;

import com.garnovan.core.lib.api_impl.timers.TimerDefinition;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.PlaySound;

public class WaitClientTimerInfoSubFragment extends AbstractInfoSubFragment {

	private GetString getString = singletonsHolder.getString;

	private TextView tvTimer;

	/**
	 * Flipped on each alert refresh so consecutive refreshes alternate colours.
	 */
	boolean blinkingFlag;
	/**
	 * Starts true so the first alert plays the sound; cleared after playing and set again only in
	 * the non-alert branch.
	 */
	boolean soundFlag = true;
	/**
	 * Starts at 0, which no string resource ID takes, so the first refresh always writes the
	 * label; later refreshes skip the write unless the label changes.
	 */
	private int lastSetLabelId;

	private int colorAlert1;
	private int colorAlert2;
	private int colorDefault;

	// -------------------------------------------------------------------------

	public WaitClientTimerInfoSubFragment(SingletonsHolder singletonsHolder) {
		super(singletonsHolder, R.layout.pancake_dispatching_fragment);
	}

	// -------------------------------------------------------------------------

	@Override
	protected void createView() {
		super.createView();
		this.tvTimer = (TextView) view.findViewById(R.id.txtDispatchingOrderInfoTimer);

		// Colours are resolved once here so each refresh only passes ints to setTextColor.
		colorAlert1 = ctx.getResources().getColor(R.color.color_wait_client_timer_alert_1);
		colorAlert2 = ctx.getResources().getColor(R.color.color_wait_client_timer_alert_2);
		colorDefault = ctx.getResources().getColor(R.color.color_wait_client_timer_default);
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

		boolean isChargingTimer = true;

		TimerDefinition timerdef = model.getWaitingChargingTimer();

		if (timerdef == null) {
			isChargingTimer = false;
			timerdef = model.getWaitingClientTimer();
		}

		if (timerdef == null) {
			tvTimer.setTextColor(colorDefault);
			tvTimer.setText("N/A");
		}
		else {

			long timer = timerdef.getTimerLong();

			int color;

			// Example: the fallback timer at 20 alerts; the charging timer at 20 does not, and it
			// resets soundFlag.
			if (timer <= 30 && !isChargingTimer) {

				// zostało 30 sekund lub mniej czekania na klienta: miganie i
				// jednorazowy dźwięk
				if (blinkingFlag) {
					color = colorAlert1;
				}
				else {
					color = colorAlert2;
				}

				blinkingFlag = !blinkingFlag;
				if (soundFlag) {
					soundFlag = false;
					PlaySound.playSound("sounds/alert.mp3");
				}
			}
			else {
				color = colorDefault;
				soundFlag = true;
			}

			String formated = String.format("%02d:%02d", timer / 60, timer % 60);
			tvTimer.setTextColor(color);
			tvTimer.setText(formated);

		}

	}

	// -------------------------------------------------------------------------

	private void updateLabel() {
		int labelId = R.string.infobar_on_start_timer_label;
		if (model.getWaitingChargingTimer() != null) {
			labelId = R.string.infobar_on_start_timer_ping_label;
		}

		if (lastSetLabelId != labelId) {
			lastSetLabelId = labelId;
			((TextView) this.view.findViewById(R.id.txtTimerLabel)).setText(getString.getStringByID(lastSetLabelId));
		}

	}

}
