package com.garnovan.taxi.android.customer.ux1.uinew.helpers;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garnovan.taxi.android.customer.ux1.R;

import java.util.ArrayList;

/**
 * One row per Google account email, in the order given, shown in the row's listItemTextView1.
 */
public class PopupGoogleAccountsAdapter
	extends ArrayAdapter<String> {

	public PopupGoogleAccountsAdapter(Context context, int alistItemViewId, ArrayList<String> emails) {
		super(context, alistItemViewId, R.id.listItemTextView1, emails);
	}
}
