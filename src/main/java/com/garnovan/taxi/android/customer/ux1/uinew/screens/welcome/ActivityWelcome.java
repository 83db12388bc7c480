/*
 * Entry activity that shows a welcome screen and then hands off to the main activity. On each
 * onResume it first checks Google Play services. Only if there is no error does it either skip
 * straight to the main activity, when the persisted SKIP_WELCOME_SCREEN flag is set, or build the
 * UI. The UI hosts two screens in the same panel, the main welcome screen and the terms screen.
 * The click methods switch between them by tearing one down before showing the other.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.utils.LocalGooglePlayServicesUtil;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;

public class ActivityWelcome extends Activity{

	private SingletonsHolder singletonsHolder;
	private WelcomeMainFragment mainFragment;
	private WelcomeTermsAndConditionsFragment termsAndConditionsFragment;
	private ViewGroup hostPanelMain;
	private ViewGroup hostPanelNavigation;
	private boolean isGooglePlayServicesError;
	/**
	 * Guards initUIOnCreate so that resuming again does not rebuild the layout and screens.
	 */
	private boolean wasInitUIOnCreateDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Wraps the application-wide holder with this activity; the UI itself is built later, from
		// onResume.
		singletonsHolder = new SingletonsHolder(this,
				TaxiCustomerApplication.getSingletonsHolder());

	}

	private void initUIOnCreate() {

		if (!wasInitUIOnCreateDone) {
			wasInitUIOnCreateDone = true;

			setContentView(R.layout.screen_welcome);

			hostPanelMain = (ViewGroup) findViewById(R.id.hostPanelMain);
			// Both screens get only the main panel as host and no navigation host.
			hostPanelNavigation = null;
			
			mainFragment = new WelcomeMainFragment(singletonsHolder, this);
			mainFragment.setHosts(hostPanelMain, hostPanelNavigation);

			// The terms screen and hosts must be set before mainFragment.showView, because showing
			// the main screen calls back onSyncUILangs, which reads hostPanelMain.
			termsAndConditionsFragment = new WelcomeTermsAndConditionsFragment(singletonsHolder, this);
			termsAndConditionsFragment.setHosts(hostPanelMain, hostPanelNavigation);
			
			// Show the starting screen.
			mainFragment.showView();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!checkGooglePlayServices()) {
			boolean skipWelcomeScreen = StaticPreferences.getBoolean(
					"SKIP_WELCOME_SCREEN",
					false);

			if (skipWelcomeScreen) {
				startTheRealApp();
			} else {
				initUIOnCreate();
			}
		}
	}

	private void startTheRealApp() {
		// Persisting the flag makes later resumes skip the welcome screen. finish removes this
		// activity, so back does not return to it.
		StaticPreferences.putBoolean("SKIP_WELCOME_SCREEN", true);
		Intent i= new Intent(this, DevConstants.uxconfig_class_TaxiCustomerActivityMain);
		startActivity(i);
		finish();
	}

	void onClickMainContinue() {
		startTheRealApp();
	}

	void onClickMainTerms() {
		mainFragment.teardown();
		termsAndConditionsFragment.showView();
	}

	void onClickTermsBack() {
		termsAndConditionsFragment.teardown();
		mainFragment.showView();
	}

	void onSyncUILangs() {
		// Replaces the terms screen with a new instance, hosted in the same panel, after the main
		// screen resyncs its texts.
		termsAndConditionsFragment = new WelcomeTermsAndConditionsFragment(singletonsHolder, this);
		termsAndConditionsFragment.setHosts(hostPanelMain, hostPanelNavigation);
	}
	
	void onClickIntroGetACab() {
		mainFragment.showView();
	}

	@Override
	protected void onDestroy() {
		U.saveExitReason(U.getExitReason() + " / welcome.onDestroy");
		super.onDestroy();
	}

	/**
	 * Will (show the error and) return true if there is an error.
	 */
	protected boolean checkGooglePlayServices() {
		// Once an error is found it is cached and never re-checked; a successful check is repeated
		// on every resume.
		if (isGooglePlayServicesError) {
			// No need to re-check.
			return true;
		} else {
			isGooglePlayServicesError = LocalGooglePlayServicesUtil.checkGooglePlayServices(this);
			return isGooglePlayServicesError;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1234 exits the app; any other result is only logged.
		if (requestCode == 1234) {
			L.warn("[GooglePlayServices] - upgrade initiated (" + requestCode + ", resultCode: " + resultCode + ", data: " + data + ")");
			U.exit(0, "Google Play upgrade initiated");
		} else {
			L.warn(" unexpected case in onActivityResult (" + requestCode +
					", resultCode: " + resultCode +
					", data: " + data + ")");
		}		
	}
}
