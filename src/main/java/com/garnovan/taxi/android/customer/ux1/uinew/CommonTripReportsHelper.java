/*
 * Fills Android views for one ride-history screen from local model objects: the trip detail panel,
 * trip list rows, favourite-driver rows and account transaction rows. The static fill and format
 * helpers read strings and drawables through the application context and the shared image fetcher.
 * The instance side serves a single detail panel: fillTripDetailsPanel caches the shown trip, the
 * whole list array, its adapter and derived cur* values, and the click, dialog and task callbacks
 * later read that cache. Re-rating goes click, rating dialog, updateOrderRating task, refresh;
 * changing a driver's list goes click, popup, onActionSelected, confirmation dialog,
 * update_driver_beloved_status task, then an update of every trip with that driver and a refresh
 * of the adapter.
 */
package com.garnovan.taxi.android.customer.ux1.uinew;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.client.TripHistoryBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.PopupDriverAction;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.PopupDriverListener;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverBelovedStatus;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTransactionInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTripHistoryInfo;
import com.garnovan.taxi.customer.core_impl.service_proxy.ServiceConstantsCore;
import com.garnovan.taxi.customer.lib.DialogType;

/**
 * Implements PopupDriverListener so the popup created in showPopupDriverAction can report the
 * chosen list command and type back through onActionSelected.
 */
public class CommonTripReportsHelper implements PopupDriverListener
{
	private SingletonsHolder singletonsHolder;
	private IDialogManager dialogManager;
	private ITasksHelper tasksHelper;
	/**
	 * Root of the detail layout; every view id looked up by the instance methods must exist under
	 * it.
	 */
	private ViewGroup panelSubPage;
	private RatingBar ratingBarDriver;
	private View panelRatingBarDriver;
	private View panelDriverInfo;
	private View panelStartAddress;
	private View panelDestAddress;
	private TextView textViewPrice;
	// buffered data
	private LocalTripHistoryInfo curData;
	private LocalTripHistoryInfo[] curAllData; // save reference to list argument (for sync)
	private BaseAdapter baseAdapter; // save reference to list argument (for sync)
	/**
	 * Order id as text; it is shown to the rating dialog and parsed back with Integer.parseInt
	 * when a new rating is sent.
	 */
	private String curOrderId;
	/**
	 * Rating handed to the rating dialog: "N/A" without driver info, "-1" for a negative order
	 * rating, otherwise the float as text, e.g. "4.0".
	 */
	private String curRating;
	/**
	 * Driver id used for the list-change task and dialog; "N/A" when the trip has no driver info.
	 */
	private String curDriverId;
	private String curDriverName;
	/**
	 * Only assigned when the trip has driver info, so after filling a trip without a driver it
	 * keeps the value from the previous fill.
	 */
	private int curBelovedStatus;
	private float newRating; // temp value used while updating rating
	
	/**
	 * Created on first use in showPopupDriverAction and reused for later clicks.
	 */
	private PopupDriverAction popupDriverActionSelect;
	
	//=================================================
	public CommonTripReportsHelper (SingletonsHolder in_singletonsHolder, ViewGroup in_panelSubPage)
	{
		// Copies the two shared services out of the holder; the dialog and task callbacks below
		// use these fields.
		singletonsHolder = in_singletonsHolder;
		dialogManager = singletonsHolder.dialogManager;
		tasksHelper = singletonsHolder.tasksHelper;
		//
		panelSubPage = in_panelSubPage;
		// The view lookups run once here, so panelSubPage must already be inflated; a missing
		// panelRatingBarDriver or panelDriverInfo makes setOnClickListener throw.
		ratingBarDriver = (RatingBar) panelSubPage.findViewById(R.id.ratingBarDriver);
		textViewPrice = (TextView) panelSubPage.findViewById(R.id.textViewPrice);
		panelRatingBarDriver = panelSubPage.findViewById(R.id.panelRatingBarDriver);
		panelDriverInfo = panelSubPage.findViewById(R.id.panelDriverInfo);
		panelStartAddress = panelSubPage.findViewById(R.id.panelStartAddress);
		panelDestAddress = panelSubPage.findViewById(R.id.panelDestAddress); 
		//
		panelRatingBarDriver.setOnClickListener(onClickListener);
		panelDriverInfo.setOnClickListener(onClickListener);
		//
		{
			// manual adjustment of the height of the Rating Bar
			ViewGroup.LayoutParams lp = ratingBarDriver.getLayoutParams();
			
			// Sets the bar's height to the minimum height of the rating_icon_pancake_1 drawable,
			// so the bar is exactly one icon tall.
			lp.height = U.deprecated_getDrawable(singletonsHolder.activityContext, R.drawable.rating_icon_pancake_1).getMinimumHeight();
			ratingBarDriver.setLayoutParams(lp);
		}
		//
		return ;
	}

