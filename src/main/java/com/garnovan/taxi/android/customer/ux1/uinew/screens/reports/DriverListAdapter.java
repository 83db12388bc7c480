/*
 * Adapts an array of driver entries to list rows. Each row is filled by the shared trip-reports
 * helper, and a tap on a row is reported to the owning ReportDriversScreen. reload replaces the
 * array and invalidates the list. A null array gives a count of 0.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.reports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.uinew.CommonTripReportsHelper;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverInfo;

class DriverListAdapter extends BaseAdapter {
	private ReportDriversScreen parentScreen;
	private LocalDriverInfo[] dataModel;

	DriverListAdapter(ReportDriversScreen aparent){
		parentScreen = aparent;
	}

	/**
	 * The array is held by reference, not copied. notifyDataSetInvalidated makes the list rebuild
	 * from the new data.
	 */
	public void reload(LocalDriverInfo[] data){
		dataModel = data;
		notifyDataSetInvalidated();
	}

	public int getCount() {
		return dataModel == null ? 0 : dataModel.length;
	}

	public LocalDriverInfo getItem(int position) {
		return dataModel == null ? null : dataModel[position];
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalDriverInfo localDriverInfo = dataModel[position];

		// A recycled row view is reused. Only a missing one is inflated, using the application
		// context and no parent.
		if (convertView == null) {
			int listItemLayoutId = R.layout.beloved_drivers_list_item;
			LayoutInflater inflater = LayoutInflater.from(TaxiCustomerApplication.getApplication());
			convertView = inflater.inflate(listItemLayoutId, null);
		}

		CommonTripReportsHelper.fillFavListItemPanel(convertView, localDriverInfo, position);

		// The driver's values are captured at bind time. Rebinding a recycled view replaces its
		// click listener, so a tap always reports the driver currently shown in that row.
		final View panelDriverInfo = convertView;
		final String driverId = localDriverInfo.getDriverPersonalID();
		final String driverName = localDriverInfo.getDriverName();
		final int belovedStatus = localDriverInfo.getBelovedStatus();
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentScreen.implonActionClick(panelDriverInfo, driverId, driverName, belovedStatus);
			}
		});

		return convertView;
	}
}
