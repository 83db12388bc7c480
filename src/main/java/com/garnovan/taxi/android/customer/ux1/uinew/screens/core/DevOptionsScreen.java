/*
 * Runs a developer settings screen in which each checkbox mirrors one boolean stored in
 * CustomerUXPreferences. createView binds the checkboxes and buttons, showView copies the stored
 * values into the boxes, and saving copies the boxes back. After saving,
 * loadDevConstansFromOptions runs so the static DevConstants flags pick up the new values. Save
 * returns to "ZZ_UI_STATE_MENU" and save-and-restart restarts the app. Back, from the button or
 * the hardware key, leaves without writing anything. loadOptions and saveOptions dereference the
 * fields that createView sets, so createView must have run before either is reached.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.core;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.preferences.CustomerUXPreferences;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class DevOptionsScreen extends AbstractUXScreen{

	/**
	 * Each checkbox pairs with a getter and setter of the same suffix on preferencies, and
	 * loadOptions and saveOptions must list exactly the same set.
	 */
	private CheckBox checkShowResolveDebugInfo;
	private CheckBox checkupdateGlobalServicesDelays;
	private CheckBox checkupdateGlobalServicesErrors;
	private CheckBox checkupdateDriversStatsDelays;
	private CheckBox checkupdateDriversStatsErrors;
	private CheckBox checkaddGeoOperationsDelays;
	private CheckBox checkaddGeoOperationsErrors;
	private CheckBox checkignoreLocSourceAndroidApiGPS;
	private CheckBox checkignoreLocSourceAndroidApiNetwork;
	private CheckBox checkignoreLocSourceGooglePlay;
	private CheckBox checkignoreLocSourceUseKnownLocations;
	private CheckBox checkdisableNoConnectionDialogs;
	private CheckBox checkdisableNewLangSelector;
	private CheckBox checkshowLocSourceDebugInfo;
	private CheckBox checkshowS2DMDebugInfo;
	private CheckBox checkuseDummyLocation;
	private CheckBox checksimulateNetworkErrors;
	private CheckBox checksimulateNetworkDelays;
    private CheckBox checkmapOption1;
	
	/**
	 * All three buttons share clickListener, and implonClick tells them apart by object identity.
	 */
	private Button butonSave;
	private Button butonSaveRestart;
	private Button buttonBack;
	
	/**
	 * Taken from the shared SingletonsHolder, so other code holding the same object sees values
	 * written here.
	 */
	private CustomerUXPreferences preferencies;
	
	public DevOptionsScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_dev_options);
		this.preferencies = singletonsHolder.uxpreferences;
	}

	@Override
	protected void createView(){
		super.createView();

		// Each cast assumes screen_dev_options declares a CheckBox under that id, and a different
		// widget type fails here with a ClassCastException.
		checkShowResolveDebugInfo = (CheckBox) findViewById(R.id.checkShowResolveDebugInfo);
		checkupdateGlobalServicesDelays = (CheckBox) findViewById(R.id.checkupdateGlobalServicesDelays);
		checkupdateGlobalServicesErrors = (CheckBox) findViewById(R.id.checkupdateGlobalServicesErrors);
		checkupdateDriversStatsDelays = (CheckBox) findViewById(R.id.checkupdateDriversStatsDelays);
		checkupdateDriversStatsErrors = (CheckBox) findViewById(R.id.checkupdateDriversStatsErrors);
		checkaddGeoOperationsDelays = (CheckBox) findViewById(R.id.checkaddGeoOperationsDelays);
		checkaddGeoOperationsErrors = (CheckBox) findViewById(R.id.checkaddGeoOperationsErrors);
		checkignoreLocSourceAndroidApiGPS = (CheckBox) findViewById(R.id.checkignoreLocSourceAndroidApiGPS);
		checkignoreLocSourceAndroidApiNetwork = (CheckBox) findViewById(R.id.checkignoreLocSourceAndroidApiNetwork);
		checkignoreLocSourceGooglePlay = (CheckBox) findViewById(R.id.checkignoreLocSourceGooglePlay);
		checkignoreLocSourceUseKnownLocations = (CheckBox) findViewById(R.id.checkignoreLocSourceUseKnownLocations);
		checkdisableNoConnectionDialogs = (CheckBox) findViewById(R.id.checkdisableNoConnectionDialogs);
		checkdisableNewLangSelector = (CheckBox) findViewById(R.id.checkdisableNewLangSelector);
		checkshowLocSourceDebugInfo = (CheckBox) findViewById(R.id.checkshowLocSourceDebugInfo);
		checkshowS2DMDebugInfo = (CheckBox) findViewById(R.id.checkshowS2DMDebugInfo);
		checkuseDummyLocation = (CheckBox) findViewById(R.id.checkuseDummyLocation);
		checksimulateNetworkErrors = (CheckBox) findViewById(R.id.checksimulateNetworkErrors);
		checksimulateNetworkDelays = (CheckBox) findViewById(R.id.checksimulateNetworkDelays);
		checkmapOption1 = (CheckBox) findViewById(R.id.checkmapOption1);
		
		butonSave = (Button) findViewById(R.id.butonSave);
		butonSaveRestart = (Button) findViewById(R.id.butonSaveRestart);		

		butonSave.setOnClickListener(clickListener);
		butonSaveRestart.setOnClickListener(clickListener);
		
		// The back button's id comes from RR rather than R, but it is wired to the same shared
		// listener as the save buttons.
		buttonBack = (Button) findViewById(RR.id.buttonBack);
		buttonBack.setOnClickListener(clickListener);
		
	}
	
	@Override
	public void showView(){
		super.showView();
		// Reloading on every show throws away toggles left unsaved on an earlier visit, so the
		// boxes always start from the stored values.
		loadOptions();
	}

	@Override
	public void onHardwareBackKey(){
		// The hardware key takes the same path as the on-screen back button, so leaving this way
		// never saves.
		doOnBack();
	}
	
	private void doOnBack(){
		U.goToVisualState("ZZ_UI_STATE_MENU");
	}
	
	/**
	 * Only reads preferences and sets checkbox state, with no writes and no effect on
	 * DevConstants.
	 */
	private void loadOptions(){
		checkShowResolveDebugInfo.setChecked(preferencies.getcheckShowResolveDebugInfo());
		checkupdateGlobalServicesDelays.setChecked(preferencies.getcheckupdateGlobalServicesDelays());
		checkupdateGlobalServicesErrors.setChecked(preferencies.getcheckupdateGlobalServicesErrors());
		checkupdateDriversStatsDelays.setChecked(preferencies.getcheckupdateDriversStatsDelays());
		checkupdateDriversStatsErrors.setChecked(preferencies.getcheckupdateDriversStatsErrors());
		checkaddGeoOperationsDelays.setChecked(preferencies.getcheckaddGeoOperationsDelays());
		checkaddGeoOperationsErrors.setChecked(preferencies.getcheckaddGeoOperationsErrors());
		checkignoreLocSourceAndroidApiGPS.setChecked(preferencies.getcheckignoreLocSourceAndroidApiGPS());
		checkignoreLocSourceAndroidApiNetwork.setChecked(preferencies.getcheckignoreLocSourceAndroidApiNetwork());
		checkignoreLocSourceGooglePlay.setChecked(preferencies.getcheckignoreLocSourceGooglePlay());
		checkignoreLocSourceUseKnownLocations.setChecked(preferencies.getcheckignoreLocSourceUseKnownLocations());
		checkdisableNoConnectionDialogs.setChecked(preferencies.getcheckdisableNoConnectionDialogs());
		checkdisableNewLangSelector.setChecked(preferencies.getcheckdisableNewLangSelector());
		checkshowLocSourceDebugInfo.setChecked(preferencies.getcheckshowLocSourceDebugInfo());
		checkshowS2DMDebugInfo.setChecked(preferencies.getcheckshowS2DMDebugInfo());
		checkuseDummyLocation.setChecked(preferencies.getcheckuseDummyLocation());
		checksimulateNetworkErrors.setChecked(preferencies.getchecksimulateNetworkErrors());
		checksimulateNetworkDelays.setChecked(preferencies.getchecksimulateNetworkDelays());
		checkmapOption1.setChecked(preferencies.getcheckmapOption1());
	}
	
	/**
	 * Writes every box to preferences, refreshes DevConstants, then compares three location-source
	 * flags against their values from before the save.
	 */
	private void saveOptions(){
		
		// These copies must be taken before loadDevConstansFromOptions, because the comparison
		// below reads DevConstants after that call and would otherwise compare a value with
		// itself.
		boolean oldignoreLocSourceAndroidApiGPS=DevConstants.ignoreLocSourceAndroidApiGPS;
		boolean oldignoreLocSourceAndroidApiNetwork=DevConstants.ignoreLocSourceAndroidApiNetwork;
		boolean oldignoreLocSourceGooglePlay=DevConstants.ignoreLocSourceGooglePlay;
		
		preferencies.setcheckShowResolveDebugInfo(checkShowResolveDebugInfo.isChecked());
		preferencies.setcheckupdateGlobalServicesDelays(checkupdateGlobalServicesDelays.isChecked());
		preferencies.setcheckupdateGlobalServicesErrors(checkupdateGlobalServicesErrors.isChecked());
		preferencies.setcheckupdateDriversStatsDelays(checkupdateDriversStatsDelays.isChecked());
		preferencies.setcheckupdateDriversStatsErrors(checkupdateDriversStatsErrors.isChecked());
		preferencies.setcheckaddGeoOperationsDelays(checkaddGeoOperationsDelays.isChecked());
		preferencies.setcheckaddGeoOperationsErrors(checkaddGeoOperationsErrors.isChecked());
		preferencies.setcheckignoreLocSourceAndroidApiGPS(checkignoreLocSourceAndroidApiGPS.isChecked());
		preferencies.setcheckignoreLocSourceAndroidApiNetwork(checkignoreLocSourceAndroidApiNetwork.isChecked());
		preferencies.setcheckignoreLocSourceGooglePlay(checkignoreLocSourceGooglePlay.isChecked());
		preferencies.setcheckignoreLocSourceUseKnownLocations(checkignoreLocSourceUseKnownLocations.isChecked());
		preferencies.setcheckdisableNoConnectionDialogs(checkdisableNoConnectionDialogs.isChecked());
		preferencies.setcheckdisableNewLangSelector(checkdisableNewLangSelector.isChecked());
		preferencies.setcheckshowLocSourceDebugInfo(checkshowLocSourceDebugInfo.isChecked());
		preferencies.setcheckshowS2DMDebugInfo(checkshowS2DMDebugInfo.isChecked());
		preferencies.setcheckuseDummyLocation(checkuseDummyLocation.isChecked());
		preferencies.setchecksimulateNetworkErrors(checksimulateNetworkErrors.isChecked());
		preferencies.setchecksimulateNetworkDelays(checksimulateNetworkDelays.isChecked());
		preferencies.setcheckmapOption1(checkmapOption1.isChecked());
		
		// Called after every setter so the refresh sees all the new values at once.
		preferencies.loadDevConstansFromOptions();

		//if any location source option changed, force accepting a new LSB
		if((oldignoreLocSourceAndroidApiGPS!=DevConstants.ignoreLocSourceAndroidApiGPS)||
		   (oldignoreLocSourceAndroidApiNetwork!=DevConstants.ignoreLocSourceAndroidApiNetwork)||
		   (oldignoreLocSourceGooglePlay!=DevConstants.ignoreLocSourceGooglePlay)){
			// For example, turning the GPS ignore box from unchecked to checked makes the old and
			// new values differ and sets this flag. Toggling only the known-locations box leaves
			// it untouched, because that flag is not compared. Nothing here ever sets it back to
			// false.
			DevConstants.acceptFirstLSBNoMatterWhatItIs=true;
		}
	}

	/**
	 * As a field initializer it exists before the constructor body and createView run, so
	 * createView can attach it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			implonClick(v);
		}
	};	
	/**
	 * Any view other than the three bound buttons falls through every branch and does nothing.
	 */
	private void implonClick(View v){
		
		if(v==butonSave){
			// The save must finish before navigating so the menu already sees the refreshed
			// DevConstants.
			saveOptions();
			U.goToVisualState("ZZ_UI_STATE_MENU");
		}else if(v==butonSaveRestart){
			saveOptions();
			// The restart runs after saveOptions, so the restarted app starts from the stored
			// values.
			U.restartAppNow(this.ctx,"dev options restart");
		}else if(v==buttonBack){
			doOnBack();
		}
	}
	
			
}
