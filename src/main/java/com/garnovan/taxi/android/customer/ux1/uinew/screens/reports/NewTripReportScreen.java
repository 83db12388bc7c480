/*
 * Shows monthly and yearly trip statistics taken from the report pack that the model holds as its
 * menu details item. A screen button and the hardware back key both return to the menu state.
 * showView reads the pack again each time the screen is shown, so both panels reflect the model's
 * current contents. The cast requires that item to be a LocalReportPack, or a ClassCastException
 * is thrown.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.reports;

import android.view.View;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.CommonTripReportsHelper;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalReportPack;
import com.garnovan.taxi.customer.core_impl.model.LocalTripStatisticsInfo;

public class NewTripReportScreen extends AbstractUXScreen {
	private Model model;

	public NewTripReportScreen(SingletonsHolder theSingletonsHolder){
		super(theSingletonsHolder, R.layout.screen_new_trip_reports);

		model = singletonsHolder.model;
	}

	protected void createView(){
		super.createView();

		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
	}

	@Override
	public void showView(){
		super.showView();

		// The two statistics objects may be null. Each panel method then falls back to zeros.
		LocalReportPack pack = (LocalReportPack) model.getMenuDetailsItem();
		LocalTripStatisticsInfo tripStatisticsYear = pack.tripStatisticsYear;
		LocalTripStatisticsInfo tripStatisticsMonth = pack.tripStatisticsMonth;

		configMonthlyReportPanel(tripStatisticsMonth);
		configYearlyReportPanel(tripStatisticsYear);
	}

	/**
	 * Defaults to zero values when the monthly statistics are null. The panel then shows count
	 * "0", distance "0.0" followed by the km label, and currency-formatted zero amounts. The
	 * values are looked up again in the view on every call.
	 */
	private void configMonthlyReportPanel(LocalTripStatisticsInfo tripStatisticsMonth){
		int count = 0;
		double distance = 0;
		long totalAmount = 0;
		long averageTripAmount = 0;

		if (tripStatisticsMonth != null){
			count = tripStatisticsMonth.getCount();
			distance = tripStatisticsMonth.getDistance();
			averageTripAmount = tripStatisticsMonth.getAverageTripAmount();
			totalAmount = tripStatisticsMonth.getAmount();
		}

		// The distance is turned into text by Java's default double formatting, so 12.5 becomes
		// "12.5" and 3.0 becomes "3.0", with no rounding applied here.
		String distanceInfo = CommonTripReportsHelper.formatTwoComponentString("" + distance, R.string.general_distance_km);

		((TextView)view.findViewById(R.id.textViewMonthTotalCount)).setText("" + count);
		((TextView)view.findViewById(R.id.textViewMonthTotalDistance)).setText("" + distanceInfo);
		((TextView)view.findViewById(R.id.textViewMonthAveragePrice)).setText("" + U.formatCurrencyText(averageTripAmount));
		((TextView)view.findViewById(R.id.textViewMonthTotalPrice)).setText("" + U.formatCurrencyText(totalAmount));
	}

	/**
	 * Works the same way as the monthly panel, but fills the year view ids from the yearly
	 * statistics.
	 */
	private void configYearlyReportPanel(LocalTripStatisticsInfo tripStatisticsYear){
		int count = 0;
		double distance = 0;
		long totalAmount = 0;
		long averageTripAmount = 0;

		if (tripStatisticsYear != null){
			count = tripStatisticsYear.getCount();
			distance = tripStatisticsYear.getDistance();
			averageTripAmount = tripStatisticsYear.getAverageTripAmount();
			totalAmount = tripStatisticsYear.getAmount();
		}

		// Uses the same default double-to-text conversion as the monthly panel before the km label
		// is added.
		String distanceInfo = CommonTripReportsHelper.formatTwoComponentString("" + distance, R.string.general_distance_km);

		((TextView)view.findViewById(R.id.textViewYearTotalCount)).setText("" + count);
		((TextView)view.findViewById(R.id.textViewYearTotalDistance)).setText("" + distanceInfo);
		((TextView)view.findViewById(R.id.textViewYearAveragePrice)).setText("" + U.formatCurrencyText(averageTripAmount));
		((TextView)view.findViewById(R.id.textViewYearTotalPrice)).setText("" + U.formatCurrencyText(totalAmount));
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};

	/**
	 * Matches by view id rather than by reference, because the back button is never kept in a
	 * field.
	 */
	private void implonClick(View v){
		if (v.getId() == R.id.buttonBack) {
			doOnBack();
		}
	}

	@Override
	public void onHardwareBackKey(){
		doOnBack();
	}

	/**
	 * Both the screen's back button and the hardware back key lead here.
	 */
	private void doOnBack(){
		U.goToVisualState("ZZ_UI_STATE_MENU");
	}
}
