/*
 * Shows the assigned driver's name, car registration number, rating, picture and e-payment icon,
 * plus a voice-message button. createView caches the child views and wires both images to one
 * click listener; refresh fills text, icons and rating from the local order server info, then
 * reloads the picture only when its URL changed since the last load. Clicking the picture opens
 * the driver details dialog, and clicking the voice icon toggles the voice-message panel flag in
 * the model and forces a notify.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderDispatchedDriverInfo;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverInfo;
import com.garnovan.taxi.customer.lib.DialogType;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public class DriverInfoSubFragment extends AbstractInfoSubFragment {

	private ICommonHelper commonHelper;
	private IDialogManager dialogManager;

	private ImageView imageViewDriverPicture;
	private ImageView imageViewVoiceMessage;
	private RatingBar driverRating;
	private View progressBarDriverPicture;

	// -------------------------------------------------------------------------

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};

	/**
	 * Holds the last URL handed to the image fetcher. Its non-null start means a first refresh
	 * with a null URL still reaches the load branch, since only a null-to-null or equal pair is
	 * skipped.
	 */
	private String lastLoadUrl = "asdf";

	// -------------------------------------------------------------------------

	public DriverInfoSubFragment(SingletonsHolder singletonsHolder) {
		super(singletonsHolder, R.layout.pancake_driver_name_fragment);

		this.commonHelper = singletonsHolder.commonHelper;
		this.dialogManager = singletonsHolder.dialogManager;
	}

	// -------------------------------------------------------------------------

	@Override
	protected void createView() {
		super.createView();

		imageViewDriverPicture = (ImageView) view.findViewById(R.id.imageViewDriverPicture);
		imageViewVoiceMessage = (ImageView) view.findViewById(R.id.imageViewVoiceMessage);
		driverRating = (RatingBar) view.findViewById(R.id.ratingDriver);
		progressBarDriverPicture = view.findViewById(R.id.progressBarDriverPicture);

		imageViewDriverPicture.setOnClickListener(clickListener);
		imageViewVoiceMessage.setOnClickListener(clickListener);

		// Hidden until updateDriverDetails finds voice messaging available.
		imageViewVoiceMessage.setVisibility(View.GONE);

		// wysokość ratingu dopasowana do wysokości ikonki gwiazdki
		{
			// The params are reassigned through setLayoutParams so the changed height is applied.
			ViewGroup.LayoutParams lp = driverRating.getLayoutParams();
			lp.height = U.deprecated_getDrawable(ctx, R.drawable.rating_icon_pancake_1).getMinimumHeight();
			driverRating.setLayoutParams(lp);
		}

	}

	// -------------------------------------------------------------------------

	@Override
	public void refresh() {
		super.refresh();

		updateDriverDetails();
		updateDriverPicture();

	}

	// -------------------------------------------------------------------------

	private void updateDriverDetails() {

		// zapuszczanie voice messaging
		{
			// Voice icon visibility is recomputed on every refresh from
			// U.isVoiceMessagingAvailable.
			boolean voiceMessagingOn = U.isVoiceMessagingAvailable(model);

			if (voiceMessagingOn) {
				imageViewVoiceMessage.setVisibility(View.VISIBLE);
			}
			else {
				imageViewVoiceMessage.setVisibility(View.GONE);
			}

			// A dev constant decides whether the e-payment icon is shown at all; its image is
			// chosen further down from driverCanUseEpayment.
			if (!DevConstants.hideEpaymentStatusIcon) {
				this.view.findViewById(R.id.imageViewEpaymentAccepted).setVisibility(View.VISIBLE);
			}
			else {
				this.view.findViewById(R.id.imageViewEpaymentAccepted).setVisibility(View.GONE);
			}
		}

		// jakie ustawiamy nazwisko, taksuwkê i ratingi kierowcy
		{
			LocalOrderDispatchedDriverInfo localOrderDispatchedDriverInfo = model.getLocalOrderServerInfo().getDispatchedDriverInfo();
			LocalDriverInfo localDriverInfo = model.getLocalOrderServerInfo().getLocalDriverInfo();
			// These defaults mean missing driver info yields an empty name and number and a zero
			// rating.
			String driverName = "";
			String carRegistrationNumber = "";
			float averageRating = 0;

			if (localDriverInfo != null) {
				driverName = localDriverInfo.getDriverName();
				carRegistrationNumber = localOrderDispatchedDriverInfo.getCarRegistrationNumber();
				averageRating = localDriverInfo.getAverageRating();

				if (driverName == null) {
					driverName = "";
				}

				if (carRegistrationNumber == null) {
					carRegistrationNumber = "";
				}

				// A negative rating, e.g. -1, is shown as 2.5 stars.
				if (averageRating < 0) {
					averageRating = (float) 2.5;
				}
			}

			((TextView) view.findViewById(R.id.txtDriverName)).setText(driverName);
			((TextView) view.findViewById(R.id.txtDriverNameCarNumber)).setText(carRegistrationNumber);
			driverRating.setRating(averageRating);
		}

		// ustawiaæ ikonkê w zale¿noci, czy mo¿na p³aciæ kart¹
		{
			// The icon's image follows driverCanUseEpayment whether or not the dev constant hid
			// it.
			boolean isEPaymentEnabled = model.getLocalOrderServerInfo().driverCanUseEpayment();

			if (isEPaymentEnabled) {
				((ImageView) view.findViewById(R.id.imageViewEpaymentAccepted)).setImageResource(R.drawable.icon_driver_info_epayment_accepted);
			}
			else {
				((ImageView) view.findViewById(R.id.imageViewEpaymentAccepted)).setImageResource(R.drawable.icon_driver_info_epayment_not_accepted);
			}

		}
	}

	// -------------------------------------------------------------------------

	private void updateDriverPicture() {

		String url = null;

		if (model.getLocalOrderServerInfo() != null) {
			url = model.getLocalOrderServerInfo().getDriverPictureUrl();
		}

		// Reload only when the URL changed: null then null, or equal strings, are skipped; any
		// other pair, such as a URL turning null, calls loadImage again, passing the no-image
		// drawable in both drawable slots.
		if ((lastLoadUrl == null) && (url == null))
			; // nic nie zmienione
		else if ((lastLoadUrl != null) && (lastLoadUrl.equals(url)))
			; // nic nie zmienione
		else { // co¶ siê zmieni³o

			lastLoadUrl = url;

			singletonsHolder.imageFetcher.loadImage(url, imageViewDriverPicture, R.drawable.icon_profile_noimage, R.drawable.icon_profile_noimage, progressBarDriverPicture);
		}

	}

	// -------------------------------------------------------------------------

	private void implonClick(View v) {
		// Both images share one listener, so the clicked view is matched by identity.
		if (v == imageViewDriverPicture) {
			dialogManager.showDialog(null, DialogType.TAXI_DRIVER_DETAILS);
		}
		else if (v == imageViewVoiceMessage) {
			boolean isRecordVoicePanelDisplayed = model.getVoiceMessagesPanelDisplayed();
			// Flips the panel flag in the model, then calls U.forceNotify, leaving the panel's
			// display to whatever reads that flag.
			model.setVoiceMessagesPanelDisplayed(!isRecordVoicePanelDisplayed);
			U.forceNotify();
		}
	}

	// -------------------------------------------------------------------------

}
