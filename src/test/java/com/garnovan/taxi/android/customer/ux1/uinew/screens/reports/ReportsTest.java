/*
 * Checks the trips menu: the last-trips list and its period selector, the monthly and yearly
 * statistics, and the favourite and blocked driver tabs. seed creates a customer and two drivers,
 * and trip adds a completed cash trip driven by D1. Each test fills the backend first and only
 * then logs in and opens the menu.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.reports;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.customer.core_impl.model.LocalReportPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import java.util.Arrays;
import java.util.Calendar;

import standin.backend.Backend;

/** The trip reports and the driver lists of the menu. */
@RunWith(AppProcess.class)
public class ReportsTest {

	/**
	 * One account shared by every test in this class.
	 */
	static final String EMAIL = "reports@mail.example";

	/**
	 * Both drivers share area 7 and a position; trip attaches its trips to D1.
	 */
	static Backend seed(String email) throws Exception {
		Backend b = App.seed(email);
		b.driver("{driverPersonalID:'D1',name:'Ivan Petrov',driverAlias:'Vanko',taxiCompanyName:'OK Trans',areaServiceID:7,carRegistrationNumber:'CA1234',latitude:42.69,longitude:23.32,driverCapabilities:''}");
		b.driver("{driverPersonalID:'D2',name:'Georgi Ivanov',driverAlias:'Gosho',taxiCompanyName:'Yellow',areaServiceID:7,carRegistrationNumber:'CA5678',latitude:42.69,longitude:23.32,driverCapabilities:''}");
		return b;
	}

	/**
	 * The cost is whole cents and the distance a string. The order ID is the trip's time, so two
	 * trips given the same time would share an ID.
	 */
	static void trip(Backend b, String email, long time, String dest, long cents, String km) {
		b.trip(email, "{orderID:'" + time + "',time:" + time + ",orderStatus:'COMPLETED',startAddress:'NDK',destAddress:'" + dest + "',tripCost:" + cents
				+ ",tripDistance:'" + km + "',tripDuration:'15',paymentType:'CASH',driverPersonalID:'D1'}");
	}

	@Test
	public void lastTripsByPeriodWithDetails() throws Exception {
		Backend b = seed(EMAIL);
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 12; i++) {
			// Trip i is i hours old and costs 999 + 2*i cents, so Stop 1, the newest, costs 10.01
			// and Stop 2 costs 10.03.
			trip(b, EMAIL, now - i * 3600000L, "Stop " + i, 999 + 2 * i, "5.5");
		}
		App.startAndLogin(EMAIL, "secret1");
		App.menu(R.string.menu_trips_header, R.string.menu_trips_item_last_10);
		App.waitFor("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE", 15);
		ListView list = (ListView) App.view(R.id.listSubMenu);
		// The default period lists only ten of the twelve trips.
		assertEquals(10, list.getCount());
		// "Stop 2" costs 10.03, which is 1002.99.. cents as a double: the price is rounded to the cent, not cut.
		assertTrue(App.texts().toString(), App.texts().contains("10.03 lv."));

		App.tap(App.string(R.string.period_last_ten));
		App.tapPopup(App.string(R.string.period_last_fifty));
		// The last-fifty period lists all twelve.
		App.until("12 trips", 15, () -> list.getCount() == 12);
		assertEquals(App.string(R.string.period_last_fifty), App.text(R.id.textViewSelector));

