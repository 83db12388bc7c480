/*
 * Builds the ordered group list the search adapter displays, based on the overlay mode. Templates
 * mode yields one templates group. Search-and-favorites mode yields a search group when there are
 * results, then a favorites group that is always present even if empty. Search-only mode yields
 * the search group or nothing, and an unknown mode yields no groups.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.Model;

import java.util.ArrayList;
import java.util.List;

class UniversalSearchReportInfo {

	public final int overlayMode;
	public final ArrayList<UniversalSearchGroupInfo> groups;
	
	public UniversalSearchReportInfo(Model model, LocAddressBean here, int overlayMode, ArrayList<Object> locdata) {
		this.overlayMode = overlayMode;
		ArrayList<UniversalSearchGroupInfo> tmp = new ArrayList<UniversalSearchGroupInfo>();
		
		if (overlayMode == UniversalSearchListConstants.OVERLAY_MODE_TEMPLATES) {
			UniversalSearchGroupInfo g1 = new UniversalSearchGroupInfo(R.string.universal_list_title_templates, extractTemplates(model));
			tmp.add(g1);
		}
		else if (overlayMode == UniversalSearchListConstants.OVERLAY_MODE_SEARCH_AND_FAVS) {
			// A null or empty locdata skips the search group: three results give two groups, and
			// none gives only favorites.
			if (locdata != null && locdata.size() > 0) {
				UniversalSearchGroupInfo g2 = new UniversalSearchGroupInfo(R.string.universal_list_title_search, locdata);
				tmp.add(g2);
			}

			UniversalSearchGroupInfo g1 = new UniversalSearchGroupInfo(R.string.universal_list_title_favorites, extractFavorites(model));
			tmp.add(g1);
		}
		else if (overlayMode == UniversalSearchListConstants.OVERLAY_MODE_SEARCH_ONLY) {
			if (locdata != null && locdata.size() > 0) {
				UniversalSearchGroupInfo g2 = new UniversalSearchGroupInfo(R.string.universal_list_title_search, locdata);
				tmp.add(g2);
			}
		}
		
		this.groups = tmp;
	}

	/**
	 * Copies the model's POIs into an Object list so they fit the mixed-type children list of a
	 * group.
	 */
	private static ArrayList<Object> extractFavorites(Model model) {
		ArrayList<Object> list = new ArrayList<Object>();
		List<POIBean> mlist = model.getPOIList();
		for (int j = 0; j < mlist.size(); j++) {
			list.add(mlist.get(j));
		}
		return list;
	}

	private static ArrayList<Object> extractTemplates(Model model) {
		ArrayList<Object> list = new ArrayList<Object>();
		List<OrderTemplateBean> mlist = model.getCustomerTemplates();
		for (int j = 0; j < mlist.size(); j++) {
			list.add(mlist.get(j));
		}
		return list;
	}

	/**
	 * Returns a list holding just the placeholder item that the adapter renders as the
	 * enter-address prompt.
	 */
	private static ArrayList<Object> extractSearchResults(Model model, LocAddressBean lab) {
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(new DummyEnterSearchTerm());
		return list;
	}

}
