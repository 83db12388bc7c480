/*
 * Runs a three-tab picker that selects a point of interest: a map tab, a search tab and a
 * saved-addresses tab, all drawn into one shared container and switched by a horizontal sliding
 * control. On show it reads the find-POI request from the model, takes its POI as the current one,
 * and decides from the request type which tabs the slider offers, then opens the map tab. The tabs
 * call back through ISelectPOIParent, and cancel, confirm and save are passed on to
 * SavePOITempHelper. showView and teardown use the tabs and slider built in createView, so they
 * need it to have run first.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again;

import android.view.ViewGroup;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.SavePOITempHelper;
import com.garnovan.taxi.customer.lib.MapCenterMode;

public class SelectPOIScreen  extends AbstractUXScreen implements ISelectPOIParent{

    private HorizontalSlidingTabControl slidingMenu;
    private ViewGroup tabsHost;
    private SelectPOITabMapFragment tabMapFragment;
    private SelectPOITabSearchFragment tabSearchAddressFragment;
    private SelectPOITabAddressesFragment tabAddressesFraagment;

    /**
     * Holds the shown tab, using the same IDs given to addMenuItemText: 1 is map, 2 is search, 3
     * is addresses; -1 means none is shown.
     */
    private int currentTabView = -1;
    private FindPOIRequestData request;
    /**
     * Set from the request on each show, replaced by selectOnMap (null included) and cleared on
     * teardown; tabs read it through getCurrentPOI.
     */
    private POIBean currentPOI;
    private SavePOITempHelper helper;
	@Override
	public POIBean getCurrentPOI() {
		return currentPOI;
	}
    public SelectPOIScreen(SingletonsHolder theSingletonsHolder) {
        super(theSingletonsHolder, R.layout.select_poi_tabs_main_fragment);
        helper=new SavePOITempHelper(theSingletonsHolder);
        visibleStates.add("ZZ_UI_STATE_SELECT_POI");
    }

    protected void createView() {
        super.createView();

        slidingMenu = (HorizontalSlidingTabControl)view.findViewById(R.id.slidingMenuFindPOI);

        tabsHost = (ViewGroup)view.findViewById(R.id.hostSelectPOI);

        // All three tabs share tabsHost; only the one picked by setCurrentTabView is shown in it
        // at a time.
        this.tabMapFragment = new SelectPOITabMapFragment(singletonsHolder, this);
        this.tabSearchAddressFragment = new SelectPOITabSearchFragment(singletonsHolder, this);
        this.tabAddressesFraagment = new SelectPOITabAddressesFragment(singletonsHolder, this);

        tabMapFragment.setHost(tabsHost);
        tabSearchAddressFragment.setHost(tabsHost);
        tabAddressesFraagment.setHost(tabsHost);


        initSlidingMenu();
    }



    public void showView() {
        super.showView();

        // Map following and centering are switched off for as long as this screen is up; nothing
        // in this class turns them back on.
        MainActivityTmp.getMapWrapper().setAutoFollowUserWhenCenterButtonIsClicked(false);
        MainActivityTmp.getMapWrapper().setMapCenterMode(MapCenterMode.NONE);
        
        // request must not be null, because getPoi is called on it at once. It and currentPOI are
        // set before any tab is shown, since the tabs read them through getRequest and
        // getCurrentPOI.
        this.request = this.model.getSelectedFindPOIRequestData();
        this.currentPOI=this.request.getPoi();        
        
        helper.initOnShow(this.request, this.currentPOI);
        tabSearchAddressFragment.resetContentOnScreenShow();
        
        


        // sync tabs

        syncTabsOnShow();
     }




    /**
     * Maps request type to slider buttons: POI shows search and hides addresses, TEMPLATE_POI and
     * JUST_GET_POI show both, CHANGE_POSITION hides both and leaves only the map. The map tab is
     * made active in every case.
     */
    private void syncTabsOnShow() {
        FindPOIRequestData.RequestType  requestType = this.request.getRequestType();
        switch (requestType) {
            case POI:
                this.slidingMenu.showBtnID(2);
                this.slidingMenu.hideBtnID(3);
                this.slidingMenu.setIsSlederResizedDefault();
                break;

            case TEMPLATE_POI:
                this.slidingMenu.showBtnID(2);
                this.slidingMenu.showBtnID(3);
                this.slidingMenu.setIsSlederResizedDefault();
                break;

            case JUST_GET_POI:
                this.slidingMenu.showBtnID(2);
                this.slidingMenu.showBtnID(3);
                this.slidingMenu.setIsSlederResizedDefault();
                break;

            case CHANGE_POSITION:
                this.slidingMenu.hideBtnID(2);
                this.slidingMenu.hideBtnID(3);
                this.slidingMenu.setIsSlederResizedDefault();
                break;
         }

         this.slidingMenu.setActiveBtnID(1);
         // If the map tab is already current, setCurrentTabView does nothing and it is not shown
         // again; teardown resets the value to -1, so the next show shows it again.
         this.setCurrentTabView(1);
     }

    


    public void teardown() {
    	super.teardown();

        hideCurrentTabView();
        currentPOI = null;
    }

    /**
     * With -1 or any other unknown value no tab is torn down; the value is reset to -1 either way.
     */
    private void hideCurrentTabView() {
        switch (this.currentTabView) {
            case 1: tabMapFragment.teardown(); break;
            case 2: tabSearchAddressFragment.teardown(); break;
            case 3: tabAddressesFraagment.teardown(); break;
        }
        this.currentTabView = -1;
    }

    private void showCurrentTabView() {
        switch (this.currentTabView) {
                case 1: tabMapFragment.showView(); break;
                case 2: tabSearchAddressFragment.showView(); break;
                case 3: tabAddressesFraagment.showView(); break;
        }
    }

    /**
     * Choosing the tab that is already open is ignored, so a tab is never torn down and shown
     * again for the same choice.
     */
    private void setCurrentTabView(int pos) {
        if (this.currentTabView != pos) {
            hideCurrentTabView();
            this.currentTabView = pos;
            showCurrentTabView();
        }
    }

    private void initSlidingMenu() {
        slidingMenu.setMenuBackgroundID(R.drawable.bgr_order_btn_inset);
        slidingMenu.setSliderBackgroudID(R.drawable.btn_order_selector);

        // The IDs 1, 2 and 3 must match the cases in hideCurrentTabView and showCurrentTabView,
        // since the callback passes them straight through.
        slidingMenu.addMenuItemText(ctx.getResources().getString(R.string.find_poi_sliding_tab_label1), 1);
        slidingMenu.addMenuItemText(ctx.getResources().getString(R.string.find_poi_sliding_tab_label2), 2);
        slidingMenu.addMenuItemText(ctx.getResources().getString(R.string.find_poi_sliding_tab_label3), 3);

        slidingMenu.initControl();

        slidingMenu.setCallback(new HorizontalSlidingTabControl.SlidingMenuOnItemSelected() {
            @Override
            public void onItemSelected(int itemID) {
                setCurrentTabView(itemID);
            }
        });
    }
    
    
    
    /**
     * currentPOI is replaced even with null, but the request is updated and the slider moved to
     * the map button only for a non-null POI. Here only the slider's button is set;
     * setCurrentTabView is not called directly.
     */
    @Override
    public void selectOnMap(POIBean poi) {
        this.currentPOI = poi;        
        if (poi != null) {
            getRequest().setPoi(poi);
            this.slidingMenu.setActiveBtnID(1);
        }
    }
    @Override
    public FindPOIRequestData getRequest() {
        return this.request;
    }

    

    @Override
    public void onSelectCanceled() {
        helper.onSelectCanceled();
    }

    @Override
    public void onSelectConfirmed(POIBean poi) {
    	helper.onSelectConfirmed(poi);
    }


   
    @Override
    public void saveOrUpdatePOI(POIBean poi) {
    	helper.saveOrUpdatePOI(poi);		
	}
    
    /**
     * The hardware back key acts the same as the cancel buttons on the tabs.
     */
    @Override
    public void onHardwareBackKey() {
        this.onSelectCanceled();
    }
    
   
    
   
}
