/*
 * Supplies the rows of the driver popup: reload picks two actions from the driver's status, and
 * getView binds each action's icon and text into a row layout. The list is null until reload runs,
 * and getCount treats that as empty.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.customer.core_impl.service_proxy.ServiceConstantsCore;

import java.util.ArrayList;

class PopupDriverListAdapter
	extends BaseAdapter {
	
	private Context ctx;
	private Model model;
	private int listItemViewId; // R.layout.popup_driver_action_list_item
	private ArrayList<PopupDriverListAction> list;
	
	public PopupDriverListAdapter(Context context, Model amodel, int alistItemViewId) {
		ctx = context;
		model = amodel;
		listItemViewId = alistItemViewId;
	}
	
	/**
	 * Always builds exactly two rows and replaces the old list. For a blacklisted driver it adds
	 * ADD with FAV, then REMOVE with UNFAV. For a favourite it adds REMOVE with FAV, then ADD with
	 * UNFAV. For any other status it adds ADD with FAV and ADD with UNFAV. The labels pair FAV
	 * with favourites and UNFAV with the blacklist.
	 */
	public void reload(int belovedStatus) {
		list = new ArrayList<PopupDriverListAction>();
		
		if(belovedStatus == ServiceConstantsCore.CONST_BELOVED_STATUS_BLACKLIST) {
			list.add(new PopupDriverListAction(ServiceConstantsCore.DRIVER_LIST_COMMAND_ADD, ServiceConstantsCore.DRIVER_LIST_TYPE_FAV
					, R.string.temp_popup_add_to_favorites
					, R.drawable.icon_trip_driver_favlisted));
			list.add(new PopupDriverListAction(ServiceConstantsCore.DRIVER_LIST_COMMAND_REMOVE, ServiceConstantsCore.DRIVER_LIST_TYPE_UNFAV
					, R.string.temp_popup_remove_from_blacklist
					, R.drawable.icon_trip_driver_remove));
		}
		else if(belovedStatus == ServiceConstantsCore.CONST_BELOVED_STATUS_FAVOURITE) {
			list.add(new PopupDriverListAction(ServiceConstantsCore.DRIVER_LIST_COMMAND_REMOVE, ServiceConstantsCore.DRIVER_LIST_TYPE_FAV
					, R.string.temp_popup_remove_from_favorites
					, R.drawable.icon_trip_driver_remove));
			list.add(new PopupDriverListAction(ServiceConstantsCore.DRIVER_LIST_COMMAND_ADD, ServiceConstantsCore.DRIVER_LIST_TYPE_UNFAV
					, R.string.temp_popup_add_to_blacklist
					, R.drawable.icon_trip_driver_blacklisted));
		}
		else {
			list.add(new PopupDriverListAction(ServiceConstantsCore.DRIVER_LIST_COMMAND_ADD, ServiceConstantsCore.DRIVER_LIST_TYPE_FAV
					, R.string.temp_popup_add_to_favorites
					, R.drawable.icon_trip_driver_favlisted));
			list.add(new PopupDriverListAction(ServiceConstantsCore.DRIVER_LIST_COMMAND_ADD, ServiceConstantsCore.DRIVER_LIST_TYPE_UNFAV
					, R.string.temp_popup_add_to_blacklist
					, R.drawable.icon_trip_driver_blacklisted));
		}
		// Tells attached views the old data is no longer valid.
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public PopupDriverListAction getItem(int pos) {
		// The popup's click handler calls this with the clicked position.
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// A recycled row is reused as it is, and only its icon and text are rebound. The row
		// layout must contain listItemImageView1 and listItemTextView1.
		if (v == null) {
			v = LayoutInflater.from(ctx).inflate(listItemViewId, null);
		}

		PopupDriverListAction obj = list.get(pos);

		ImageView listItemImageView1 = (ImageView) v.findViewById(R.id.listItemImageView1);
		TextView listItemTextView1 = (TextView) v.findViewById(R.id.listItemTextView1);
		
		listItemImageView1.setImageResource(obj.imageViewId);
		listItemTextView1.setText(obj.textViewId);

		return v;
	}
}
