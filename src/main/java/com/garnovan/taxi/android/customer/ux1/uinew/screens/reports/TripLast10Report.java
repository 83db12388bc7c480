/*
 * Shows a list of recent trips for a chosen period, with a main list panel and a trip details
 * panel of which only one is visible at a time. showView resets the screen to the main panel,
 * syncs the period selector and fills the list from the report already held in the model. Choosing
 * a period starts the load_report_last_trips task, and its callback either shows an error or
 * re-reads the model. Tapping a trip fills the details panel through CommonTripReportsHelper and
 * swaps the panels. Back first closes the details panel, then returns to the menu.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.reports;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.CommonTripReportsHelper;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.period_selector.AccountPeriodSelector;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.period_selector.AccountPeriodUIInfo;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.period_selector.IPeriodSelectionListener;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalTripHistoryInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTripHistoryReport;

public class TripLast10Report extends AbstractUXScreen implements IPeriodSelectionListener {
	private ViewGroup panelMainPage;
	private ViewGroup panelSubPage;
	private ListView list;
	private AccountPeriodSelector periodSelector;

	/**
	 * Keeps the full trip array from the last updateData so the details helper receives it
	 * together with the tapped trip.
	 */
	private LocalTripHistoryInfo[] reportTripsData;
	private LocalTripHistoryInfo curData;
	private CommonTripReportsHelper commonTripReportsHelper;
	
	/**
	 * Created when the field is initialized, before createView, so the list can attach it right
	 * away.
	 */
	private Last10TripsListAdapter adapter = new Last10TripsListAdapter();
	private Model model;
	
	public TripLast10Report(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_trip_reports);
		model = singletonsHolder.model;
	}

	@Override
	protected void createView() {
		super.createView();
		panelMainPage = (ViewGroup) view.findViewById(R.id.panelMainPage);
		panelSubPage = (ViewGroup) view.findViewById(R.id.panelSubPage);
		list = (ListView) view.findViewById(R.id.listSubMenu);
		list.setAdapter(adapter);
		list.setOnItemClickListener(onItemClickListener);
		view.findViewById(R.id.buttonBack).setOnClickListener(onClickListener);
		// The selector is attached to the same TextView that updateData later writes the report
		// name into, and it reports choices back to periodSelected.
		periodSelector = new AccountPeriodSelector(singletonsHolder, (TextView) view.findViewById(R.id.textViewSelector), this);
		
		commonTripReportsHelper = new CommonTripReportsHelper(singletonsHolder, panelSubPage);
	}

	@Override
	public void showView() { 
		super.showView();

		panelMainPage.setVisibility(View.VISIBLE);
		panelSubPage.setVisibility(View.GONE);
		// The first entry of PERIODS_FOR_LAST_10_TRIPS is the initial selection, so that array
		// must not be empty.
		periodSelector.syncPeriods(AccountPeriodUIInfo.PERIODS_FOR_LAST_10_TRIPS, AccountPeriodUIInfo.PERIODS_FOR_LAST_10_TRIPS[0]);
		
		// updateData reads the report the model already holds and starts no load itself.
		updateData();
	}
	
	private void updateData() {
		LocalTripHistoryReport info = model.getLocalTripHistoryReport();
		reportTripsData = info.trips;
		((TextView) view.findViewById(R.id.textViewSelector)).setText(info.reportName);
		adapter.reload(info.trips);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			implonClick(v);
		}
	};

	private void implonClick(View v){
		if (v.getId() == R.id.buttonBack) doOnBack();
	}

	@Override
	public void onHardwareBackKey() {
		doOnBack();
	}	
	
	private void doOnBack() {
		// Back has two levels. If the details panel is open, it closes and the list returns. Only
		// from the list does back go to the menu.
		if (panelSubPage.getVisibility() == View.VISIBLE) {
			panelSubPage.setVisibility(View.GONE);
			panelMainPage.setVisibility(View.VISIBLE);
		} else {
			U.goToVisualState("ZZ_UI_STATE_MENU");	
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			implonItemClick(parent, view, position, id);
		}
	};
	
	private void implonItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The list has no headers, so the click position is used directly as the adapter index.
		curData = adapter.getItem(position);
		showTripDetailsPanel();
	}

	private void showTripDetailsPanel() {
		// The details panel is filled before it becomes visible, so it never appears with the
		// previous trip's contents.
		commonTripReportsHelper.fillTripDetailsPanel(curData, reportTripsData, adapter);
		panelMainPage.setVisibility(View.GONE);
		panelSubPage.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void periodSelected(final LocalReportPeriod period) {
		singletonsHolder.tasksHelper.load_report_last_trips(period, load_report_last_trips_taskCallback);
	}
	
	private IFinishTaskCallbackX<Object> load_report_last_trips_taskCallback =
			new IFinishTaskCallbackX<Object>() {
		public void onTaskComplete(final Object taskId, final boolean isError, final Throwable x, final Object value) {
			load_report_last_trips_implonTaskComplete(isError, x, value);
		}
	};
	
	private void load_report_last_trips_implonTaskComplete(boolean isError, Throwable x, Object value) {
		// On error the list keeps the previous report. On success the model's updated report is
		// shown.
		if (isError) singletonsHolder.dialogManager.showStandardErrorDialog(x);
		else updateData();
	}
}