	//=============INTERNAL UTILITIES============
	private static String nullToNA(String st)
	{
		// Returns "N/A" for null and the input unchanged otherwise, including an empty string.
		if (st==null)
			return "N/A";
		else
			return st;
	}

	//=============MHV UTILITIES============
	public void fillTripDetailsPanel(LocalTripHistoryInfo in_tripData, LocalTripHistoryInfo[] in_allTripData, BaseAdapter in_baseAdapter)
	{
		// Caching these three is what lets the callbacks refill the same panel and refresh the
		// same list later; every callback assumes this method ran at least once.
		curData = in_tripData;
		curAllData = in_allTripData;
		baseAdapter = in_baseAdapter;
		// APPLY CONTEXT-SENSITIVE LAYOUTING
		LocalDriverInfo olddriverInfo = curData.getDriverInfoBean();
		// A trip without a driver bean skips the whole driver block below, leaving the driver
		// widgets with whatever they showed before.
		boolean hasDriverInfo = (olddriverInfo != null);
		String orderStatus = curData.getOrderStatus();
		boolean isCompleted = "COMPLETED".equals(orderStatus);
		boolean isInterrupted = "CANCELED_BY_DRIVER".equals(orderStatus) || "CANCELED_BY_CUSTOMER".equals(orderStatus) || "NO_CLIENT".equals(orderStatus);
		boolean isFailed = "FAILED".equals(orderStatus);
		// possible modes:
		//		case 1: completed_with_driver
		//		case 2: completed_without_driver
		//		case 3: other_with_driver
		//		case 4: other_without_driver
		//		case 5: failed
		String adjMode = "unknown";
		// Picks a layout mode from status and driver presence; e.g. "NO_CLIENT" with a driver bean
		// gives "other_with_driver", and an unlisted status keeps "unknown", logs a warning and is
		// still passed on.
		if (isCompleted)
			if (hasDriverInfo)
				adjMode = "completed_with_driver";
			else
				adjMode = "completed_without_driver";
		else
		if (isInterrupted)
			if (hasDriverInfo)
				adjMode = "other_with_driver";
			else
				adjMode = "other_without_driver";
		else
		if (isFailed)
			adjMode = "failed";
		else
			L.warn(" ** unknown orderStatus in fillTripDetailsPanel [" + orderStatus + "]");
		//
		U.adjustViewVisibilityBasedOnViewMode(panelSubPage, curData, adjMode);
		// FILL INFO FIELDS
		// handle trip status
		if (isCompleted)
			((ImageView) panelSubPage.findViewById(R.id.imageViewStatusInfo)).setImageResource(R.drawable.icon_trip_status_ok);
		else
			((ImageView) panelSubPage.findViewById(R.id.imageViewStatusInfo)).setImageResource(R.drawable.icon_trip_status_bad);
		//
		String orderInfo = curData.getOrderID() + " / " + curData.getDateTime();
		// Joins the raw value and a resource label with one space, e.g. "12" and the km label give
		// "12 " plus that label.
		String distanceInfo = formatTwoComponentString(curData.getTripDistance(), R.string.general_distance_km); 
		String durationInfo = formatTwoComponentString(curData.getTripDuration(), R.string.general_time_minutes);
		// handle price
		String priceWithCurrency = null;
		// A null price is shown as "N/A" here; a price that fails to parse is turned into "N/A"
		// inside formatPriceWithCurrency.
		if (curData.getPrice() != null)
			priceWithCurrency = formatPriceWithCurrency(curData);
		else
			priceWithCurrency = "N/A";
		// fill static fields for non-existing data
		((TextView) panelSubPage.findViewById(R.id.textViewOrderInfo)).setText(orderInfo);
		//
		((TextView) panelSubPage.findViewById(R.id.textViewStartAddress)).setText(nullToNA(curData.getStartAddress()));
		((TextView) panelSubPage.findViewById(R.id.textViewDestAddress)).setText(nullToNA(curData.getDestAddress()));
		((TextView) panelSubPage.findViewById(R.id.textViewDestAddress2)).setText(nullToNA(curData.getDestAddress()));
		//
		((TextView) panelSubPage.findViewById(R.id.textViewTaxiCompanyName)).setText("" + curData.getTaxiCompanyName());
		((TextView) panelSubPage.findViewById(R.id.textViewCarNumber)).setText(nullToNA(curData.getCarNumber()));
		((TextView) panelSubPage.findViewById(R.id.textViewPaymentType)).setText("" + curData.getPaymentType());
		((TextView) panelSubPage.findViewById(R.id.textViewPrice)).setText("" + priceWithCurrency);
		((TextView) panelSubPage.findViewById(R.id.textViewDistanceInfo)).setText(distanceInfo);
		((TextView) panelSubPage.findViewById(R.id.textViewDurationInfo)).setText(durationInfo);
		//
		if (curData.getDestAddress() != null)
		{
			// Exactly one of the two destination panels is visible: the address panel when a
			// destination exists, the placeholder panel when it is null.
			panelSubPage.findViewById(R.id.panelDestAddress).setVisibility(View.VISIBLE);
			panelSubPage.findViewById(R.id.panelDestAddressNonExisting).setVisibility(View.GONE);
		}
		else
		{
			panelSubPage.findViewById(R.id.panelDestAddress).setVisibility(View.GONE);
			panelSubPage.findViewById(R.id.panelDestAddressNonExisting).setVisibility(View.VISIBLE);
		}
		// handle OrderId and Rating
		curOrderId = "" + curData.getOrderID();
		// A negative value is handled below as the unrated case: curRating becomes "-1", the bar
		// shows 0 and the warning icon is shown.
		float orderRating = curData.getOrderRating();
		// fill data/static fields for empty/non-existing data
		// driver info (if existing)
		if (hasDriverInfo == false)
		{
			//
			curDriverId = "N/A";
			curDriverName = "N/A";
			curRating = "N/A";
		}
		else
		// if driver info exists
		{
			// Final local copy of the driver bean used for the rest of this block.
			final LocalDriverInfo driverInfo = olddriverInfo;
			// handle DriverID
			curDriverId = "" + driverInfo.getDriverPersonalID();
			// handle DriverName
			curDriverName = "" + driverInfo.getDriverName();
			// driver Alias
			String driverAlias ="# " + driverInfo.getDriverAlias();
			// handle DriverRating (reported)
			if (orderRating < 0)
			{
				curRating = "-1";
				ratingBarDriver.setRating(0);
			}
			else
			{
				curRating = "" + orderRating;
				ratingBarDriver.setRating(orderRating);
			}
			//handle BelovedStatus
			curBelovedStatus = driverInfo.getBelovedStatus();
			// drivers votes info
			// handle AverageScore (registered)
			String averageRating = "N/A"; 
			// A negative average rating is shown as "N/A" rather than formatted.
			if (driverInfo.getAverageRating() >= 0)
				averageRating = "" + U.formatPointTwoDigits(driverInfo.getAverageRating());
			// With 12 votes and average 4.5 this yields "12 <votes label> (<average label>
			// <formatted 4.5>)".
			String votesInfo = formatFourComponentString("" + driverInfo.getVotesCount(), R.string.temp_votes_label, "" + averageRating, R.string.temp_average_label);
			
			// fill real driver info (if exists) or dummy values
			((TextView) panelSubPage.findViewById(R.id.textViewDriverName)).setText(curDriverName);
			((TextView) panelSubPage.findViewById(R.id.textViewDriverAlias)).setText(driverAlias);
			((TextView) panelSubPage.findViewById(R.id.textViewVotesInfo)).setText(votesInfo);
			// fill driver picture element
			ImageView imageViewDriverPicture = (ImageView) panelSubPage.findViewById(R.id.imageViewDriverPicture);
			// The status icon is hidden for the "none" status and otherwise shows the icon chosen
			// by getIconForBeloveStatus.
			ImageView imageViewDriverStatus = (ImageView) panelSubPage.findViewById(R.id.imageViewDriverStatus);
			View progressBarDriverPicture = panelSubPage.findViewById(R.id.progressBarDriverPicture);
			// status 501 shows no beloved status icon
			if (curBelovedStatus != ServiceConstantsCore.CONST_BELOVED_STATUS_NONE)
			{
				int driverIconId = getIconForBeloveStatus(curBelovedStatus);
				imageViewDriverStatus.setImageResource(driverIconId);
				imageViewDriverStatus.setVisibility(View.VISIBLE);
			}
			else
				imageViewDriverStatus.setVisibility(View.GONE);
			// load the image
			String url = null;
			// The image path is appended to the configured host base address; with no path, url
			// stays null and the no-image drawable is passed as both the placeholder and the error
			// image.
			if (driverInfo.getImageURL() != null)
				url = singletonsHolder.configProvider.getImageHostBaseAddres() + driverInfo.getImageURL();
			singletonsHolder.imageFetcher.loadImage(url, imageViewDriverPicture, R.drawable.icon_profile_noimage, R.drawable.icon_profile_noimage, progressBarDriverPicture);
			//
			if (orderRating < 0)
				((ImageView) panelSubPage.findViewById(R.id.imageViewRatingBarWarning)).setVisibility(View.VISIBLE);
			else
				((ImageView) panelSubPage.findViewById(R.id.imageViewRatingBarWarning)).setVisibility(View.GONE);
		}
		return ;
	}

