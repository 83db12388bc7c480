/*
 * Shows one long toast at a time, with a custom layout, an icon and an HTML-formatted message.
 * Each public show method inflates a fresh toast, fills its icon and text, and passes it to
 * showToastImpl. showToastImpl cancels the previous toast held in lastDisplayedToast before
 * showing the new one, and hideToast cancels and forgets it. The field is per instance, so toasts
 * replace each other only when shown through the same ShowToast.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.R;

public class ShowToast {

	private Toast lastDisplayedToast;

	@Inject
	private GetString getString;

	// Public methods
	public void ShowToastWithStringID(Context context, int stringID) {
		Toast toast = createToast(R.layout.toast_custom_view);

		ImageView imageToast = (ImageView) toast.getView().findViewById(R.id.imgToastIcon);
		TextView messageToast = (TextView) toast.getView().findViewById(R.id.txtToastMessage);

		imageToast.setImageResource(R.drawable.icon_toast);
		// getStringByID returns null for ids of zero or below, which leaves the message text
		// empty.
		messageToast.setText(getString.getStringByID(stringID));

		showToastImpl(toast);
	}

	public void ShowToastWithStringIDAndPlaySound(int stringID, String audioPath) {
		Toast toast = createToast(R.layout.toast_custom_view);

		ImageView imageToast = (ImageView) toast.getView().findViewById(R.id.imgToastIcon);
		TextView messageToast = (TextView) toast.getView().findViewById(R.id.txtToastMessage);

		imageToast.setImageResource(R.drawable.icon_toast);
		messageToast.setText(getString.getStringByID(stringID));

		showToastImpl(toast);
		// The sound starts right after the toast is shown; a bad path is only logged inside
		// playSound.
		PlaySound.playSound(audioPath);
	}

	public void ShowToastWithString(String msg) {
		Toast toast = createToast(R.layout.toast_custom_view);

		ImageView imageToast = (ImageView) toast.getView().findViewById(R.id.imgToastIcon);
		TextView messageToast = (TextView) toast.getView().findViewById(R.id.txtToastMessage);

		imageToast.setImageResource(R.drawable.icon_toast);
		messageToast.setText(Html.fromHtml(msg));

		showToastImpl(toast);
	}

	public void hideToast() {
		hideToastImpl();
	}

	// Private methods
	private Toast createToast(int toastLayout) {
		Toast toast = new Toast(OmgApplication.getContext());
		// The layout is inflated from the application context with no parent view.
		toast.setView(LayoutInflater.from(OmgApplication.getContext()).inflate(toastLayout, null));
		toast.setDuration(Toast.LENGTH_LONG);
		return toast;
	}

	private void showToastImpl(Toast toast) {
		// Cancelling first means an earlier toast still shown or queued is removed instead of
		// delaying this one.
		try {
			// hide last toast if any
			hideToast();
			// save toast
			this.lastDisplayedToast = toast;
			// and show it
			this.lastDisplayedToast.show();
		} catch (Throwable x) {
			L.warn("x in showToastImpl");
		}
	}

	private void hideToastImpl() {
		try {
			if (this.lastDisplayedToast != null) {
				this.lastDisplayedToast.cancel();
				// Clearing the field makes a second hide a no-op.
				this.lastDisplayedToast = null;
			}
		} catch (Throwable x) {
			L.warn("x in hideToastImpl");
		}
	}
}
