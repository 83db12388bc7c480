/*
 * Adapts an array of trip history entries to list rows, one row per element. Each row is filled by
 * the shared trip-reports helper. reload swaps the array and invalidates the list, and rows are
 * not clickable here.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.reports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.uinew.CommonTripReportsHelper;
import com.garnovan.taxi.customer.core_impl.model.LocalTripHistoryInfo;

class Last10TripsListAdapter extends BaseAdapter {
	private LocalTripHistoryInfo dataModel[];

	/**
	 * The array is stored by reference. A null array leaves the list empty, because getCount
	 * returns 0.
	 */
	public void reload(LocalTripHistoryInfo [] reportTripsData){
		dataModel = reportTripsData;
		notifyDataSetInvalidated();
	}

	public int getCount() {
		return dataModel == null ? 0 : dataModel.length;
	}

	public LocalTripHistoryInfo getItem(int position) {
		return dataModel == null ? null : dataModel[position];
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalTripHistoryInfo localTripHistoryInfo = dataModel[position];

		// Rows are reused when the list passes one back. Otherwise the layout is inflated with the
		// application context and no parent.
		if (convertView == null){
			LayoutInflater inflater = LayoutInflater.from(TaxiCustomerApplication.getApplication());
			convertView = inflater.inflate(R.layout.aa_screen_trip_reports_trip_list_item, null);
		}

		CommonTripReportsHelper.fillTripListItem(convertView, localTripHistoryInfo);

		return convertView;
	}
}