	//
	public static void fillTripListItem(View in_convertView, LocalTripHistoryInfo in_listItem)
	{
		// fill generic fields
		U.bindView2(in_convertView, in_listItem);
		// prepare derived data
		String orderStatus = in_listItem.getOrderStatus();
		// Only "COMPLETED" counts as completed; every other status, including null, gets the
		// bad-status icon and the non-completed decoration below.
		boolean isCompleted = "COMPLETED".equals(orderStatus);
		String priceWithCurrency = "";
		if (in_listItem.getPrice() != null)
			priceWithCurrency = formatPriceWithCurrency(in_listItem);
		//
		// fill modified data into the xml view
		((TextView) in_convertView.findViewById(R.id.textViewOrderStatus)).setText(in_listItem.getOrderStatus());
		((TextView) in_convertView.findViewById(R.id.textViewPrice)).setText(priceWithCurrency);
		// handle trip status
		if (isCompleted)
			((ImageView) in_convertView.findViewById(R.id.listItemImageView1)).setImageResource(R.drawable.icon_trip_status_ok);
		else
			((ImageView) in_convertView.findViewById(R.id.listItemImageView1)).setImageResource(R.drawable.icon_trip_status_bad);
		// handle ratingFlag warning
		if (in_listItem.getOrderRating() < 0)
		{
			((ImageView) in_convertView.findViewById(R.id.imageViewRatingBarWarning)).setVisibility(View.VISIBLE);
		}
		else
			((ImageView) in_convertView.findViewById(R.id.imageViewRatingBarWarning)).setVisibility(View.GONE);
		//
		LocalDriverInfo driverInfo = in_listItem.getDriverInfoBean();
		if (driverInfo == null)
			((ImageView) in_convertView.findViewById(R.id.imageViewBelovedStatus)).setVisibility(View.GONE);
		else
		{
			// The icon is set and made visible first, then hidden again when the status is the
			// "none" constant.
			int belovedStatus = driverInfo.getBelovedStatus();
			int driverIconId = getIconForBeloveStatus(belovedStatus);

			((ImageView) in_convertView.findViewById(R.id.imageViewBelovedStatus)).setVisibility(View.VISIBLE);
			((ImageView) in_convertView.findViewById(R.id.imageViewBelovedStatus)).setImageResource(driverIconId);
			// For a non-completed trip the final block hides this icon and the rating warning
			// again, overriding the settings above; that block must stay last.
			if (belovedStatus == ServiceConstantsCore.CONST_BELOVED_STATUS_NONE)
				((ImageView) in_convertView.findViewById(R.id.imageViewBelovedStatus)).setVisibility(View.GONE);
		}
		// show some decoration there..
		if (isCompleted)
		{
			((ImageView) in_convertView.findViewById(R.id.imageViewNonCompletedIndicator)).setVisibility(View.GONE);
		}
		else
		{
			((ImageView) in_convertView.findViewById(R.id.imageViewNonCompletedIndicator)).setVisibility(View.VISIBLE);
			((ImageView) in_convertView.findViewById(R.id.imageViewRatingBarWarning)).setVisibility(View.GONE);
			((ImageView) in_convertView.findViewById(R.id.imageViewBelovedStatus)).setVisibility(View.GONE);
		}
		return ;
	}

