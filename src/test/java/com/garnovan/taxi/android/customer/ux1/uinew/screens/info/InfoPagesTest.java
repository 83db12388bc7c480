/*
 * Each test logs in a fresh customer and walks one menu or home-screen page: terms and conditions,
 * the FAQ, help, the how-it-works pager or the exit dialog. Each checks what the page shows and
 * the state name after leaving it. Screens outside the app are checked through the intents
 * collected in Device.elsewhere, and App.exits wraps the tap that ends the process.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.device.Device;

/** The information pages of the menu, the help pages and leaving the app. */
@RunWith(AppProcess.class)
public class InfoPagesTest {

	@Test
	public void termsAndConditions() throws Exception {
		App.seedAndLogin("info@mail.example");
		App.menu(R.string.menu_info_header, R.string.menu_info_terms_conditions_item);
		assertTrue(App.shows(R.string.menu_info_terms_conditions_message));
		App.tap(R.id.buttonBack);
		assertEquals("ZZ_UI_STATE_MENU", App.state());
		// a build without developer options has no row for them
		assertTrue(App.shows(R.string.menu_info_fag_item));
		assertFalse(App.shows(R.string.menu_info_dev_options));
	}

	@Test
	public void faqShowsOneAnswerAtATime() throws Exception {
		App.seedAndLogin("info@mail.example");
		App.menu(R.string.menu_info_header, R.string.menu_info_fag_item);
		// Questions and answers come from two parallel string arrays, so answers[i] belongs to
		// questions[i].
		String[] questions = Device.front().getResources().getStringArray(R.array.menu_info_fag_quetions);
		String[] answers = Device.front().getResources().getStringArray(R.array.menu_info_fag_answers);
		assertTrue(App.texts().containsAll(Arrays.asList(questions)));
		assertFalse(App.texts().contains(answers[0]));
		App.tap(questions[0]);
		assertTrue(App.texts().contains(answers[0]));
		// Opening a second question closes the first, so at most one answer is visible.
		App.tap(questions[1]);
		assertTrue(App.texts().contains(answers[1]));
		assertFalse(App.texts().contains(answers[0]));
		// Tapping the open question again closes it.
		App.tap(questions[1]);
		assertFalse(App.texts().contains(answers[1]));
		App.back();
		assertEquals("ZZ_UI_STATE_MENU", App.state());
	}

	@Test
	public void helpCallsTheCentreAndOpensTheSocialPages() throws Exception {
		App.seedAndLogin("info@mail.example");
		App.menu(R.string.menu_info_header, R.string.menu_my_profile_item_help);
		assertTrue(App.texts().contains("1.0.62"));
		App.tap(R.id.btnMenuMyProfileHelpPhone);
		App.tap(R.id.btnMenuMyProfileHelpFacebook);
		App.tap(R.id.btnMenuMyProfileHelpTwitter);
		// The expected list follows the three taps in order (call, then Facebook, then Twitter),
		// because the comparison is order-sensitive.
		List<String> started = new ArrayList<String>();
		for (Intent intent : Device.elsewhere) {
			started.add(intent.getAction() + " " + intent.getData());
		}
		// The call intent's data prints as tel: followed by the call-centre number.
		assertEquals(Arrays.asList(Intent.ACTION_CALL + " tel:" + App.string(R.string.call_center_number),
				Intent.ACTION_VIEW + " " + App.string(R.string.facebook_link), Intent.ACTION_VIEW + " " + App.string(R.string.twitter_link)), started);
		App.tap(R.id.buttonBack);
		assertEquals("ZZ_UI_STATE_MENU", App.state());
	}

	@Test
	public void howItWorksPagesFromHome() throws Exception {
		App.seedAndLogin("info@mail.example");
		App.settle();
		App.tap(R.id.imgDemo);
		assertEquals("ZZ_UI_STATE_HELP", App.state());
		ViewPager pager = (ViewPager) App.view(R.id.pager);
		// Four help pages; arrowScroll to the right followed by Device.run(1) must move the pager
		// from page 0 to page 1.
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(App.shows(R.string.how_it_works_header_1));
		pager.arrowScroll(View.FOCUS_RIGHT);
		Device.run(1);
		assertEquals(1, pager.getCurrentItem());
		App.back();
		assertEquals("ZZ_UI_STATE_HOME", App.state());
		App.tap(R.id.imgDemo);
		// The same pager object reopens at page 0, so leaving the help screen resets its position.
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void leaveTheAppFromHomeAfterConfirming() throws Exception {
		App.seedAndLogin("info@mail.example");
		App.settle();
		App.back();
		assertTrue(App.shows(R.string.dialog_home_screen_exit_message));
		// Backing out of the exit dialog keeps the app open; only the confirm button below ends
		// it.
		App.tap(App.string(R.string.dialog_common_button_back_label));
		assertFalse(App.shows(R.string.dialog_home_screen_exit_message));
		App.back();
		App.exits(() -> App.tap(App.string(R.string.dialog_common_button_confirm_label)));
	}
}
