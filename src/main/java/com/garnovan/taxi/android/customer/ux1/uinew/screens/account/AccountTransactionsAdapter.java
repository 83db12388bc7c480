/*
 * List adapter that holds an array of transactions and turns each one into a row of the
 * transactions list. reload swaps the array and tells the list to rebuild, and filling each row is
 * left to CommonTripReportsHelper.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.account;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.uinew.CommonTripReportsHelper;
import com.garnovan.taxi.customer.core_impl.model.LocalTransactionInfo;

class AccountTransactionsAdapter extends BaseAdapter
{
	/**
	 * Null until the first reload; getCount treats a null array as an empty list.
	 */
	private LocalTransactionInfo[] dataModel;

	public void reload(LocalTransactionInfo[] reportLastTen)
	{
		dataModel = reportLastTen;
		// Invalidated rather than changed, so the ListView drops its current rows and queries
		// getCount again.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount()
	{
		return (dataModel == null) ? 0 : dataModel.length;
	}

	@Override
	public LocalTransactionInfo getItem(int index)
	{
		return (dataModel == null) ? null : dataModel[index];
	}

	@Override
	public long getItemId(int index)
	{
		// The position doubles as the id, so ids are only stable until the next reload.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup)
	{
		// Recycled rows are reused as they are. New rows are inflated from the application context
		// with no parent view group.
		if (view == null)
		{
			Application application = TaxiCustomerApplication.getApplication();
			LayoutInflater layoutInflater = LayoutInflater.from(application);
			view = layoutInflater.inflate(R.layout.screen_account_transactions_list_item, null);
		}

		// fill data
		LocalTransactionInfo transactionInfo = dataModel[index];
		CommonTripReportsHelper.fillAccountTransactionsListItem(view, transactionInfo);
		return view;
	}
}
