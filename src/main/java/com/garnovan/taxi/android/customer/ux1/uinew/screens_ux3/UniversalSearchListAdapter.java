/*
 * Feeds an expandable list from a UniversalSearchReportInfo, where each group is a heading and
 * each child is a POIBean, OrderTemplateBean, LocAddressBean or placeholder prompt. getChildType
 * maps item classes to types 0 to 3, so the list recycles a row view only for an item of the same
 * type. getChildView picks the layout by the item's class. The model resolves the POI ids of
 * templates to names. Ids are plain positions and are declared unstable.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.Model;

public class UniversalSearchListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private UniversalSearchReportInfo info; 
	private Model model;

	public UniversalSearchListAdapter(Context context, Model model, UniversalSearchReportInfo info) {
		this.context = context;
		this.model = model;
		this.info = info;
	}
	
	
	//--------------------------------------
	
	@Override
	public int getGroupCount() {
		return info.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are list positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return info.groups.get(groupPosition);
	}

	//--------------------------------------
	
	@Override
	public int getChildrenCount(int groupPosition) {
		UniversalSearchGroupInfo def  = info.groups.get(groupPosition);
		return def.children.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A layout is inflated only when no recycled view is supplied; a recycled view is reused
		// as is.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.universal_search_list_group_item, null);
		}

		UniversalSearchGroupInfo def  = info.groups.get(groupPosition);
		TextView textView = (TextView) convertView.findViewById(R.id.listItemTextView);
		textView.setText(def.textId);
		
		return convertView;
	}

	//--------------------------------------
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		UniversalSearchGroupInfo def  = info.groups.get(groupPosition);
		return def.children.get(childPosition);
	}

	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// childType is consulted only for the placeholder branch; the other branches test the
		// item's class directly.
		int childType = getChildType(groupPosition, childPosition);

		Object def = info.groups.get(groupPosition).children.get(childPosition);
		
		if (def instanceof POIBean) {
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.universal_search_list_child_item_poi, null);
			}
			
			
			POIBean o = (POIBean) def;
			
			String text1 = o.getName();
			String text2 = o.getAddress();
			
			// A missing name or address is shown as "N/A" rather than left blank.
			if (text1 == null) text1 = "N/A";
			if (text2 == null) text2 = "N/A";

			int imageId1 = R.drawable.icon_universal_search_list_indicator_fav;

			((TextView) convertView.findViewById(R.id.listItemTextView1)).setText(text1);
			((TextView) convertView.findViewById(R.id.listItemTextView2)).setText(text2);
			((ImageView) convertView.findViewById(R.id.listItemImageView1)).setImageResource(imageId1);			
		}
		else if (def instanceof OrderTemplateBean) {
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.universal_search_list_child_item_template, null);
			}
			
			
			OrderTemplateBean o = (OrderTemplateBean) def;
			
			String text1 = null;
			String text2 = null;
			
			int imageId1 = 0;
			
			POIBean poi; 
			
			// Template rows show start and end POI names looked up by id, and an id with no
			// matching POI shows "N/A".
			poi = model.getPOIByID(o.getStartPoiID());
			text1 = (poi == null) ? "N/A" : poi.getName();

			poi = model.getPOIByID(o.getEndPoiID());
			text2 = (poi == null) ? "N/A" : poi.getName();

			imageId1 = R.drawable.icon_universal_search_list_indicator_search;
			
			((TextView) convertView.findViewById(R.id.listItemTextView1)).setText(text1);
			((TextView) convertView.findViewById(R.id.listItemTextView2)).setText(text2);
		}
		else if (def instanceof LocAddressBean) {
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.universal_search_list_child_item_search, null);
			}
			
			
			LocAddressBean o = (LocAddressBean) def;
			
			// Address rows fill only the first text line, with the street name and number or
			// "N/A".
			String text1 = o.getStreetNameAndNumber();
			
			if (text1 == null) text1 = "N/A";

			int imageId1 = R.drawable.icon_universal_search_list_indicator_search;
			
			((TextView) convertView.findViewById(R.id.listItemTextView1)).setText(text1);
			((ImageView) convertView.findViewById(R.id.listItemImageView1)).setImageResource(imageId1);
			
			if (info.overlayMode == UniversalSearchListConstants.OVERLAY_MODE_SEARCH_AND_FAVS ) {
			}
		}
		else if (childType == 0) {
			// Type 0 is the DummyEnterSearchTerm placeholder, which reuses the search row layout
			// with a fixed prompt.
			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.universal_search_list_child_item_search, null);
			}
			
			String text1 = "Please enter address in text field above";
			((TextView) convertView.findViewById(R.id.listItemTextView1)).setText(text1);
		}
		else {
			// Any other item is logged, and convertView is returned as passed in.
			L.warn("unexpected case in UniversalSearchListAdapter.getChildView [" + def + "]");
		}
		
		return convertView;
	}

	//--------------------------------------
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// DummyEnterSearchTerm maps to 0, POIBean to 1, OrderTemplateBean to 2, and everything
		// else, including LocAddressBean, to 3.
		Object o  = getChild(groupPosition, childPosition);

		if (o instanceof DummyEnterSearchTerm) {
			return 0;
		}
		if (o instanceof POIBean) {
			return 1;
		}
		if (o instanceof OrderTemplateBean) {
			return 2;
		}

		return 3;
	}

	@Override
	public int getChildTypeCount() {
		// This value must equal the number of distinct results getChildType can return, which is 0
		// to 3.
		return 4;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
