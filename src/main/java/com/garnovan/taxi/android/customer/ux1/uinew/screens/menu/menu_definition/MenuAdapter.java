/*
 * Backs a list view with the items of one menu page taken from MenuPageDefinition.getPages(). The
 * constructor reads the language count and login type from the shared SingletonsHolder and then
 * selects page 0. setActivePageIndex trims that page's items through adjustedMenuOptions and tells
 * the list to redraw. getCount, getItem and getView all read the active page's current children
 * array on every call, so a change to that array shows up after the next notify.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.menu_definition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovan.core.lib.api.IPreferences;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.lib.lang.LangManager;

public class MenuAdapter extends BaseAdapter{

	private Context ctx		              = null;
	private LangManager langManager       = null;	
	private IPreferences preferencies     = null;
	private boolean removeLangMenu        = false;
	private boolean removeChangePassMenu = false;
	
	private MenuPageDefinition activePage = null;
	private SingletonsHolder singletonsHolder = null;

	/*****************************************************************/
	public MenuAdapter(final SingletonsHolder theSingletonsHolder)
	{
		super();
		singletonsHolder = theSingletonsHolder;
		ctx = singletonsHolder.activityContext; 
		langManager = singletonsHolder.langManager;
		preferencies = singletonsHolder.preferencies;
		
		// The language entry is dropped when fewer than two languages exist, so a count of 1
		// removes it and a count of 2 keeps it.
		removeLangMenu = langManager.getLangCount() < 2;
		removeChangePassMenu = 
			!"account".equals(singletonsHolder.preferencies.getCustomerLoginType())
			&& !"unknown".equals(singletonsHolder.preferencies.getCustomerLoginType());
		
		// the change password option is always kept
		removeChangePassMenu = false;

		setActivePageIndex(0);
	} 

	/************************************************************************************************/
	public void setActivePageIndex(int pageIndex){
		this.activePage = MenuPageDefinition.getPages()[pageIndex];
		
		// The two flags only take effect the first time a given page is adjusted, because the trim
		// inside runs once per page.
		this.activePage.adjustedMenuOptions(
				singletonsHolder.model,
				removeLangMenu,
				removeChangePassMenu);
		
		 // we need to update the adapter data set
	    notifyDataSetChanged();
	}
	
	/************************************************************************************************/
	public MenuPageDefinition getActivePage(){
		return this.activePage;
	}
	
	/************************************************************************************************/
	public int getCount(){
	    return activePage.getChildren().length;
	}
	
	/************************************************************************************************/
    public Object getItem(int index){    
        return activePage.getChildren()[index];
    }
    
    /************************************************************************************************/
    public long getItemId(int index){    
        // Ids are just positions, so they shift when items are removed or a pushed entry is put in
        // front.
        return index;
    }
    
    /************************************************************************************************/
    public View getView(int position, View convertView, ViewGroup parent){
    	// Rows are recycled, and only a null convertView inflates a new layout, which is inflated
    	// without a parent.
    	if (convertView == null)
    		convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item, null);
    	
    	TextView tv = (TextView) convertView.findViewById(R.id.listItemTextHeader);
    	
    	// Text pushed by the server wins over the resource id; items built from a resource always
    	// have a null exMenuText.
    	if(this.activePage.getChildren()[position].exMenuText != null ){
    		// external_menu_text
    		tv.setText(this.activePage.getChildren()[position].exMenuText);
    	}else{
    		tv.setText(this.activePage.getChildren()[position].menuNameId);
    	}
    	
        return convertView;
    }
    
    /*****************************************************************/
    public void reload(){
        // Nothing is fetched again; the list only re-reads the active page's children.
        notifyDataSetChanged();
    }
}
