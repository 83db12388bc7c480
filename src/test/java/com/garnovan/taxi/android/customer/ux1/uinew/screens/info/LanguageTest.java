/*
 * Drives the change-language screen of the profile menu. It checks that a selected but unsaved
 * language is dropped on Back, that the restart dialog can be cancelled, and that confirming it
 * stores the language and ends the app. The stored value is read through StaticPreferences, and
 * the relaunch is checked through Robolectric's shadow of the AlarmManager.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerActivityStartup;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import standin.device.Device;

/** Changing the language: the app restarts in it. */
@RunWith(AppProcess.class)
public class LanguageTest {

	@Test
	public void aSavedLanguageRestartsTheAppInItBackRevertsAnUnsavedOne() throws Exception {
		App.seedAndLogin("lang@mail.example");
		App.menu(R.string.menu_my_profile_header, R.string.menu_my_profile_item_change_language);
		// Save starts disabled: until a language is selected there is nothing to save.
		assertFalse(App.view(R.id.btnMenuMyProfileChangeLanguageSave).isEnabled());

		// Selecting a language relabels the screen at once in that language and enables Save,
		// before anything is stored.
		App.tap(R.id.checkLangSelect);
		assertTrue(App.texts().containsAll(java.util.Arrays.asList("Език", "Български", "Запази")));
		assertTrue(App.view(R.id.btnMenuMyProfileChangeLanguageSave).isEnabled());
		// Back from the previewed choice must leave the stored language at "en".
		App.back();
		assertEquals("en", StaticPreferences.getAppLanguage());

		App.menu(R.string.menu_my_profile_header, R.string.menu_my_profile_item_change_language);
		assertTrue(App.texts().contains("English"));
		App.tap("Български");
		App.tap(R.id.btnMenuMyProfileChangeLanguageSave);
		// Cancelling the restart dialog keeps the app on the old single-submenu page with nothing
		// stored, so Save can be tapped again.
		App.tap("Отказ");
		assertEquals("ZZ_UI_STATE_OLD_SINGLE_SUBMENU_PAGE", App.state());
		App.tap(R.id.btnMenuMyProfileChangeLanguageSave);
		// App.exits wraps the tap because confirming the restart ends the app.
		App.exits(() -> App.tap("Рестарт"));
		assertEquals("bg", StaticPreferences.getAppLanguage());
		// the device starts the app again from its launcher two seconds after it ended
		ScheduledAlarm restart = shadowOf((AlarmManager) Device.front().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Intent launch = shadowOf(restart.operation).getSavedIntent();
		assertEquals(TaxiCustomerActivityStartup.class.getName(), launch.getComponent().getClassName());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
		// The trigger must fall within 1500 ms of now plus 2000 ms, that is between 500 and 3500
		// ms ahead, which leaves slack for the time the test itself takes.
		assertTrue(Math.abs(restart.getTriggerAtMs() - System.currentTimeMillis() - 2000) < 1500);
	}
}