	// maps the Beloved status to an icon
		public static int getIconForBeloveStatus(int bstatus)
		{
			// Any status other than blacklist or favourite, the "none" constant included, maps to
			// the default icon.
			int driverIconId = R.drawable.icon_trip_driver_none;
			if (bstatus == ServiceConstantsCore.CONST_BELOVED_STATUS_BLACKLIST)
				driverIconId = R.drawable.icon_trip_driver_blacklisted;
			else
			if (bstatus == ServiceConstantsCore.CONST_BELOVED_STATUS_FAVOURITE)
				driverIconId = R.drawable.icon_trip_driver_favlisted;
			// Returns a drawable resource id, not a view or drawable.
			return driverIconId;
		}

	public static void fillFavListItemPanel(View in_panelSubPage, LocalDriverInfo driverInfo, int pos)
	{
		// Fills one favourite-driver row from the driver bean alone; the shared services come from
		// the application, not from an instance.
		View panelSubPage = in_panelSubPage;
		getIconForBeloveStatus(driverInfo.getBelovedStatus());
		// The static holder is fetched here because this method runs without a
		// CommonTripReportsHelper instance.
		SingletonsHolder singletonsHolder = TaxiCustomerApplication.getSingletonsHolder();
		//
		String url = null;
		// Same URL rule as in the detail panel: base address plus image path, or null when there
		// is no path.
		if (driverInfo.getImageURL() != null)
			url = singletonsHolder.configProvider.getImageHostBaseAddres() + driverInfo.getImageURL();
		ImageView imageViewDriverPicture = (ImageView) panelSubPage.findViewById(R.id.imageViewDriverPicture);
		View progressBarDriverPicture = panelSubPage.findViewById(R.id.progressBarDriverPicture);
		singletonsHolder.imageFetcher.loadImage(url, imageViewDriverPicture,
				R.drawable.icon_profile_noimage, R.drawable.icon_profile_noimage, progressBarDriverPicture);
		// based on type of item fill text fields
		// drivers votes info
		// handle AverageScore (registered)
		float ffaverageRating = 0.0f;
		String averageRating = "N/A"; 
		if (driverInfo.getAverageRating() >= 0)
		{
			ffaverageRating = driverInfo.getAverageRating();
			averageRating = "" + U.formatPointTwoDigits(driverInfo.getAverageRating());
		}
		// retrieve further info from the item
		@SuppressWarnings("unused")
		String votesInfo = formatFourComponentString("" + driverInfo.getVotesCount(), R.string.temp_votes_label, "" + averageRating, R.string.temp_average_label);

		// assemble strings
		String curDriverName = "" + driverInfo.getDriverName();
		// Wraps the votes text in parentheses, e.g. 7 votes gives "(7 <votes label>)".
		String ratingVotesInfo = "(" + formatTwoComponentString("" + driverInfo.getVotesCount(), R.string.temp_votes_label) + ")";
		// The favourite-status time is formatted in the app time zone as day.month.year.
		String eventRawDate = U.formatDateTimeInAppTz(driverInfo.getFavouriteStatusTimeGMT(), "dd.MM.yyyy");
		// Here the resource text comes first, e.g. "<added label> 03.04.2021" when the formatted
		// date is "03.04.2021".
		String eventDate = formatTwoComponentString(R.string.common_item_added, eventRawDate);
		// assign strings to the item's widgets
		((TextView) panelSubPage.findViewById(R.id.textViewTaxiCompanyName)).setText("" + driverInfo.getTaxiCompanyName());
		((TextView) panelSubPage.findViewById(R.id.textViewDriverName)).setText(curDriverName);
		((TextView) panelSubPage.findViewById(R.id.textViewEventDate)).setText(eventDate);
		((TextView) panelSubPage.findViewById(R.id.textViewRatingVotesInfo)).setText(ratingVotesInfo);
		// fill the rating bar
		RatingBar ratingBarDriver = (RatingBar) panelSubPage.findViewById(R.id.ratingBarDriver);
		// The bar shows the raw average, not the formatted string.
		ratingBarDriver.setRating(ffaverageRating);
		{
			// manual adjustment of the height of the Rating Bar
			ViewGroup.LayoutParams lp = ratingBarDriver.getLayoutParams();
			
			// This row is sized to rating_icon_pancake_0, while the detail panel uses
			// rating_icon_pancake_1.
			Drawable mDrawableRef = U.deprecated_getDrawable(TaxiCustomerApplication.getContext(), R.drawable.rating_icon_pancake_0);
			lp.height = mDrawableRef.getMinimumHeight();
			ratingBarDriver.setLayoutParams(lp);
		}
		// Returns with every widget set synchronously; the driver picture is left to the image
		// fetcher.
		return ;
	}
	//
	public static void fillAccountTransactionsListItem(View in_convertView, LocalTransactionInfo in_listItem)
	{
		// prepare derived data
		String priceWithCurrency = U.formatCurrencyTextWithSign(in_listItem.getAmount());
		ImageView imageViewTransactionLogo = (ImageView) in_convertView.findViewById(R.id.imageViewTransactionLogo);
		TextView textViewTransactionDate = (TextView) in_convertView.findViewById(R.id.textViewTransactionDate);
		TextView textViewTransactionDesc = (TextView) in_convertView.findViewById(R.id.textViewTransactionDesc);
		TextView textViewTransactionId = (TextView) in_convertView.findViewById(R.id.textViewTransactionId);
		TextView textViewTransactionPrice = (TextView) in_convertView.findViewById(R.id.textViewTransactionPrice);
		//
		String eventStamp = com.garnovan.taxi.android.customer.ux1.utils.U.formatDateTimeInAppTz(in_listItem.getCreateTimeGMT(), "dd.MM.yyyy HH:mm");
		// Electronic payments are labelled as a taxi service with "Order ID: " and shown in opaque
		// red; every other transaction is labelled as a top-up with "ID: " and shown in opaque
		// blue.
		if (in_listItem.isEPayment())
		{
			textViewTransactionDate.setText(eventStamp);
			textViewTransactionDesc.setText("Taxi service");
			textViewTransactionId.setText("Order ID: " + in_listItem.getId());
			textViewTransactionPrice.setText(priceWithCurrency);
			textViewTransactionPrice.setTextColor(Color.parseColor("#ffff0000"));
			//
		}
		else
		{
			textViewTransactionDate.setText(eventStamp);
			textViewTransactionDesc.setText("Topup");
			textViewTransactionId.setText("ID: " + in_listItem.getId());
			textViewTransactionPrice.setText(priceWithCurrency);
			textViewTransactionPrice.setTextColor(Color.parseColor("#ff0000ff"));
		}
		// The issuer logo URL is used unchanged, without the host base address.
		String url = in_listItem.getIssuerLogoUrl();
		View progressBarTransactionLogo = in_convertView.findViewById(R.id.progressBarTransactionLogo);
		SingletonsHolder singletonsHolder = TaxiCustomerApplication.getSingletonsHolder();
		// The same drawable serves as placeholder and error image, so a missing logo leaves that
		// drawable in place.
		singletonsHolder.imageFetcher.loadImage(url, imageViewTransactionLogo, R.drawable.zz_transparent_1_1_px, R.drawable.zz_transparent_1_1_px, progressBarTransactionLogo);
		return ;
	}

