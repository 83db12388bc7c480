/*
 * Map tab: puts a SecondMapDragAndDropFragment over the map area and a LocAddressSelectionHelper
 * view in the address panel. On show it loads the parent's current POI into the helper and syncs
 * the map with it. Each time the helper calls doSyncWithLocAddressComponent, the tab builds a new
 * POIBean from the helper's address, or null, and enables OK and the create-address target to
 * match. Confirm sends currentPoi to the parent, and dropping onto the create-address target asks
 * the parent to save it.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractBaseFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address.ILocAddressSelectionHelperParent;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address.LocAddressSelectionHelper;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order.DragAndDropableAbstractFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order.SecondMapDragAndDropFragment;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class SelectPOITabMapFragment extends AbstractBaseFragment implements ILocAddressSelectionHelperParent {

    private Button btnOK;
    private Button btnBack;

    private ISelectPOIParent parent;

    /**
     * Starts as the parent's POI on each show, then is replaced on every helper sync; it may be
     * null, and that null is what confirm and save pass on.
     */
    private POIBean currentPoi;

    private ViewGroup hostMap;
    
    private GetString getString = singletonsHolder.getString;


    private LocAddressSelectionHelper pointSelectionHelper;
    private View theViewTitleExtension;
    private ViewGroup panelAddressInfo;


    public SelectPOITabMapFragment(SingletonsHolder theSingletonsHolder, ISelectPOIParent aparent) {
        super(theSingletonsHolder, R.layout.select_poi_tab_map_fragment);
        parent = aparent;
    }

    protected void createView() {
        super.createView();

        btnBack = (Button) view.findViewById(R.id.btnSelectPOICancel);
        btnOK = (Button) view.findViewById(R.id.btnSelectPOIConfirm);

        btnBack.setOnClickListener(clickListener);
        btnOK.setOnClickListener(clickListener);


        hostMap = (ViewGroup) this.view.findViewById(R.id.hostSelectPOIMap);               
        this.dragAndDropFragment = new SecondMapDragAndDropFragment(singletonsHolder);
        this.dragAndDropFragment.setHost(hostMap);
        // Shown once here; syncTabInfoOnShow then shows or tears it down again on each show of the
        // tab.
        this.dragAndDropFragment.showView();
        
        this.dragAndDropFragment.setCallback(new DragAndDropableAbstractFragment.OnDragToActionArea() {
			@Override
			public void onDragToActionArea(int ID) {				
				// Only a drop on the create-address target saves; drops on other targets are
				// ignored.
				if(ID==R.id.imgDragAndDropCreateAddress){
					parent.saveOrUpdatePOI(currentPoi);
				}
			}
		});
        
        // The helper gets this tab as its parent, which is how doSyncWithLocAddressComponent gets
        // called.
        this.pointSelectionHelper=new LocAddressSelectionHelper(this.singletonsHolder, this, LocAddressSelectionHelper.MODE_SELECT_POI_UX1);
        this.theViewTitleExtension=this.pointSelectionHelper.getView();
        
        this.panelAddressInfo = (ViewGroup)this.findViewById(R.id.panelAddressInfo);
        this.panelAddressInfo.addView(theViewTitleExtension);

    }

    public ViewGroup getHostMap() {
        return hostMap;
    }

    public void showView() {
        super.showView();
        this.currentPoi = this.parent.getCurrentPOI();
        
        pointSelectionHelper.onShowView();
        
		// When the conversion gives null, lab1 keeps whatever the helper already holds before the
		// first map sync.
		LocAddressBean lab1 = U.createFromPOI(this.parent.getCurrentPOI());
		if (lab1!=null){
			pointSelectionHelper.setLab1(lab1);
		}
		pointSelectionHelper.doInitialLabMapSync();

        this.syncTabInfoOnShow();
    }


    

    private void syncTabInfoOnShow() {
        if(this.parent.getRequest().getRequestType() == FindPOIRequestData.RequestType.POI){
            this.btnOK.setText(this.getString.getStringByID(R.string.find_poi_sliding_tab_confirm_button_edit_create_poi));
        }
        else {
            this.btnOK.setText(this.getString.getStringByID(R.string.find_poi_sliding_tab_confirm_button));
        }

        // The drag-and-drop layer is kept only for JUST_GET_POI requests; for every other type it
        // is torn down.
        if (this.parent.getRequest().getRequestType() == FindPOIRequestData.RequestType.JUST_GET_POI) {
           this.dragAndDropFragment.showView();
        }
        else {
        	 this.dragAndDropFragment.teardown();
        }

        // OK is always visible here; whether it can be pressed is set in
        // doSyncWithLocAddressComponent.
        this.btnOK.setVisibility(View.VISIBLE);
    }

    public void teardown() {
        super.teardown();

        pointSelectionHelper.onTeardown();
    }


    public void refresh() {
        super.refresh();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {implonClick(v);}
    };

    private void implonClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSelectPOICancel) {
            parent.onSelectCanceled();
        } else if (id == R.id.btnSelectPOIConfirm) {
            parent.onSelectConfirmed(currentPoi);
        }
    }
	
	 /**
	  * Assigned in createView, so showView, teardown and the sync callback need createView to have
	  * run first.
	  */
	 private SecondMapDragAndDropFragment dragAndDropFragment;

	@Override
	public void doSyncWithLocAddressComponent() {
		// One check drives three things. With a usable address, OK is enabled, the create target
		// is VISIBLE and currentPoi is rebuilt from it. Without one, OK is disabled, the target is
		// GONE and currentPoi becomes null.
		boolean isInfoOk=pointSelectionHelper.isCurrentLabOk1();
		this.btnOK.setEnabled(isInfoOk);
		if (isInfoOk) {			
			this.dragAndDropFragment.setCreateAddressVisibility(View.VISIBLE);						
		}else{												
			this.dragAndDropFragment.setCreateAddressVisibility(View.GONE);						
		}	
		if(isInfoOk){				
			LocAddressBean lab=pointSelectionHelper.getCurrentLocAddressBean1();		
			// A new POIBean is made on every sync, so the POI read from the parent on show is
			// replaced as soon as the helper reports a usable address.
			this.currentPoi=U.createPOIBeanFromLab(lab, "", lab.getHumanAddress());
		}else{
			currentPoi=null;
		}
		
	}

}
