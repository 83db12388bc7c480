/*
 * Base for navigable screens that share a navigation bar: each screen has a main host set through
 * BaseFragment and a separate panel for its navigation view. Showing the screen adds that
 * navigation view to the panel and teardown removes it, so setHosts must run before showView. View
 * lookups search the main view and then the navigation view. Hardware keys are claimed by default
 * while the back key does nothing, and the navigation bar and title hooks are left empty for
 * subclasses.
 */
package com.garnovan.taxi.android.customer.ux1.uinew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.fragments_manager.IKeyConsumerFragment;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.lib.ui.BaseFragment;

/**
 *  Represents a navigable ScreenUI part of an application which shares navigation bar.
 */
public abstract class AbstractUXScreen extends BaseFragment implements IKeyConsumerFragment {
	
	/**
	 * Mode codes meant for setupCommonNavigationBar; this class only declares them, and its own
	 * hook ignores the value.
	 */
	protected static final int NAVBAR_MODE_SCREEN_TITLE_ONLY = 1;
	protected static final int NAVBAR_MODE_WITH_CREATE = 2;
	protected static final int NAVBAR_MODE_WITH_UPDATE = 3;
	protected static final int NAVBAR_MODE_WITH_UPDATE_DELETE = 4;
	
	protected static final int NAVBAR_MODE_VENDOR_LOGO_ONLY = 5;
	protected static final int NAVBAR_MODE_HOME_SCREEN = 6;
	protected static final int NAVBAR_CONFIGURE_ORDER_SCREEN = 7;
	protected static final int NAVBAR_MODE_MENU_SCREEN = 8;
	protected static final int NAVBAR_IN_ORDER_SCREEN = 9;
	
	protected SingletonsHolder singletonsHolder;
	protected Context application;	
	protected Model model;
	protected ViewGroup hostPanelNavigation;
	
	
	public AbstractUXScreen(SingletonsHolder singletonsHolder, int viewId){
		super(singletonsHolder.activityContext, viewId);
		this.singletonsHolder = singletonsHolder;
		this.application = singletonsHolder.application;
		this.model = singletonsHolder.model;
		
	}

	/**
	 * The panel is kept because showView and teardown add and remove the navigation view on it; a
	 * null panel with a navigation view present makes those calls throw NullPointerException.
	 */
	public void setHosts(ViewGroup hostMain, ViewGroup hostPanelNavigation){
	  super.setHost(hostMain);
	  this.hostPanelNavigation = hostPanelNavigation;
	}
	
	// common method to be overridden by children
	protected void setupCommonNavigationBar(int mode){
	  
	}

	// common method to be overridden by children
	protected void setScreenName(int screenTitle){
    
  }
	
	
	// /////////////////////////////////////////////////////////////
	// GENERIC SCREEN LIFECYCLE IMPL
	// /////////////////////////////////////////////////////////////

  @Override
	public void showView(){
		super.showView();
		// add the navigation bar if any
		if(viewExNavigation != null)
		  hostPanelNavigation.addView(viewExNavigation);
	}

	@Override
	public void teardown(){
		super.teardown();
		// remove the navigation bar if any
		if(viewExNavigation != null)
      hostPanelNavigation.removeView(viewExNavigation);
	}

	
	// /////////////////////////////////////////////////////////////
	// GENERIC BASE SCREEN IMPL
	// /////////////////////////////////////////////////////////////
	

	@Override
	protected View findViewById(int id) {
		// The main view is searched first, so an id present in both views resolves to the main
		// view's child.
		View res = null;
		if (res == null && view != null)
			res = view.findViewById(id);
		
		if (res == null && viewExNavigation != null)
			res = viewExNavigation.findViewById(id);
		
		return res;
	}

  @Override
  public boolean consumeHardwareKeys(){
    // Claiming keys while onHardwareBackKey is empty means the back key does nothing unless a
    // subclass overrides it.
    return true;
  }
	
  @Override
  public void onHardwareBackKey(){
    // override e.g. if consumeHardwareKeys() returns true and want some specific behavior
  }

  
  protected void showToastMessage(int message){
    singletonsHolder.showToast.ShowToastWithStringID(ctx, message);
  }
   
}
