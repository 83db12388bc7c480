package com.garnovan.taxi.android.customer.ux1.uinew.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;

import java.util.ArrayList;

/**
 * One row per Google account email, in the order given.
 */
public class PopupGoogleAccountsAdapter
	extends BaseAdapter {

	private Context ctx;
	private int listItemViewId; // R.layout.google_accounts_list_item
	private ArrayList<String> list;

	public PopupGoogleAccountsAdapter(Context context, int alistItemViewId, ArrayList<String> emails) {
		ctx = context;
		listItemViewId = alistItemViewId;
		list = emails;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(ctx).inflate(listItemViewId, null);
		}

		TextView listItemTextView1 = (TextView) v.findViewById(R.id.listItemTextView1);
		listItemTextView1.setText(list.get(pos));

		return v;
	}
}
