/*
 * List adapter for the saved addresses (POIBean) held by Model, with a single placeholder row when
 * there are none. reload pulls the current list from the model and invalidates the list view. The
 * deletable flag switches each row's action icon between delete and edit. Every getView call
 * builds a fresh view, and convertView is never reused.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	
	private List<POIBean> list;
	private Context context;
	private Model model;
	private GetString getString;
	private boolean isDeletable;
	
	public AddressListAdapter(Context context, Model model, GetString getString) {
		this.context = context;
		this.model = model;
		this.getString = getString;
		reload();
	}
	
	public void setIsDeletable(boolean _isDeletable) {
		isDeletable = _isDeletable;
		// Invalidating redraws every row, so all action icons switch to the new mode at once.
		notifyDataSetInvalidated();
	}
	
	public boolean getIsDeletable() {
		return isDeletable;
	}
	
	@Override
	public int getCount() {
		// With no addresses the count is 1, not 0, so the placeholder row is shown. Example: a
		// null or empty list gives getCount 1 and getItem(0) null.
		return isAddressListEmpty()?1:list.size();
	}

	@Override
	public Object getItem(int position) {
		return isAddressListEmpty()?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// The placeholder is built in code with white background, black text and the "no POI"
		// string, rather than inflated from a layout.
		if (this.isAddressListEmpty()) {
			TextView noItem = new TextView(context);
			noItem.setGravity(Gravity.CENTER_VERTICAL);
			noItem.setBackgroundColor(Color.WHITE);
			noItem.setTextColor(Color.BLACK);
			noItem.setText(getString.getStringByID(R.string.menu_favorites_address_list_no_poi));
			v = (View) noItem;
		} else {
		LayoutInflater li = LayoutInflater.from(context);
		v = li.inflate(R.layout.screen_address_list_item, null);
		TextView txtMenuFavoritesAddressListItemPOIName = (TextView) v.findViewById(R.id.txtMenuFavoritesAddressListItemPOIName); 
		txtMenuFavoritesAddressListItemPOIName.setText(list.get(position).getName());
		TextView txtMenuFavoritesAddressListItemPOIAddress = (TextView) v.findViewById(R.id.txtMenuFavoritesAddressListItemPOIAddress); 
		txtMenuFavoritesAddressListItemPOIAddress.setText(list.get(position).getAddress());
		
		// The icon only shows the mode; the click handling that uses the flag is in
		// AddressListScreen.
		if (this.isDeletable) {
			ImageView img = (ImageView) v.findViewById(R.id.imgMenuFavoritesAddressListItemActionType);
			img.setImageResource(R.drawable.icon_menu_delete_a);
		} else {
			ImageView img = (ImageView) v.findViewById(R.id.imgMenuFavoritesAddressListItemActionType);
			img.setImageResource(R.drawable.icon_menu_edit_a);
		}
		
		
		
		}
		return v;
	}

	public void reload() {
		// Replaces the list with whatever the model returns now; null is allowed and counts as
		// empty.
		list = model.getPOIList();
		notifyDataSetInvalidated();
	}
	
	/**
	 * Reports empty even though getCount is 1 for the placeholder, and AddressListScreen checks
	 * this before treating a click as a real address.
	 */
	public boolean isEmpty() {
		return this.isAddressListEmpty();
	}

	public Boolean isAddressListEmpty() {
		// Both a null list and a zero-size list count as empty.
		return ((list == null) || list.isEmpty()) ? true : false;
	}
}
