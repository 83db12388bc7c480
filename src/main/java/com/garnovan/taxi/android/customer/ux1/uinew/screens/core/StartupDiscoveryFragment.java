/*
 * Drives the startup discovery sequence, whose stage is kept in the model as a discovery mode: 1
 * waits for a device location, 2 waits for global services, 3 picks any pushed text, and 10 or
 * more means finished. showView starts stage 1, and every refresh polls the stage checks in order.
 * Because each check rereads the mode, one refresh can pass through several stages. Every change
 * of mode stamps elapsedRealtime, and stages 1 and 2 give up after 15000 ms by showing a
 * retry-or-exit dialog that pauses polling until the user answers. Reaching 10 centres the map,
 * hides the progress dialog and shows at most one pending end dialog.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.core;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.LocalAreaServiceInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalServerConfig;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceCoverageInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.model.TmpServerExternalTexts1;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.uinew.map.MapComponentWrapperImpl;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;
import com.garnovan.taxi.customer.lib.DialogType;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public class StartupDiscoveryFragment extends AbstractUXScreen{

	/**
	 * Fetched once at construction, and cast to MapComponentWrapperImpl when discovery ends.
	 */
	private IMapComponentWrapper mapWrapper;
	
	/**
	 * Lets a new stage replace the progress dialog (always id 0) instead of stacking, and lets the
	 * end of discovery hide it only if it is up.
	 */
	private boolean isDiscoveryProgressDisplayed;
    /**
     * True while a retry-or-exit dialog is open, and refresh skips all stage checks meanwhile so
     * the timeout cannot fire again and open a second dialog.
     */
    private boolean isNoLocationRetryDisplayed;

	/**
	 * Filled in during stage 2 or 3 and consumed once when the mode reaches 10, then reset to
	 * null.
	 */
	private Object[] endDiscoveryDialogArgs;
	private DialogType endDiscoveryDialogType;
	
	private IDialogManager dialogManager;
    private ICommonHelper commonHelper;
	
	public StartupDiscoveryFragment(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder,R.layout.visible_map_fragment);
		
		this.mapWrapper=MainActivityTmp.getMapWrapper();
		this.dialogManager=singletonsHolder.dialogManager;
        this.commonHelper=singletonsHolder.commonHelper;
		
		this.visibleStates.add("ZZ_UI_STATE_HOME");
	}

	@Override
	public void showView(){
		super.showView();
		checkDiscoveryStatusOnShow();
	}

	@Override
	public void refresh(){
		super.refresh();
		checkDiscoveryStatusOnRefresh();
	}

	@Override
	public void teardown(){
		super.teardown();
	}	
	
	@Override
	public boolean consumeHardwareKeys(){
		return false;
	}

	//=========================================
	//priv
	private void showDiscoveryProgressDisplayed(int progresId){
		// Hides any current progress dialog first, so moving from stage 1 to 2 swaps the text
		// instead of opening a second dialog.
		if(DevConstants.debugDiscoveryProcess)L.log("[discovery] showDiscoveryProgressDisplayed");
		if(isDiscoveryProgressDisplayed){
			hideDiscoveryProgressDisplayed();	
		}
		isDiscoveryProgressDisplayed=true;
		dialogManager.showProgressDialog(0, progresId);
	}

	private void hideDiscoveryProgressDisplayed(){
		if(DevConstants.debugDiscoveryProcess)L.log("[discovery] hideDiscoveryProgressDisplayed");
		// Clears the flag without checking it, because the timeout paths call this whether or not
		// the dialog is showing.
		isDiscoveryProgressDisplayed=false;
		dialogManager.hideProgressDialog(0);
	}
	
    private void checkDiscoveryStatusOnShow(){
    	//only start discovery while it hasn't ended yet (mode below 10)
    	if(model.getDiscoveryMode()<10){
    		// A nonzero mode here means discovery had already started. For example, if the mode is
    		// 2, this warns, updateDiscoveryMode warns again because 1 is less than 2, and
    		// discovery restarts at stage 1.
    		if(model.getDiscoveryMode()!=0){
    			L.warn(" (model.getDiscoveryMode() != 0) in checkDiscoveryStatusOnShow");
    		}
    		updateDiscoveryMode(1);
    	}
    }
    
    private void checkDiscoveryStatusOnRefresh(){ 
    	//only advance discovery while it hasn't ended yet (mode below 10)
    	if(model.getDiscoveryMode()<10){
        	if(!isNoLocationRetryDisplayed){
        		// The order matters. With a location of reliability type RL at mode 1, this call
        		// moves to 2, checkDiscoveryMode2 then finds loaded services and moves to 3, and
        		// checkDiscoveryMode3 reaches 10, all within one refresh.
        		checkDiscoveryMode1();
        		checkDiscoveryMode2();
        		checkDiscoveryMode3();
        	}
    	}
    }
    
    private void updateDiscoveryMode(int mode){
    	// The one-argument form is for forward moves, and setting the same mode again passes the
    	// check only through the retry path.
    	updateDiscoveryMode(mode, false);
    }
    
    private void updateDiscoveryMode(int mode, boolean isRetry){

    	if(DevConstants.debugDiscoveryProcess)L.log("[discovery] updateDiscoveryMode: "+mode);
    	
    	//this should never happen in normal behavior; log it for debugging
    	if(((mode<model.getDiscoveryMode())) || 
    	   ((mode==model.getDiscoveryMode()) && (!isRetry))){
    	   // The new Throwable only records a stack trace in the log, and the mode below is
    	   // applied anyway.
    	   L.warn("bad mode / discoveryMode pair ("+mode+" / "+model.getDiscoveryMode()+" / "+isRetry+")",new Throwable());
    	}
    	model.setDiscoveryMode(mode);
    	// The stamp is reset on every call, retries included, so each retry gets a fresh 15000 ms
    	// window.
    	model.setDiscoveryModeInitRealtime(commonHelper.elapsedRealtime());
    	
    	// Only modes 1 to 3 show progress text, and a mode of 10 or more shows none.
    	if(model.getDiscoveryMode()==1){
    		showDiscoveryProgressDisplayed(R.string.progress_dialog_discovery_detecting_location);
    	}else if(model.getDiscoveryMode()==2){
    		showDiscoveryProgressDisplayed(R.string.progress_dialog_discovery_detecting_services);
    	}else if(model.getDiscoveryMode()==3){
    		showDiscoveryProgressDisplayed(R.string.progress_dialog_discovery_detecting_nearby_stats);
    	}
    	
    	if(model.getDiscoveryMode()>=10){		
			//at the end of discovery center map on received GPS position
			((MapComponentWrapperImpl)mapWrapper).centerMapOnGPSPosition();
			// Hidden only if shown, because the timeout paths may already have hidden it.
			if(isDiscoveryProgressDisplayed){
				hideDiscoveryProgressDisplayed();	
			}
			
			//reset discovery dialog types which have own state/android fragment, they are not shown here
			if((endDiscoveryDialogType==DialogType.DISCOVERY_WELCOME_ALL_STATS) ||
			   (endDiscoveryDialogType==DialogType.DISCOVERY_WELCOME_PARTIAL_STATS)){
				endDiscoveryDialogType=null;
			}
			
	    	// Shown without a listener, and cleared so a later call at mode 10 or more cannot show
	    	// it twice.
	    	if(endDiscoveryDialogType!=null){
	    		dialogManager.showDialog(null, endDiscoveryDialogType, endDiscoveryDialogArgs);
	    		endDiscoveryDialogType=null;
	    		endDiscoveryDialogArgs=null;
	    	}
    		
    	}
    	  
    }

    private void checkDiscoveryMode1(){ 
    	if(model.getDiscoveryMode()==1){
    		if(DevConstants.debugDiscoveryProcess) L.log("[discovery] checkDiscoveryMode1");
    		// Measured from the last updateDiscoveryMode call, which is the entry into mode 1 or
    		// the latest retry.
    		long timePassed=commonHelper.elapsedRealtime()-model.getDiscoveryModeInitRealtime();
    		int locReliabilityType=model.getDeviceLocationLsb().getLocReliabilityType();

    		// RL advances at once whatever the time. At 14999 ms with LKL nothing happens yet. At
    		// 15000 ms, LKL is used and discovery moves to 2, while any other type opens the retry
    		// dialog.
    		if(locReliabilityType==LocSourceBean.LOC_RELIABILITY_TYPE_RL){
        		if(DevConstants.debugDiscoveryProcess) L.log("[discovery] checkDiscoveryMode1 - detected LOC_RELIABILITY_TYPE_RL");
    			updateDiscoveryMode(2);
    		}else if(timePassed>=15000L){
    			if(locReliabilityType==LocSourceBean.LOC_RELIABILITY_TYPE_LKL){
    	    		if(DevConstants.debugDiscoveryProcess) L.log("[discovery] checkDiscoveryMode1 - detected LOC_RELIABILITY_TYPE_LKL + timeout");
    				L.warn("[discovery] DISCOVERY_NO_REAL_LOCATION - USE_LKL - "+getDebugInfo());//TODO: remove getDebugInfo when verified that additional data needed
        			// Set on the model so later service detection accepts the LKL location.
        			model.setUseLKLLsbForServiceDetection(true);
        			updateDiscoveryMode(2);
    			}else{
    	    		if(DevConstants.debugDiscoveryProcess) L.log("[discovery] checkDiscoveryMode1 - detected timeout");
	    			hideDiscoveryProgressDisplayed();
		    		L.warn("[discovery] DISCOVERY_NO_LOCATION_RETRY_EXIT - "+getDebugInfo());//TODO: remove getDebugInfo when verified that additional data needed

					// Set before the dialog is shown so the next refresh already skips the stage
					// checks.
					isNoLocationRetryDisplayed=true;
					dialogManager.showDialog(dialogActionListener_no_location_retry, DialogType.DISCOVERY_NO_LOCATION_RETRY_EXIT);
    			}
    		}
    	}
    }
	
    /**
     * Joins the discovery counters with the device location, map centre and connectivity state
     * read from the MainActivityTmp singleton, and is used only in warning text.
     */
    private String getDebugInfo(){
    	String st="";
    	
		st+=" (counters - counterTotalLsb: "+DevConstants.counterTotalLsb+", counterAcceptedLsb: "+DevConstants.counterAcceptedLsb+")";
		
		st+= ", getDeviceLocationLsb: "+model.getDeviceLocationLsb();
		st+= ", getMapCenter: "+MainActivityTmp.getMapWrapper().getMapCenter();
		st+= ", isLocationSourceAvailable: "+MainActivityTmp.getInstance().isLocationSourceAvailableDebug();
		st+= ", isNetworkAvailable: "+MainActivityTmp.getInstance().isNetworkAvailable();
		st+= ", isNoGPSOrNetworkDialogVisible: "+MainActivityTmp.getInstance().isNoGPSOrNetworkDialogVisible();
		
		return st;
    }
	
    private void checkDiscoveryMode2(){ 
    	if(model.getDiscoveryMode()==2){
    		if(DevConstants.debugDiscoveryProcess) L.log("[discovery] checkDiscoveryMode2");
    		long timePassed=commonHelper.elapsedRealtime()-model.getDiscoveryModeInitRealtime();
    		
    		// Until the global services are loaded, this stage waits up to 15000 ms from entering
    		// mode 2.
    		if(model.getGlobalServicesDetectionStatus()==Model.GLOBAL_SERVICES_STATUS_LOADED){
    			//initial global services loading is done

    			DialogType dialogType=null;
    			if(model.getLoggedUserInfo()!=null){
	    			// This choice can be overwritten below. For example, an inactive user with no
	    			// taxi process available ends with DISCOVERY_WELCOME_ZERO_SERVICES.
	    			if(!model.getLoggedUserInfo().isActive()){
	    				dialogType=DialogType.DISCOVERY_WELCOME_USER_NOT_ACTIVE;
	    				L.warn("[discovery] DISCOVERY_WELCOME_USER_NOT_ACTIVE - "+getDebugInfo());//TODO: remove getDebugInfo when verified that additional data needed
	    			}
    			}
    			//only check for Taxi services
    			boolean isTaxiProcessAvailable=U.isTaxiProcessAvailable(model);
    			if(!isTaxiProcessAvailable){
    				dialogType=DialogType.DISCOVERY_WELCOME_ZERO_SERVICES;
    				L.warn("[discovery] DISCOVERY_WELCOME_ZERO_SERVICES (!isTaxiProcessAvailable) - "+getDebugInfo());//TODO: remove getDebugInfo when verified that additional data needed
    			}else{
    	    		LocalServiceCoverageInfo coverageInfo=(LocalServiceCoverageInfo)model.getLocalServiceCoverageInfo();
    				LocalAreaServiceInfo[] availableServices=coverageInfo.getAreaServicesForProcess(1);
    				// An empty or null list only logs, and dialogType keeps whatever was set
    				// above.
    				if((availableServices==null) || (availableServices.length==0)){
    					L.warn("[discovery] DISCOVERY_WELCOME_ZERO_SERVICES (availableServices == null || availableServices.length == 0) - "+getDebugInfo());//TODO: remove getDebugInfo when verified that additional data needed
    				}
    			}
    			
    			// Any chosen dialog finishes discovery straight away and skips stage 3, so no
    			// pushed text is checked.
    			if(dialogType!=null){
    				endDiscoveryDialogType=dialogType;
    				updateDiscoveryMode(10);
    			}else{
    				updateDiscoveryMode(3);
    			}
    		}else if(timePassed>=15000L){
	   			if(DevConstants.debugDiscoveryProcess) L.log("[discovery] checkDiscoveryMode2 - detected timeout");
    			hideDiscoveryProgressDisplayed();
    			L.warn("[discovery] DISCOVERY_CANNOT_LOAD_SERVICES_RETRY_EXIT - "+getDebugInfo());//TODO: remove getDebugInfo when verified that additional data needed
				// Uses the same flag and listener as the location timeout, so pressing back
				// retries mode 2 with a fresh timer.
				isNoLocationRetryDisplayed=true;
				dialogManager.showDialog(dialogActionListener_no_location_retry, DialogType.DISCOVERY_CANNOT_LOAD_SERVICES_RETRY_EXIT);
    		}
    	}
    }
	
    private void checkDiscoveryMode3(){ 
    	if(model.getDiscoveryMode()==3){
    		//consume ExternalTexts if exists and go to discoveryMode=10
    		
    		LocalServerConfig serverConfig= model.getLocalServerConfig();
    		TmpServerExternalTexts1 exText;
    		
    		exText = serverConfig.getPushedText("open_on_start_once");
    		// The once-only text is shown only when its id differs from the stored
    		// LAST_PUSH_TEXT_ID, which this screen reads but never writes.
    		if((exText!=null) && (!StaticPreferences.getString("LAST_PUSH_TEXT_ID").equals(exText.push_text_id))){

    			endDiscoveryDialogType=DialogType.EXTERNAL_TEXT_TYPE_1;
    			endDiscoveryDialogArgs=new Object[]{exText};
				updateDiscoveryMode(10);

    		}else{
        		
        		// Reached when the once-only text is missing or its id matches the stored one.
        		exText = serverConfig.getPushedText("open_on_start_always");
        		if(exText!=null){
        			endDiscoveryDialogType=DialogType.EXTERNAL_TEXT_TYPE_1;
        			endDiscoveryDialogArgs=new Object[]{exText};
					updateDiscoveryMode(10);
        		}else{
        			// Every branch of stage 3 ends at mode 10, so discovery always finishes once
        			// it gets here.
        			updateDiscoveryMode(10);
        		}
    		}
    		
     	}
    	
    }

	/**
	 * One listener serves both the no-location and the cannot-load-services dialogs.
	 */
	private IDialogActionListener dialogActionListener_no_location_retry = new IDialogActionListener(){
		@Override
		public void onDialogAction(IDialogActionListener.ActionType action, Object... data){
			implonDialogDone_no_location_retry(action);
		}
	};

	private void implonDialogDone_no_location_retry(IDialogActionListener.ActionType action){
		// Cleared first so the next refresh resumes the stage checks.
		isNoLocationRetryDisplayed=false;
		if(action==IDialogActionListener.ActionType.ACTION_BACK){
			// Re-enters the current mode with isRetry set, which avoids the warning, resets the
			// timer and shows the stage's progress text again.
			updateDiscoveryMode(model.getDiscoveryMode(), true);
		}else{
			// Any action other than back ends the app with exit code 0.
			U.exit(0, "startup - no_location - exit");
		}
		
	}
		
}
