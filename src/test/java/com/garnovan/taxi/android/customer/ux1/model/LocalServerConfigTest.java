/*
 * Builds a LocalServerConfig from pushed texts written as JSON fragments and checks which text
 * getPushedText returns for a type. Both tests first set the static app language, and the second
 * also sets the build, in DevConstants, because the expected results depend on them.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import static org.junit.Assert.*;

import com.garnovan.core.lib.utils.DevConstants;
import com.google.gson.Gson;

import org.junit.Test;

/** Which pushed text the app takes: its language, platform, distributor and build, and the fields each type needs. */
public class LocalServerConfigTest {

	static LocalServerConfig config(String... texts) {
		TmpServerExternalTexts1[] pushed = new TmpServerExternalTexts1[texts.length];
		for (int i = 0; i < texts.length; i++) {
			// Each fragment follows defaults for platform, distributor and language. A key it
			// repeats overrides the default, as the bg texts rely on.
			pushed[i] = new Gson().fromJson("{platform:'android',app_distributor_code:'any',lang:'default'," + texts[i] + "}", TmpServerExternalTexts1.class);
		}
		return new LocalServerConfig(new TmpServiceVisualSettings[0], new TmpServerTileSourceConfig[0], pushed);
	}

	static String menuName(LocalServerConfig config) {
		TmpServerExternalTexts1 text = config.getPushedText("dialog_in_menu_pos_1");
		// Returns null when no text of that type is taken.
		return text == null ? null : text.menu_name;
	}

	@Test
	public void theAppsLanguageWinsOverTheDefault() {
		DevConstants.env_app_lang = "bg";
		// With the app language bg, the bg text wins even though the default text comes after it
		// in the list. With en, the default text is taken.
		assertEquals("Новини", menuName(config("push_text_type:'dialog_in_menu_pos_1',menu_name:'Новини',lang:'bg'", "push_text_type:'dialog_in_menu_pos_1',menu_name:'News'")));
		DevConstants.env_app_lang = "en";
		assertEquals("News", menuName(config("push_text_type:'dialog_in_menu_pos_1',menu_name:'Новини',lang:'bg'", "push_text_type:'dialog_in_menu_pos_1',menu_name:'News'")));
	}

	@Test
	public void textsForOtherAppsOrWithoutTheirFieldsAreLeftOut() {
		DevConstants.env_app_lang = "en";
		DevConstants.env_app_build = "62";
		assertNull(menuName(config("push_text_type:'dialog_in_menu_pos_1',menu_name:'A',platform:'ios'")));
		assertNull(menuName(config("push_text_type:'dialog_in_menu_pos_1',menu_name:'A',app_distributor_code:'other'")));
		// Build 62 falls below a minimum of 63 but inside 60 to 62, so both limits are inclusive.
		assertNull(menuName(config("push_text_type:'dialog_in_menu_pos_1',menu_name:'A',app_min_build:63")));
		assertEquals("A", menuName(config("push_text_type:'dialog_in_menu_pos_1',menu_name:'A',app_min_build:60,app_max_build:62")));
		// A menu name made only of blanks counts as missing.
		assertNull(menuName(config("push_text_type:'dialog_in_menu_pos_1',menu_name:'  '")));
		// open_on_start_once needs a push_text_id, and its body comes back trimmed: ' B ' is
		// returned as B.
		assertNull(config("push_text_type:'open_on_start_once',text_body:'B'").getPushedText("open_on_start_once"));
		assertEquals("B", config("push_text_type:'open_on_start_once',push_text_id:'n1',text_body:' B '").getPushedText("open_on_start_once").text_body);
	}
}
