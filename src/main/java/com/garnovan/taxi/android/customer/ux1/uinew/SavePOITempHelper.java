/*
 * Guides saving a place the user picked as a stored address, then returns to the screen that asked
 * for it. After initOnShow sets the request, onSelectConfirmed either hands the place straight
 * back or opens a name dialog; the entered name triggers a search for a stored place within 100
 * meters, which may raise a dialog offering to update that entry instead. The save runs through
 * the tasks helper, and one shared callback shows toasts chosen by curAction and, on success,
 * stores the place on the request and switches to the requestor's visual state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew;

import android.content.Context;
import android.location.Location;

import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionControlListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.FindPOIRequestData;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites.ManageObjectsMessagesHelper;
import com.garnovan.taxi.android.customer.ux1.utils.ShowToast;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

import java.util.List;

public class SavePOITempHelper {
	
	/**
	 * Radius in meters under which a stored place counts as the same address as the new one.
	 */
	private static final int distance = 100; // meters
	private Model model;
	private Context ctx;
	private ShowToast showToast;
	private IDialogManager dialogManager;
	private ITasksHelper tasksHelper;
	
	private FindPOIRequestData request;
	private POIBean currentPOI;
	private POIBean similarPOI;
	

	/**
	 * Set just before each create or update so the shared callback can pick the matching result
	 * toast.
	 */
	private ManageObjectsMessagesHelper.Action curAction;
	private SingletonsHolder singletonsHolder;
	
	
	public SavePOITempHelper(SingletonsHolder singletonsHolder) {
		
    this.singletonsHolder = singletonsHolder;
		this.tasksHelper = singletonsHolder.tasksHelper;
    this.dialogManager = singletonsHolder.dialogManager;
    this.showToast = singletonsHolder.showToast;
    this.model = singletonsHolder.model;
    this.ctx = singletonsHolder.activityContext;
		
	}
	
	
	/**
	 * Must run before onSelectConfirmed or onSelectCanceled, which dereference request; it also
	 * clears any similar place left from an earlier pass.
	 */
	public void initOnShow(FindPOIRequestData request, POIBean currentPOI) {
    this.request = request;
    this.currentPOI = currentPOI;
    this.similarPOI = null;
  }

	
	/**
	 * Creates the POI as a new entry, dropping any existing id.
	 * */
	private void createPOI(POIBean poi){
	
    // Clearing the id marks the place as a new entry, matching the rule in actionUpdatePOI that a
    // null id means create.
    poi.setPoiID(null);
  
  	curAction = ManageObjectsMessagesHelper.Action.CREATE_ADDRESS;
  	int toastinprogressid = ManageObjectsMessagesHelper.getToastIdForOperation(curAction, ManageObjectsMessagesHelper.Phase.IN_PROGRESS);
    tasksHelper.create_or_update_address(poi, toastinprogressid, taskCallback);

	}

  
  private void updatePOI(POIBean poi) {
          
    curAction = ManageObjectsMessagesHelper.Action.UPDATE_ADDRESS;
    int toastinprogressid = ManageObjectsMessagesHelper.getToastIdForOperation(curAction, ManageObjectsMessagesHelper.Phase.IN_PROGRESS);
    tasksHelper.create_or_update_address(poi, toastinprogressid, taskCallback);

    
  }
  
  

	
	
  /**
   * One callback serves both create and update; the attachment argument is ignored and the toasts
   * depend on curAction.
   */
  IFinishTaskCallback<Object> taskCallback = new IFinishTaskCallback<Object>() {
    
    @Override
    public void onError(Object attachment, Throwable x) {
      implonTaskCallbackError(x);
    }
    
    @Override
    public void onComplete(Object attachment, Object obresult) {
      implonTaskCallbackComplete(obresult);
    }
    
  };

  
  private void implonTaskCallbackError(Throwable x) {
    
    int toastcompletedfailed = ManageObjectsMessagesHelper.getToastIdForOperation(curAction, ManageObjectsMessagesHelper.Phase.COMPLETED_ERROR);
    showToast.ShowToastWithStringID(ctx, toastcompletedfailed);
    
  }
  
  
  private void implonTaskCallbackComplete(Object obresult) {

    int toastcompletedok = ManageObjectsMessagesHelper.getToastIdForOperation(curAction, ManageObjectsMessagesHelper.Phase.COMPLETED_OK);
    showToast.ShowToastWithStringID(ctx, toastcompletedok);
    
    // Without a request the success toast is still shown but no navigation happens.
    if(request!=null){
    	request.setPoi(currentPOI);
  		U.goToVisualState(request.getRequestorState());
    }
    
  }
  

  private void action_setPOIName(String name) {
  	
  	currentPOI.setName(name);
  	 
  	// If a stored place lies within range, the user chooses between updating it and creating a
  	// separate entry.
  	similarPOI = checkPOIDistance(currentPOI);
    if(similarPOI != null) {
    	showEqualsAddressDialog(similarPOI);
    } else { 
    	createPOI(currentPOI);
    }
    
  }
  

  private void actionUpdatePOI() {

  	// if POI.ID == null then create else update
  	currentPOI.setPoiID(similarPOI == null ? null : similarPOI.getPoiID());
  	// The id was just copied from the similar place, so a stored place without an id still falls
  	// through to create.
  	if(currentPOI.getPoiID() != null) {
  		updatePOI(currentPOI);
  	} else
  		createPOI(currentPOI);

    
  }	

  
  protected POIBean checkPOIDistance(POIBean poi) {
  	
    final List<POIBean> addressPlaces = model.getPOIList();
    if (addressPlaces != null && !addressPlaces.isEmpty()) {
    	// Places are checked in list order and the first within range is returned; a null or empty
    	// list yields null.
    	for(POIBean bean : addressPlaces) {
    		if( isDistanceBettween2POISmallerThan(bean, poi)) {
    			return bean;
    		}	
    	}    	
    }
    return null;
  }
  

  protected void showEqualsAddressDialog(POIBean equalsPoi) {
  	
    final String addressNameFormatted = equalsPoi.getName() + "\n" + equalsPoi.getAddress();
    dialogManager.showDialog(equals_dialogActionListener, DialogType.HANDLE_POI_EQUALS_UX1, addressNameFormatted);
    
  }
  

  private boolean isDistanceBettween2POISmallerThan(POIBean savedAddressPlace,
      POIBean newAddressPlace) {
    // Location.distanceBetween writes the distance in meters to index 0 and bearings to later
    // slots, so only dist[0] is read.
    final float dist[] = new float[10];
    Location.distanceBetween(savedAddressPlace.getLocation().getLatitude(), savedAddressPlace
        .getLocation().getLongitude(), newAddressPlace.getLocation().getLatitude(), newAddressPlace
        .getLocation().getLongitude(), dist);
    
    // Strictly less than: places 99.9 m apart match, places 100 m apart do not.
    return dist[0] < SavePOITempHelper.distance;
    
  }

  
  //
  // /////////////////////////////////////////////////////////////
  // LISTENERS
  // /////////////////////////////////////////////////////////////
  //
  
  private IDialogActionListener equals_dialogActionListener = new IDialogActionListener() {
    @Override
    public void onDialogAction(IDialogActionListener.ActionType action, Object... data) {
      equals_implDialogAction(action, data);
    }
  };
  

  private void equals_implDialogAction(IDialogActionListener.ActionType action, Object... data) {
    // Back dismisses without saving; confirm updates the matched entry, and any other action
    // creates a new one.
    if (action != IDialogActionListener.ActionType.ACTION_BACK) {
    	
    	if (action == IDialogActionListener.ActionType.ACTION_CONFIRM)
    		actionUpdatePOI();
    	else{
    		createPOI(currentPOI);
      }
    	
    }
    
  }
  
  
  private IDialogActionControlListener name_dialogActionListener = new IDialogActionControlListener() {
    
    @Override
    public boolean canSubmitDialogAction(Object... data) {
      return name_implcanSubmitDialogAction(data);
    }
    
    @Override
    public void onDialogAction(IDialogActionListener.ActionType action, Object... data) {
      name_implDialogAction(action, data);
    }
  };
  
  
  private boolean name_implcanSubmitDialogAction(Object... data) {
    // Only an empty string blocks submission, so a name of spaces passes; data[0] must be a
    // String.
    String text = (String) data[0];
    return (text.length() > 0);
  }

  
  private void name_implDialogAction(IDialogActionListener.ActionType action, Object... data) {
    if (action != IDialogActionListener.ActionType.ACTION_BACK) {
      String text = (String) data[0];
      action_setPOIName(text);
    }
    
  }  

  
  private void showPOITypeNameDialog(String name) {
    // A null name becomes empty before trimming, so the dialog always starts with trimmed text.
    name = (name == null) ? "" : name;
    name = name.trim();
    dialogManager.showDialog(name_dialogActionListener, DialogType.ENTER_POI_NAME_UX1, name);
    
  }
  

	
	// ///////////////////////////////////////////////////////////////////////
	// MVC contract
	// ///////////////////////////////////////////////////////////////////////

	
	public void onSelectCanceled() {
		
		// Clears any place on the request so the requestor gets nothing back.
		request.setPoi(null);
		U.goToVisualState(request.getRequestorState());
		
	}

	
	public void onSelectConfirmed(POIBean poi) {
		
		currentPOI = poi;

		// POI always asks for a name and saves; TEMPLATE_POI saves only places without a backend
		// id and returns stored ones directly; CHANGE_POSITION and JUST_GET_POI return the place
		// unsaved; other types do nothing.
		switch (request.getRequestType()) {
  		case POI:
  			saveOrUpdatePOI(currentPOI);
  			break;
  			
  		case TEMPLATE_POI:
  		  
  		  // check if exists in backend
  		  if(currentPOI.getPoiID() != null){
  		    request.setPoi(poi);
          U.goToVisualState(request.getRequestorState());
  		  }
  		  else{  		  
  		    saveOrUpdatePOI(currentPOI);
  		  }
  		  break;
  			
  		case CHANGE_POSITION:
  		case JUST_GET_POI: 
  			request.setPoi(poi);
  			U.goToVisualState(request.getRequestorState());
  		  break;
  		  
  		default:
  		  break;
		}

	}
	
	
	/**
	 * Starts the save flow by asking for a name prefilled from the place; nothing is saved until
	 * the dialog returns a non-back action.
	 */
	public void saveOrUpdatePOI(POIBean currentPOI) {
		
		this.currentPOI = currentPOI;
    showPOITypeNameDialog(currentPOI.getName());
    
	}


}
