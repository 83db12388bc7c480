/*
 * Spinner adapter that offers a fixed set of login servers to choose from. reload replaces the
 * option list and invalidates the data set. getView shows each option's text in either a recycled
 * row or a newly inflated one.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.Model;

import java.util.ArrayList;

class SpinnerLoginServerAdapter extends BaseAdapter
{
	private Context ctx;

	private ArrayList<LoginServerOption> options;

	public SpinnerLoginServerAdapter(Context ctx, Model model)
	{
		super();
		this.ctx = ctx;
		this.reload();
	}

	public void reload()
	{
		// A fresh list is built on every call instead of appending, so calling reload again never
		// duplicates the five options.
		this.options = new ArrayList<LoginServerOption>();

		this.options.add(new LoginServerOption("203.0.113.10", "203.0.113.10 (new data center)"));
		this.options.add(new LoginServerOption("as2.example", "as2.example"));
		this.options.add(new LoginServerOption("as1.example", "as1.example (PROD)"));
		this.options.add(new LoginServerOption("203.0.113.11", "203.0.113.11"));
		this.options.add(new LoginServerOption("203.0.113.12", "203.0.113.12"));

		notifyDataSetInvalidated();
	}


	@Override
	public int getCount()
	{
		// Guards against a null list, even though the constructor's reload always sets one.
		return options == null ? 0 : options.size();
	}

	@Override
	public LoginServerOption getItem(final int pos)
	{
		return options.get(pos);
	}

	@Override
	public long getItemId(final int pos)
	{
		// Ids are plain positions, so they identify rows only within the current list.
		return pos;
	}

	@Override
	public View getView(final int pos, View v, final ViewGroup parent)
	{
		if (v == null)
		{
			// A row is inflated only when no recycled view is passed in; with a null parent, the
			// spinner's layout params are not applied.
			v = LayoutInflater.from(ctx).inflate(R.layout.common_server_selector_list_item, null);
		}

		final TextView listItemTextView1 = (TextView) v.findViewById(R.id.listItemTextView1);

		final LoginServerOption obj = getItem(pos);

		// Concatenating with an empty string turns a null text into the word "null" instead of
		// throwing.
		final String text = "" + obj.text;

		listItemTextView1.setText(text);

		return v;
	}
}