	//
	public static String formatFourComponentString(String prefixText1, int suffixId1, String prefixText2, int suffixId2)
	{
		// Both labels are resolved from the application context, so this works from static callers
		// without an activity.
		String suffixText1 = TaxiCustomerApplication.getContext().getResources().getString(suffixId1);
		String suffixText2 = TaxiCustomerApplication.getContext().getResources().getString(suffixId2);
		// The second pair puts the label before the value: ("12", votes, "4.50", average) gives
		// "12 <votes label> (<average label> 4.50)".
		String text = String.format("%s %s (%s %s)", prefixText1, suffixText1, suffixText2, prefixText2);
		return text;
	}

	//
	public static String formatTwoComponentString(String prefixText, int suffixId)
	{
		// Value first, then the resolved resource label, joined by one space.
		String suffixText = TaxiCustomerApplication.getContext().getResources().getString(suffixId);
		String text = String.format("%s %s", prefixText, suffixText);
		return text;
	}

	//
	public static String formatTwoComponentString(int prefixId, String suffixText)
	{
		// Resolved resource label first, then the given text, joined by one space.
		String prefixText = TaxiCustomerApplication.getContext().getResources().getString(prefixId);
		String text = String.format("%s %s", prefixText, suffixText);
		return text;
	}
	
	//
	public static String formatPriceWithCurrency(TripHistoryBean data)
	{
		// Any Throwable in the lookup or parse, including a null data argument, is logged and the
		// result stays "N/A".
		String priceWithCurrency = "N/A";
		try 
		{
			String pricest = data.getPrice();
			if (pricest == null)
			{
				L.warn("(pricest == null) for order: " + data);
			}
			else
			{
				// The price string is read as major units and sent on in minor units. "12.5"
				// becomes 1250, and a third decimal is rounded to the nearest minor unit.
				double price = Double.parseDouble(pricest);
				priceWithCurrency = U.formatCurrencyText(Math.round(100.0 * price));
			}
		}
		catch (Throwable e)
		{
			L.warn("x while trying to extract price for order: "	+ data);
		} 
		return priceWithCurrency;
	}

