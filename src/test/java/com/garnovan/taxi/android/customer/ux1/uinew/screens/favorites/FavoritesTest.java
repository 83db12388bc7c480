/*
 * Checks the saved-address and order-template menus against the backend's per-customer records.
 * Each UI action is followed by an assertion on b.customer(EMAIL).pois or .templates as well as on
 * the screen. Addresses are created from the place under the map, renamed and deleted. Templates
 * are built by picking saved addresses on both panels through pick, then edited and deleted.
 * Deleting an address that a template uses must remove that template too. poi finds a saved
 * address by name so that a test can read its server id.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites;

import static org.junit.Assert.*;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import java.util.Arrays;

import standin.backend.Backend;

/** The saved addresses and the order templates of the menu. */
@RunWith(AppProcess.class)
public class FavoritesTest {

	/**
	 * One account serves all three tests; each test seeds it again through App.seed.
	 */
	static final String EMAIL = "places@mail.example";

	/** The device's place (App.LAT, App.LNG) as the backend stand-in's places name it. */
	static final String HERE = "ploshtad Sveta Nedelya 1";

	/**
	 * Walks the customer's saved addresses in the backend and returns the first one whose name
	 * equals the given name, or null when none does. With a duplicate name, the order of values
	 * decides which one is returned.
	 */
	static JsonObject poi(Backend b, String name) {
		for (JsonObject p : b.customer(EMAIL).pois.values()) {
			if (name.equals(p.get("name").getAsString())) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void savedAddressesAddEditDeleteShownOnMap() throws Exception {
		Backend b = App.seed(EMAIL);
		b.poi(EMAIL, "{name:'Airport',address:'bulevard Hristofor Kolumb 1',location:{latitude:42.6952,longitude:23.4062}}");
		App.startAndLogin(EMAIL, "secret1");
		// The seeded address shows as a map marker, named by its latitude and longitude text,
		// before the menu is opened.
		App.until("the saved address on the map", 5, () -> App.markers().contains("42.6952,23.4062"));
		App.menu(R.string.menu_name_favs_new_header, R.string.menu_favorites_item_address_list);
		assertTrue(App.texts().contains("Airport"));

		// add the place where the map is
		App.tap(App.string(R.string.common_button_initiate_create_label));
		App.waitFor("ZZ_UI_STATE_SELECT_POI", 5);
		// Waiting for HERE ties the new address to the device's place, which the backend record is
		// checked against below.
		App.until("the place resolved", 10, () -> App.texts().contains(HERE));
		App.tap(App.string(R.string.find_poi_sliding_tab_confirm_button_edit_create_poi));
		App.type(R.id.edtPOITypeName, "Home");
		App.tap(App.string(R.string.label_save));
		App.waitFor("ZZ_UI_STATE_OLD_SINGLE_SUBMENU_PAGE", 10);
		// The list must show the new name and its resolved street next to the seeded Airport.
		assertTrue(App.texts().containsAll(Arrays.asList("Airport", "Home", HERE)));
		JsonObject home = poi(b, "Home");
		assertEquals(HERE, home.get("address").getAsString());

		// rename it: the same place updates the saved address
		App.tap("Home");
		App.waitFor("ZZ_UI_STATE_SELECT_POI", 5);
		App.until("the place resolved", 10, () -> App.texts().contains(HERE));
		App.tap(App.string(R.string.find_poi_sliding_tab_confirm_button_edit_create_poi));
		App.type(R.id.edtPOITypeName, "Office");
		App.tap(App.string(R.string.label_save));
		// Saving over an existing address asks again; this tap picks the update choice.
		App.tap(App.string(R.string.label_poi_update_saved));
		App.waitFor("ZZ_UI_STATE_OLD_SINGLE_SUBMENU_PAGE", 10);
		assertTrue(App.texts().contains("Office"));
		// The record is looked up by the poiID read earlier, so the rename must have updated that
		// server entry rather than created another.
		assertEquals("Office", b.customer(EMAIL).pois.get(home.get("poiID").getAsInt()).get("name").getAsString());

		// delete the other one
		App.tap(R.id.imgMenuFavoritesAddressList);
		App.tap("Airport");
		assertTrue(App.shows(R.string.poi_delete_message_no_templates));
		App.tap(App.string(R.string.poi_delete_ok_button));
		assertFalse(App.texts().contains("Airport"));
		// Only Office, the renamed Home, may remain.
		assertEquals(1, b.customer(EMAIL).pois.size());
		assertNull(poi(b, "Airport"));
		App.until("the address gone from the map", 5, () -> !App.markers().contains("42.6952,23.4062"));
	}

	/** On the template screen: picks the saved address as the start or the destination. */
	static void pick(int panel, String name) {
		// Remembers the calling screen's state so the method can wait until the picker returns to
		// it, whether that is the new-template page or the edit page.
		String state = App.state();
		App.tap(panel);
		App.waitFor("ZZ_UI_STATE_SELECT_POI", 5);
		// The tab labelled label3 lists the saved addresses that the next tap chooses from.
		App.tap(App.string(R.string.find_poi_sliding_tab_label3));
		App.tap(name);
		App.tap(App.string(R.string.find_poi_sliding_tab_confirm_button));
		App.waitFor(state, 5);
	}

	@Test
	public void orderTemplatesCreateEditDelete() throws Exception {
		Backend b = App.seed(EMAIL);
		int home = b.poi(EMAIL, "{name:'Home',address:'bulevard Vitosha 20',location:{latitude:42.6915,longitude:23.3195}}");
		int work = b.poi(EMAIL, "{name:'Work',address:'bulevard Bulgaria 1',location:{latitude:42.6847,longitude:23.319}}");
		int gym = b.poi(EMAIL, "{name:'Gym',address:'bulevard Evlogi i Hristo Georgievi 38',location:{latitude:42.6877,longitude:23.3357}}");
		App.startAndLogin(EMAIL, "secret1");
		App.menu(R.string.menu_name_favs_new_header, R.string.menu_favorites_item_template_list);
		App.waitFor("ZZ_UI_STATE_TEMPLATE_LIST", 5);

		App.tap(App.string(R.string.common_button_initiate_create_label));
		App.waitFor("ZZ_UI_STATE_TEMPLATE_NEW", 5);
		// a template needs both places, and two different ones
		App.tap(App.string(R.string.new_edit_template_confirm_button));
		// With neither place picked, confirming only shows the empty-places toast.
		assertEquals(App.string(R.string.toast_text_customer_new_template_start_end_are_empty), App.toast());
		pick(R.id.panelSelectStartPoint, "Home");
		pick(R.id.panelSelectEndPoint, "Home");
		App.tap(App.string(R.string.new_edit_template_confirm_button));
		// The same address on both panels is refused, and nothing reaches the backend, as the next
		// line checks.
		assertEquals(App.string(R.string.toast_text_customer_new_template_start_end_are_equasl), App.toast());
		assertTrue(b.customer(EMAIL).templates.isEmpty());
		pick(R.id.panelSelectEndPoint, "Work");
		assertTrue(App.texts().containsAll(Arrays.asList("bulevard Vitosha 20", "bulevard Bulgaria 1")));
		App.tap(App.string(R.string.new_edit_template_confirm_button));
		App.waitFor("ZZ_UI_STATE_TEMPLATE_LIST", 10);
		assertTrue(App.texts().contains("Home - Work"));
		assertEquals(1, b.customer(EMAIL).templates.size());
		JsonObject t = b.customer(EMAIL).templates.values().iterator().next();
		// The ids come back as JSON elements whose text is the bare number, so seeded ids 1 and 2,
		// for example, compare as 1/2.
		assertEquals(home + "/" + work, t.get("startPoiID") + "/" + t.get("endPoiID"));

		// edit: another destination
		App.tap("Home - Work");
		App.waitFor("ZZ_UI_STATE_TEMPLATE_EDIT", 5);
		pick(R.id.panelSelectEndPoint, "Gym");
		App.tap(App.string(R.string.new_edit_template_confirm_button));
		App.waitFor("ZZ_UI_STATE_TEMPLATE_LIST", 10);
		assertTrue(App.texts().contains("Home - Gym"));
		// Re-read by orderTemplateID: the edit must change the existing template, keeping the
		// start and moving only the end to Gym.
		t = b.customer(EMAIL).templates.get(t.get("orderTemplateID").getAsInt());
		assertEquals(home + "/" + gym, t.get("startPoiID") + "/" + t.get("endPoiID"));

		// delete
		App.tap(R.id.imgMenuFavoritesTemplateList);
		App.tap("Home - Gym");
		App.tap(App.string(R.string.menu_favorites_templates_delete_dialog_confirm_button));
		assertTrue(b.customer(EMAIL).templates.isEmpty());
		assertTrue(App.shows(R.string.menu_favorites_templates_list_no_templates));
	}

	@Test
	public void deletingAnAddressATemplateUsesDeletesTheTemplate() throws Exception {
		Backend b = App.seed(EMAIL);
		int home = b.poi(EMAIL, "{name:'Home',address:'bulevard Vitosha 20',location:{latitude:42.6915,longitude:23.3195}}");
		int work = b.poi(EMAIL, "{name:'Work',address:'bulevard Bulgaria 1',location:{latitude:42.6847,longitude:23.319}}");
		// This template uses Work, which is why deleting Work brings up the with-templates dialog.
		b.template(EMAIL, "{startPoiID:" + home + ",endPoiID:" + work + "}");
		App.startAndLogin(EMAIL, "secret1");
		App.menu(R.string.menu_name_favs_new_header, R.string.menu_favorites_item_address_list);
		App.tap(R.id.imgMenuFavoritesAddressList);
		App.tap("Work");
		assertTrue(App.shows(R.string.poi_delete_message_with_templates));
		// Backing out of that dialog must leave both addresses in place.
		App.tap(App.string(R.string.poi_delete_back_button));
		assertEquals(2, b.customer(EMAIL).pois.size());
		App.tap("Work");
		App.tap(App.string(R.string.poi_delete_ok_button));
		assertNull(poi(b, "Work"));
		App.tap(R.id.buttonBack);
		App.menu(R.string.menu_name_favs_new_header, R.string.menu_favorites_item_template_list);
		// The template went with Work, so the list shows its empty message.
		assertTrue(App.shows(R.string.menu_favorites_templates_list_no_templates));
	}
}