		App.tap("Stop 1");
		assertEquals("Stop 1", App.text(R.id.textViewDestAddress));
		assertEquals("Ivan Petrov", App.text(R.id.textViewDriverName));
		assertTrue(App.text(R.id.textViewPrice), App.text(R.id.textViewPrice).startsWith("10.01"));
		// Back goes one level at a time, from the detail to the list and then to the menu.
		App.tap(R.id.buttonBack);
		assertTrue(list.isShown());
		App.tap(R.id.buttonBack);
		assertEquals("ZZ_UI_STATE_MENU", App.state());
	}

	@Test
	public void tripStatisticsOfMonthAndYear() throws Exception {
		Backend b = seed(EMAIL);
		Calendar c = Calendar.getInstance();
		// Midnight of the first of the current month, local time, with milliseconds set to zero in
		// the next line. Moving the month to January then gives the start of the year; in March
		// these are March 1 and January 1 at 00:00.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		long month = c.getTimeInMillis();
		c.set(Calendar.MONTH, 0);
		long year = c.getTimeInMillis();
		// the first instant of the month counts in it; the last one before it only in the year (unless it is January)
		trip(b, EMAIL, month, "A", 1000, "2.0");
		trip(b, EMAIL, month - 1, "B", 3000, "4.0");
		trip(b, EMAIL, year - 1, "C", 5000, "8.0");
		App.startAndLogin(EMAIL, "secret1");
		App.menu(R.string.menu_trips_header, R.string.menu_trips_item_new_report);
		App.waitFor("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE", 15);
		// Only trip A is in the month: 1 trip, 2.0 km, 10.00.
		assertEquals("1", App.text(R.id.textViewMonthTotalCount));
		assertEquals("2.0 km", App.text(R.id.textViewMonthTotalDistance));
		assertTrue(App.text(R.id.textViewMonthTotalPrice).startsWith("10.00"));
		// In January both instants are equal, B falls into last year and the year totals equal the
		// month's. Otherwise A and B give 2 trips, 6.0 km, 40.00 in all and 20.00 on average; C,
		// one millisecond before the year, is never counted.
		boolean january = month == year;
		assertEquals(january ? "1" : "2", App.text(R.id.textViewYearTotalCount));
		assertEquals(january ? "2.0 km" : "6.0 km", App.text(R.id.textViewYearTotalDistance));
		assertTrue(App.text(R.id.textViewYearAveragePrice).startsWith(january ? "10.00" : "20.00"));
		assertTrue(App.text(R.id.textViewYearTotalPrice).startsWith(january ? "10.00" : "40.00"));
		// the report pack also carries the last trips
		LocalReportPack pack = (LocalReportPack) TaxiCustomerApplication.getSingletonsHolder().model.getMenuDetailsItem();
		// The pack holds all three trips, C included, although C falls outside both totals.
		assertEquals(3, pack.tripInfo.length);
	}

	@Test
	public void favouriteAndBlockedDrivers() throws Exception {
		Backend b = seed(EMAIL);
		// D1 is a favourite and D2 is blocked; tab 0 lists favourites and tab 1 the blocked
		// drivers.
		b.favourite(EMAIL, "D1", "FAVOURITE");
		b.favourite(EMAIL, "D2", "BLACKLIST");
		App.startAndLogin(EMAIL, "secret1");
		App.menu(R.string.menu_name_favs_new_header, R.string.menu_name_favs_drivers);
		App.waitFor("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE", 15);
		TabWidget tabs = ((TabHost) App.view(android.R.id.tabhost)).getTabWidget();
		assertTrue(App.texts().contains("Ivan Petrov"));
		assertFalse(App.texts().contains("Georgi Ivanov"));
		App.touch(tabs.getChildTabViewAt(1));
		assertTrue(App.texts().contains("Georgi Ivanov"));
		assertFalse(App.texts().contains("Ivan Petrov"));

		// a favourite driver moves to the blocked ones
		App.touch(tabs.getChildTabViewAt(0));
		App.tap("Ivan Petrov");
		App.tapPopup(App.string(R.string.temp_popup_add_to_blacklist));
		App.tap(R.id.btnAction);
		App.settle();
		// Moving the driver changes the status of the existing record on the backend and does not
		// delete it.
		assertEquals("BLACKLIST", b.customer(EMAIL).favourites.get("D1").get("statusType").getAsString());
		// With D1 moved, the favourites tab shows its empty-list label.
		assertTrue(App.shows(R.string.label_no_fav_drivers));
		App.touch(tabs.getChildTabViewAt(1));
		assertTrue(App.texts().containsAll(Arrays.asList("Ivan Petrov", "Georgi Ivanov")));

		// a blocked driver is removed from the list
		App.tap("Georgi Ivanov");
		App.tapPopup(App.string(R.string.temp_popup_remove_from_blacklist));
		App.tap(R.id.btnAction);
		App.settle();
		// Removal from the blocked list deletes the record altogether.
		assertFalse(b.customer(EMAIL).favourites.containsKey("D2"));
		assertFalse(App.texts().contains("Georgi Ivanov"));
		assertTrue(App.texts().contains("Ivan Petrov"));
	}
}
