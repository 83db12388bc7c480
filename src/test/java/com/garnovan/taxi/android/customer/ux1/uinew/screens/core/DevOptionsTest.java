/*
 * Checks the developer options page of the menu in three passes. Save stores the ticked switches
 * both in DevConstants and in the ux preferences. Back after an untick leaves the stored values as
 * they were. Save-and-restart stores an untick while the app exits. The static flag
 * areDevOptionsEnabled is switched on before anything starts.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.core;

import static org.junit.Assert.*;

import android.widget.CheckBox;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

/** Developer options, in a build that has them. */
@RunWith(AppProcess.class)
public class DevOptionsTest {

	/**
	 * Casts the view with the given id, so a caller must pass the id of a check box or the cast
	 * fails with a ClassCastException.
	 */
	static CheckBox box(int id) {
		return (CheckBox) App.view(id);
	}

	@Test
	public void switchesAreStoredAndTakeEffectOnSaveOnly() throws Exception {
		DevConstants.areDevOptionsEnabled = true;
		App.seedAndLogin("dev@mail.example");
		App.menu(R.string.menu_info_header, R.string.menu_info_dev_options);
		assertFalse(box(R.id.checkdisableNoConnectionDialogs).isChecked());
		App.tap(R.id.checkdisableNoConnectionDialogs);
		App.tap(R.id.checkignoreLocSourceAndroidApiGPS);
		// Ticking alone changes no flag; only the save below applies it.
		assertFalse(DevConstants.disableNoConnectionDialogs);
		App.tap(R.id.butonSave);
		assertEquals("ZZ_UI_STATE_MENU", App.state());
		assertTrue(DevConstants.disableNoConnectionDialogs);
		assertTrue(DevConstants.ignoreLocSourceAndroidApiGPS);
		// a changed location source makes the app take the next position as it comes
		assertTrue(DevConstants.acceptFirstLSBNoMatterWhatItIs);
		assertTrue(TaxiCustomerApplication.getSingletonsHolder().uxpreferences.getcheckdisableNoConnectionDialogs());

		App.menu(R.string.menu_info_header, R.string.menu_info_dev_options);
		assertTrue(box(R.id.checkdisableNoConnectionDialogs).isChecked());
		App.tap(R.id.checkdisableNoConnectionDialogs);
		// Back after an untick must keep the stored tick, as the assertion after it and the
		// reopened box show.
		App.tap(R.id.buttonBack);
		assertEquals("ZZ_UI_STATE_MENU", App.state());
		assertTrue(DevConstants.disableNoConnectionDialogs);
		App.menu(R.string.menu_info_header, R.string.menu_info_dev_options);
		assertTrue(box(R.id.checkdisableNoConnectionDialogs).isChecked());

		App.tap(R.id.checkdisableNoConnectionDialogs);
		// Save-and-restart ends the process, so the tap is wrapped in App.exits; the untick must
		// still be stored, as the two lines after it check.
		App.exits(() -> App.tap(R.id.butonSaveRestart));
		assertFalse(DevConstants.disableNoConnectionDialogs);
		assertFalse(TaxiCustomerApplication.getSingletonsHolder().uxpreferences.getcheckdisableNoConnectionDialogs());
	}
}
