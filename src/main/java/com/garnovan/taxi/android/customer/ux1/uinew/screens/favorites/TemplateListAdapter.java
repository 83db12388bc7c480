/*
 * Supplies the rows of the saved-route template list. It pulls the customer's templates from the
 * model and shows each one as a start-to-end label. When the list is null or empty, it reports a
 * single row that holds a "no templates" message instead. The hosting screen calls reload after
 * the templates change, and calls setIsDeletable to switch the row icon between delete and edit;
 * both notify the list so the rows are redrawn. The row icon appears only while the model is in
 * the editable list state.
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
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;

import java.util.List;

public class TemplateListAdapter extends BaseAdapter {
	private boolean isDeletable;
	private Context ctx;
	private Model model;
	private List<OrderTemplateBean> list;
	private GetString getString;
	
	public TemplateListAdapter(Context ctx, Model model,GetString getString) {
		this.ctx = ctx;
		this.model = model;
		this.getString=getString;
		reload();
	}
	
	public void setIsDeletable(boolean isDeletable){
		this.isDeletable=isDeletable;
		// Invalidating the data set makes the list rebuild its rows, so every row picks up the new
		// delete or edit icon at once.
		notifyDataSetInvalidated();
	}
	
	public boolean getIsDeletable(){
		return isDeletable;
	}

	@Override
	public int getCount() {
		// An empty or missing list still yields one row, the placeholder message built in getView,
		// so the list never shows blank; getItem returns null for that row.
		return  this.isAddressListEmpty() ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.isAddressListEmpty() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (this.isAddressListEmpty()) {
			view = new  TextView(ctx);
			((TextView)view).setGravity(Gravity.CENTER_VERTICAL);
			((TextView)view).setBackgroundColor(Color.WHITE);
			((TextView)view).setTextColor(Color.BLACK);
			((TextView)view).setText(getString.getStringByID(R.string.menu_favorites_templates_list_no_templates));
		} else {
			view = LayoutInflater.from(ctx).inflate(R.layout.screen_template_list_item, null);
			String templateName = "";
			
			POIBean poi = model.getPOIByID(list.get(position).getStartPoiID());
			// A start or end POI the model cannot find appears as the literal text "null", e.g.
			// "Home - null".
			templateName += (poi == null ? "null" : poi.getName()) + " - ";
			
			poi = model.getPOIByID(list.get(position).getEndPoiID());
			templateName += (poi == null ? "null" : poi.getName());
			
			((TextView)view.findViewById(R.id.txtMenuFavoritesTemplateListItemName)).setText(templateName);
			((ImageView)view.findViewById(R.id.imgMenuFavoritesTemplateListItemActionType)).setVisibility(View.GONE);
			
			// The action icon is hidden by default and shown only in the editable list state, so
			// rows in the select state carry no icon.
			if (model.getCurrentStateId().equals("ZZ_UI_STATE_TEMPLATE_LIST")) {
				((ImageView)view.findViewById(R.id.imgMenuFavoritesTemplateListItemActionType)).setVisibility(View.VISIBLE);
				if (isDeletable) {
					((ImageView)view.findViewById(R.id.imgMenuFavoritesTemplateListItemActionType)).setImageResource(R.drawable.icon_menu_delete_a);
				} else {
					((ImageView)view.findViewById(R.id.imgMenuFavoritesTemplateListItemActionType)).setImageResource(R.drawable.icon_menu_edit_a);
				}
			}
		}
		return view;
	}

	public void reload() {
		list = model.getCustomerTemplates();
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		// Reports empty while the placeholder row is on screen, so callers such as the screen's
		// item-click handler can tell that row apart from a real template.
		return isAddressListEmpty();
	}

	public Boolean isAddressListEmpty() {
		return list==null || list.size()==0 ? true : false;
	}
}
