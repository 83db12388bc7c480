/*
 * Builds the driver details dialog for the current order. It fills the driver's name, rating,
 * votes, alias, car model, company, ETA, e-payment status and beloved-status icon from the order
 * info held in model. The driver picture is loaded through the shared image fetcher, both when the
 * view is created and again on each refresh. A repeat load is skipped when the picture URL has not
 * changed. The only close button is wired to the shared click listener, which handles it as a back
 * action.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderDispatchedDriverInfo;
import com.garnovan.taxi.android.customer.ux1.uinew.CommonTripReportsHelper;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverInfo;
import com.garnovan.taxi.customer.core_impl.service_proxy.ServiceConstantsCore;
import com.garnovan.taxi.customer.lib.DialogType;

public class DialogDriverInfo extends NormalDialogView {

	/** Lastly loaded url. */
	private String lastLoadUrl = "asdf";

	/** Driver picture image view. */
	private ImageView imageViewDriverPicture;

	/** Progress bar: load driver picture. */
	private View progressBarDriverPicture;

	/**
	 * Constructor.
	 * 
	 * @param aDialogType
	 *            dialog type
	 * @param theFormReceiver
	 *            dialog action listener
	 */
	DialogDriverInfo(SingletonsHolder newSingletonsHolder, int offset, IDialogActionListener theFormReceiver, Context ctx, DialogManager manager, DialogType aDialogType, Object... dialogParams) {
		// Creating the view is left to the superclass, which is expected to call createView below.
		super(newSingletonsHolder, offset, theFormReceiver, ctx, manager, aDialogType, dialogParams);
	}

	@Override
	protected void createView(IDialogActionListener formReceiver, Object... rdp) {
		createViewForDriverDetails(dialogType);
	}

	/**
	 * Creates dialog view for driver details.
	 * 
	 * @param dialogType
	 *        dialog type
	 */
	private void createViewForDriverDetails(DialogType dialogType) {
		int layoutID = R.layout.dialog_driver_details;
		view = LayoutInflater.from(activityContext).inflate(layoutID, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// init fields

		imageViewDriverPicture = (ImageView) view.findViewById(R.id.imageViewDriverPicture);
		progressBarDriverPicture = view.findViewById(R.id.progressBarDriverPicture);

		RatingBar ratingDialogRatingBar = (RatingBar) view.findViewById(R.id.ratingDialogRatingBar);
		TextView driverRatingInfo = (TextView) view.findViewById(R.id.txtDialogDriverRatingDetails);
		TextView txtDialogDriverName = (TextView) view.findViewById(R.id.txtDialogDriverName);
		TextView header = (TextView) view.findViewById(R.id.txtDialogOrderHeader);
		header.setText(getString.getStringByID(R.string.states_dialog_message_order_taxi_comfirmed_header));

		TextView textViewETAMinutes = (TextView) view.findViewById(R.id.textViewETAMinutes);

		TextView txtDialogDriverDetailsNumber = (TextView) view.findViewById(R.id.txtDialogDriverDetailsNumber);
		TextView txtDialogDriverDetailsCarModel = (TextView) view.findViewById(R.id.txtDialogDriverDetailsCarModel);
		TextView txtDialogDriverDetailsCompany = (TextView) view.findViewById(R.id.txtDialogDriverDetailsCompany);

		ImageView imageViewEpaymentAccepted = (ImageView) view.findViewById(R.id.imageViewEpaymentAccepted);
		TextView textViewEpaymentAccepted = (TextView) view.findViewById(R.id.textViewEpaymentAccepted);
		View panelEpaymentAccepted = view.findViewById(R.id.panelEpaymentAccepted);
		
		updateDriverPicture();

		float r = 0.0F;
		String name = null;
		Integer votes = null;
		String alias = null;
		String carModel = null;
		String carReg = null;
		String company = null;
		int originalEta = -1;

		// The dispatched-driver fields are read only inside the driverInfo check. When driverInfo
		// is null, the defaults stay in place: rating 0, no car data, and ETA -1.
		LocalOrderDispatchedDriverInfo taxidriversdata = model.getLocalOrderServerInfo().getDispatchedDriverInfo();
		LocalDriverInfo driverInfo = model.getLocalOrderServerInfo().getLocalDriverInfo();

		if (driverInfo != null) {
			r = driverInfo.getAverageRating();
			name = driverInfo.getDriverName();
			votes = driverInfo.getVotesCount();
			alias = driverInfo.getDriverAlias();
			company = driverInfo.getTaxiCompanyName();
			carModel = taxidriversdata.getCarModel();
			carReg = taxidriversdata.getCarRegistrationNumber();
			originalEta = taxidriversdata.getOriginalEta();
		}
		if (originalEta >= 0) {
			// Integer division by 60, so an originalEta of 330 shows as "5" followed by the time
			// label. A negative value hides the ETA view.
			int etaTime = originalEta / 60;
			String text = etaTime + " " + activityContext.getResources().getString(R.string.common_time_label);
			textViewETAMinutes.setText(text);
			textViewETAMinutes.setVisibility(View.VISIBLE);
		} else {
			textViewETAMinutes.setText("N/A");
			textViewETAMinutes.setVisibility(View.GONE);
		}
		// update UI
		if (r == -1) {
			// A stored rating of -1 is shown as a neutral 2.5. With no driverInfo the rating stays
			// at 0, because it is never -1 in that case.
			r = 2.5F;
		}
		if (name == null) {
			name = "N/A";
		}
		if (votes == null) {
			// Missing vote counts fall back to 1, so the line reads "1 " plus the rating label.
			votes = 1;
		}
		if (alias == null) {
			alias = "";
		}
		if (company == null) {
			company = "";
		}
		if (carModel == null) {
			carModel = "";
		}

		// name
		txtDialogDriverName.setText(name);
		
		// rating info...
		String label = getString.getStringByID(R.string.dialog_driver_details_rating_info).toString();
		String title = "" + votes + " " + label;
		driverRatingInfo.setText(title);

		// rating
		ratingDialogRatingBar.setRating(r);

		// driver alias
		txtDialogDriverDetailsNumber.setText(alias);

		// car model
		txtDialogDriverDetailsCarModel.setText(carModel);

		// taxi company
		txtDialogDriverDetailsCompany.setText(company);

		// fix rating bar height
		ViewGroup.LayoutParams lp = ratingDialogRatingBar.getLayoutParams();

		// The rating bar height is forced to the minimum height of the details-dialog star
		// drawable, so the bar lines up with that image.
		lp.height = U.deprecated_getDrawable(activityContext, R.drawable.rating_icon_details_dialog_0).getMinimumHeight();

		ratingDialogRatingBar.setLayoutParams(lp);
		
		// handle no rating
		if (driverInfo == null) {
			// With no driverInfo, the votes line is hidden, while the bar still shows a rating of
			// 0.
			driverRatingInfo.setVisibility(View.GONE);
		}

		// hide header
		if (dialogType == DialogType.TAXI_DRIVER_DETAILS) {
			// The TAXI_DRIVER_DETAILS type hides the header panel. Other types keep the
			// confirmed-order header set above.
			view.findViewById(R.id.panelHeader).setVisibility(View.GONE);
		}

		boolean isEpaymentAccepted = model.getLocalOrderServerInfo().driverCanUseEpayment();

		if (isEpaymentAccepted) {
			imageViewEpaymentAccepted.setImageResource(R.drawable.icon_driver_info_epayment_accepted);
			textViewEpaymentAccepted.setText(R.string.dialog_driver_details_epayment_accepted);
		} else {
			imageViewEpaymentAccepted.setImageResource(R.drawable.icon_driver_info_epayment_not_accepted);
			textViewEpaymentAccepted.setText(R.string.dialog_driver_details_epayment_not_accepted);
		}
		
		// The DevConstants flag alone decides whether the e-payment panel is shown, whatever the
		// driver's status.
		if (!DevConstants.hideEpaymentStatusIcon) {
			panelEpaymentAccepted.setVisibility(View.VISIBLE);
		} else {
			panelEpaymentAccepted.setVisibility(View.GONE);
		}

        if (model.getLocalOrderServerInfo().getLocalDriverInfo() != null) {
            int beloveStatus = model.getLocalOrderServerInfo().getLocalDriverInfo().getBelovedStatus();
            
            int imageId = CommonTripReportsHelper.getIconForBeloveStatus(beloveStatus);            
            
            ((ImageView) view.findViewById(R.id.imageViewBelovedStatus)).setVisibility(View.VISIBLE);            
            ((ImageView) view.findViewById(R.id.imageViewBelovedStatus)).setImageResource(imageId);
            // The icon is made visible first and hidden again only for the NONE status. Any other
            // status keeps the icon chosen by CommonTripReportsHelper.
            if (beloveStatus == ServiceConstantsCore.CONST_BELOVED_STATUS_NONE) {
               ((ImageView) view.findViewById(R.id.imageViewBelovedStatus)).setVisibility(View.GONE);
            }
        }

		// Only btnBack2 is wired. A click goes through implonClick to onActionBack, which by
		// default dismisses the dialog and reports ACTION_BACK to the listener.
		Button buttonClose = (Button) view.findViewById(R.id.btnBack2);
		if (buttonClose != null) {
			buttonClose.setOnClickListener(clickListener);
		}
	}

	@Override
	public void refresh() {
		updateDriverPicture();
	}
	
	/** Updates driver picture. */
	private void updateDriverPicture() {
		String url = null;
		if (model.getLocalOrderServerInfo() != null) {
			url = model.getLocalOrderServerInfo().getDriverPictureUrl();
		}
		
		// A load runs only when the URL differs from the last one, with null counted as a value.
		// Because lastLoadUrl starts non-null, a first URL of null still loads the placeholder
		// image and stores null. A later null URL is then skipped, and any non-null URL loads
		// again.
		if ((lastLoadUrl != null || url != null) && (lastLoadUrl == null || !lastLoadUrl.equals(url))) {
			lastLoadUrl = url;
			// load driver image into image view
			singletonsHolder.imageFetcher.loadImage(url, imageViewDriverPicture, R.drawable.icon_profile_noimage, R.drawable.icon_profile_noimage, progressBarDriverPicture);
		}
	}

	@Override
	public String toString() {
		return "DialogDriverRating";
	}
}
