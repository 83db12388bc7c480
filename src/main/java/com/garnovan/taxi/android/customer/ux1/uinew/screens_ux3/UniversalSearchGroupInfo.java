/*
 * Pairs a string resource id, shown as a group heading, with the items listed under it in the
 * universal search list.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import java.util.ArrayList;

class UniversalSearchGroupInfo {

	public final int textId;
	// POIBean, LocAddressBean, OrderTemplateBean or DummyEnterSearchTerm items
	public final ArrayList<Object> children;
	
	public UniversalSearchGroupInfo(int id, ArrayList<Object> children) {
		this.textId = id;
		// The list is stored by reference, so later changes made by the caller show up in the
		// adapter.
		this.children = children;
	}
	
}
