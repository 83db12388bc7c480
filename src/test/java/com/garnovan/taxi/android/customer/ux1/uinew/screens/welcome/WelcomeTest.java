/*
 * Runs the app's first start. Tapping Bulgarian relabels the welcome, the terms link opens the
 * terms page in that language, and Continue leads to the main activity. A second start through the
 * launcher intent checks that the welcome is not shown again: the starting activity finishes at
 * once and starts the main one.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.welcome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.RuntimeEnvironment;

import standin.device.Device;

/** The first-run welcome: language, terms, Continue, shown once. */
@RunWith(AppProcess.class)
public class WelcomeTest {

	@Test
	public void welcomeInAChosenLanguageOpensTheTermsAndIsShownOnce() throws Exception {
		// A fresh launch at the App.LAT and App.LNG position.
		Device.launch(App.LAT, App.LNG);
		Device.run(1);
		App.tap("Български");
		assertTrue(App.texts().toString(), App.texts().contains("Продължи"));

		TextView terms = (TextView) App.view(R.id.txtWelcomeTermAndConditions);
		Spanned text = (Spanned) terms.getText();
		// The terms link is a ClickableSpan inside the text view, so its onClick is called
		// directly.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
		Device.run(0.5);
		assertTrue(App.texts().toString(), App.shows(R.string.menu_info_terms_conditions_message));
		// The page opens in the language chosen above, with its title as the first text on screen.
		assertTrue(App.texts().toString(), App.texts().get(0).startsWith("Общи условия"));
		App.tap(R.id.buttonBack);
		App.tap(R.id.btnWelcomeContinue);
		assertTrue(Device.front() instanceof TaxiCustomerActivityMain);

		// the next start goes straight on to the main activity
		Activity again = Device.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		// Having finished the welcome once, the launcher activity closes at once and hands over to
		// the main activity.
		assertTrue(again.isFinishing());
		assertEquals(TaxiCustomerActivityMain.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