	//
	public static String formatPriceWithCurrency(LocalTripHistoryInfo data)
	{
		// Same conversion to minor units as the TripHistoryBean overload, e.g. "8" becomes 800;
		// here a null price is logged together with a new Throwable so the caller's stack appears
		// in the log.
		String priceWithCurrency = "N/A";
		try 
		{
			String pricest = data.getPrice();
			if (pricest == null)
				L.warn("(pricest == null) for order: " + data, new Throwable());
			else
			{
				double price = Double.parseDouble(pricest);
				// 100 * price is a double, so Math.round yields a long that is passed to the
				// formatter.
				priceWithCurrency = U.formatCurrencyText(Math.round(100 * price));
			}
		}
		catch (Throwable e)
		{
			L.warn("x while trying to extract price for order: "	+ data);
			// Resets the result in case formatCurrencyText itself threw after parsing succeeded.
			priceWithCurrency = "N/A";
		} 
		return priceWithCurrency;
	}

	// ========================EVENT HANDLING============================
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		//
		public void onClick(View in_view)
		{
			// Both panels registered in the constructor share this listener; implonClick tells
			// them apart.
			implonClick(in_view);
			return ;
		}
	};

	//
	private void implonClick(View in_view)
	{
		// shortcuts
		if (in_view == panelRatingBarDriver)
        {
			// The dialog gets the cached order id and rating; its result comes back through
			// dialogActionListener into implonDialogAction.
			dialogManager.showDialog(
					dialogActionListener,
					DialogType.UPDATE_DRIVER_RATING, curOrderId, curRating);
        	return ;
        }
        if (in_view == panelDriverInfo)
        {
        	// The popup is anchored at the driver panel and shows the beloved status cached by the
        	// last fill.
        	showPopupDriverAction(panelDriverInfo, curBelovedStatus);
        	return ;
        }
		// Clicks from any other view are ignored.
		return ;
	}

	// 
	private IDialogActionListener driver_dialogActionListener = new IDialogActionListener() {
		public void onDialogAction(IDialogActionListener.ActionType in_actionType, Object... in_args)
		{
			// Forwards the confirmation dialog's result to driver_implonDialogAction.
			driver_implonDialogAction(in_actionType, in_args);
			return ;
		}
	};

	
	private void driver_implonDialogAction(IDialogActionListener.ActionType in_actionType, Object... in_args)
	{
		// Any action other than ACTION_BACK counts as confirmation; the command and type used are
		// those stored by the last onActionSelected.
		if (in_actionType != IDialogActionListener.ActionType.ACTION_BACK)
		{
			// call the corresponding task
			tasksHelper.update_driver_beloved_status(curDriverId, listCommand, listType, 101, update_driver_beloved_status_taskCallback);
		}
		return ;
	}
 
	//
	private IFinishTaskCallbackX<LocalDriverBelovedStatus> update_driver_beloved_status_taskCallback = new IFinishTaskCallbackX<LocalDriverBelovedStatus>() {
		public void onTaskComplete(Object taskId, boolean isError, Throwable x, LocalDriverBelovedStatus value)
		{
			// Only the error flag, throwable and result are forwarded; the task id is dropped.
			update_driver_beloved_status_implonTaskComplete(isError, x, value);
			return ;
		}
	};
	
	//
	private void update_driver_beloved_status_implonTaskComplete(boolean isError, Throwable x, LocalDriverBelovedStatus value)
	{
		// On error only the standard error dialog is shown and no cached data or views change.
		if (isError)
		{
			dialogManager.showStandardErrorDialog(x);
		}
		else
		{
			String newDriverStatus = value.driverStatus;
			
			// update the small changed fields of the bean
			LocalDriverInfo driverInfo = curData.getDriverInfoBean();
			driverInfo.setServerDriverFavouriteStatus(newDriverStatus);
			curData.setDriverInfoBean(driverInfo);
			
			// fill the output in common method
			fillTripDetailsPanel(curData, curAllData, baseAdapter);
			
			// also update visible elements in the passed listadapter
			String curDriverId = driverInfo.getDriverPersonalID();
			// Every other trip by the same driver gets the same bean object, so list rows show the
			// new status; trips without a driver bean are skipped.
			for (int i=0; i<curAllData.length; i++)
			{
				LocalTripHistoryInfo bb = curAllData[i];
				if (bb.getDriverInfoBean() != null)
				{
					String otherDriverId = bb.getDriverInfoBean().getDriverPersonalID();
					if (curDriverId.equals(otherDriverId))
					{
						bb.setDriverInfoBean(driverInfo);
					}
				}
			}
			// Invalidating makes the list re-read curAllData and redraw its rows with the updated
			// beans.
			baseAdapter.notifyDataSetInvalidated();
			
			// show short notification about the result
			// command 801 adds to a list, list type 825 is the favourites list
			int toastTextId;
			// Any command other than add counts as a removal, and any list type other than the
			// favourites list picks the unfav text.
			if (listCommand == ServiceConstantsCore.DRIVER_LIST_COMMAND_ADD)
				if (listType == ServiceConstantsCore.DRIVER_LIST_TYPE_FAV)
					toastTextId = R.string.toast_driver_added_to_fav;
				else
					toastTextId = R.string.toast_driver_added_to_unfav;
			else
				if (listType == ServiceConstantsCore.DRIVER_LIST_TYPE_FAV)
					toastTextId = R.string.toast_driver_removed_from_fav;
				else
					toastTextId = R.string.toast_driver_removed_from_unfav;
			
			// The toast is shown with the application object rather than the activity context.
			singletonsHolder.showToast.ShowToastWithStringID(singletonsHolder.application, toastTextId);
		}
		return ;
	}
	
	
	/**
	 * Written by onActionSelected and read twice later: when the confirmation dialog starts the
	 * task and when its result picks the toast text; both are 0 until the first selection.
	 */
	private int listCommand, listType;
	
	// ========================DIALOG CALLBACKS==========================
	//
	private IDialogActionListener dialogActionListener = new IDialogActionListener() {
		public void onDialogAction(IDialogActionListener.ActionType in_actionType, Object... in_args)
		{
			// Forwards the rating dialog's result to implonDialogAction.
			implonDialogAction(in_actionType, in_args);
			return ;
		}
	};
	
	private void implonDialogAction(IDialogActionListener.ActionType in_actionType, Object... in_args)
	{
		// Any action except ACTION_BACK is a confirmation, and in_args[0] must then hold the new
		// rating.
		if (in_actionType != IDialogActionListener.ActionType.ACTION_BACK)
		{
			// retrieve the order id
			int orderId = Integer.parseInt(curOrderId);
			// String concatenation lets the argument be any type whose text parses as a float,
			// e.g. Integer 4 becomes "4" and then 4.0f.
			newRating = Float.parseFloat("" + in_args[0]);
			
			// call the corresponding task
			int updateRatingTaskProgressMessageTextId = R.string.progress_dialog_update_rating;
			// The rating is kept in newRating because the completion callback receives no rating
			// value.
			tasksHelper.updateOrderRating(orderId, newRating, updateRatingTaskProgressMessageTextId, updateOrderRating_taskCallback);
		}
		return ;
	}
 
	//
	IFinishTaskCallback<Object> updateOrderRating_taskCallback = new IFinishTaskCallback<Object>() {
		public void onError(Object taskId, Throwable x)
		{
			// Failed updates only show the standard error dialog; the bar and cached rating keep
			// their old values.
			updateOrderRating_implonTaskCallbackError(x);
			return ;
		}
		public void onComplete(Object taskId, Object value)
		{
			updateOrderRating_implonTaskCallbackComplete(value);
			return ;
		}
	};
	
	//
	private void updateOrderRating_implonTaskCallbackError(Throwable x)
	{
		dialogManager.showStandardErrorDialog(x);
	}
	//
	private void updateOrderRating_implonTaskCallbackComplete(Object value)
	{
		// Applies the sent rating locally once the task reports success, whatever value the task
		// returns.
		ratingBarDriver.setRating(newRating);
		curData.setOrderRating(newRating);
		// Refilling recomputes curRating from the stored rating, so the next rating dialog opens
		// with the new value and the warning icon is hidden.
		fillTripDetailsPanel(curData, curAllData, baseAdapter);
		// Redraws the list so the row of this trip also drops its rating warning.
		baseAdapter.notifyDataSetInvalidated();
	}
	

	//
	public void showPopupDriverAction(View in_anchorView, int in_curBelovedStatus)
	{
		// The popup is built once with this helper as its listener and reused after that.
		if (popupDriverActionSelect == null)
		{
			popupDriverActionSelect = new PopupDriverAction(singletonsHolder.activityContext, singletonsHolder.model, this);
		}
		popupDriverActionSelect.showPopup(in_anchorView, in_curBelovedStatus);
		return ;
	}

	//==================POPUP DRIVER ACTION LISTENER=========================
	//
	@Override
	public void onActionSelected(int in_listCommand, int in_listType)
	{
		// Stored before the dialog opens because its confirmation callback and the later task
		// result both read these fields.
		listCommand = in_listCommand;
		listType = in_listType;
		
		// launch the actual dialog corresponding to the function select before
		dialogManager.showDialog(
				driver_dialogActionListener,
				DialogType.DRIVER_LIST_CHANGE, listCommand, listType, curDriverId, curDriverName);
		
		return ;
	}
	
	@Override
	public void onActionSelectCanceled()
	{
		// Cancelling changes nothing; listCommand and listType keep their previous values.
		return ;
	}

}
