/*
 * Seeds three pushed texts in the server configuration: a menu info page, a text shown once per id
 * and a text shown on every start. It then checks which of them opens on start, given the last
 * seen text id kept in StaticPreferences. With n1 already stored, the always text appears and the
 * once text does not. With no matching id stored, the once text appears and n1 is stored. The menu
 * page's action button must open a browser link with its placeholders filled.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.core;

import static org.junit.Assert.*;

import android.content.Intent;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import standin.backend.Backend;
import standin.device.Device;

/** Texts that the server's configuration pushes: an info page in the menu and texts opened on start. */
@RunWith(AppProcess.class)
public class PushedTextsTest {

	/** Signs in with the given text id already seen. */
	static void login(String seenTextId) throws Exception {
		Backend b = App.seed("push@mail.example");
		// Fields shared by all three entries, prepended to each JSON literal.
		String common = "platform:'android',app_distributor_code:'any',lang:'default',";
		b.config("pushed_texts", "{" + common + "push_text_type:'dialog_in_menu_pos_1',menu_name:'News',text_title:'Our news',text_body:'New cars are here.',"
				+ "text_button_back:'Close',text_button_action:'Read more',url_button_action:'http://news.example/?v=%%app_version%%&lang=%%app_lang%%'}");
		b.config("pushed_texts", "{" + common + "push_text_type:'open_on_start_once',push_text_id:'n1',text_title:'Welcome',text_body:'Hello once.'}");
		b.config("pushed_texts", "{" + common + "push_text_type:'open_on_start_always',text_title:'Drive safe',text_body:'Hello always.'}");
		// Written before the start so that the app reads it when it decides whether the once text
		// n1 still has to open.
		StaticPreferences.putString("LAST_PUSH_TEXT_ID", seenTextId);
		App.startAndLogin("push@mail.example", "secret1");
		// Either text counts as the end of the start, since which one opens depends on the stored
		// id.
		App.until("the end of the start", 20, () -> App.texts().contains("Welcome") || App.texts().contains("Drive safe"));
	}

	@Test
	public void onceTextSeenAlwaysTextOpensAndTheInfoPageOpensItsLink() throws Exception {
		login("n1");
		assertTrue(App.texts().contains("Hello always."));
		assertFalse(App.texts().contains("Hello once."));
		App.tap(App.string(R.string.dialog_common_button_confirm_label));
		App.menu(R.string.menu_info_header, "News");
		assertTrue(App.texts().containsAll(java.util.Arrays.asList("Our news", "New cars are here.", "Close", "Read more")));
		App.tap("Read more");
		Intent browser = Device.elsewhere.get(Device.elsewhere.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Both placeholders of url_button_action are filled in: 1.0.62 for the app version and en
		// for the language.
		assertEquals("http://news.example/?v=1.0.62&lang=en", browser.getDataString());
		assertFalse(App.texts().contains("Our news"));
	}

	@Test
	public void theOnceTextOpensUntilSeenThenTheAlwaysText() throws Exception {
		login("");
		assertTrue(App.texts().contains("Hello once."));
		assertFalse(App.texts().contains("Hello always."));
		assertEquals("n1", StaticPreferences.getString("LAST_PUSH_TEXT_ID"));
		App.tap(App.string(R.string.dialog_common_button_confirm_label));
		assertFalse(App.texts().contains("Hello once."));
	}
}
