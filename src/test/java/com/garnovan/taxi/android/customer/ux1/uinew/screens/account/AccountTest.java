/*
 * Seeds transactions and vouchers for one account on the backend, signs in, and reads the account
 * pages opened from the menu. Timestamps are built around local midnight so that each test can
 * place amounts just inside and just outside a month or a chosen period. Amounts are given in
 * hundredths and shown divided by 100, so -1200 reads as 12.00. The voucher tests redeem a code by
 * typing it and by scanning it, and check the backend's transaction list.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.account;

import static org.junit.Assert.*;

import android.widget.DatePicker;
import android.widget.ListView;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.backend.Backend;

/** In the ux1 branding: the account's balance, its transactions and vouchers, from the menu. */
@RunWith(AppProcess.class)
public class AccountTest {

	static final String EMAIL = "account@mail.example";

	/** Local midnight of the day, days from today (the first of the month where month is true), as a calendar. */
	static Calendar day(int days, boolean month) {
		Calendar c = Calendar.getInstance();
		// Calendar is lenient by default, so a day out of range rolls into another month: days of
		// -100 still gives a valid date some months back.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), month ? 1 : c.get(Calendar.DAY_OF_MONTH) + days, 0, 0, 0);
		// The six-value set leaves milliseconds unchanged, so they need their own call.
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	static String monthName(long time) {
		// Month name and year in English.
		return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(time);
	}

	@Test
	public void balanceAndUsageMonthByMonth() throws Exception {
		Backend b = App.seed(EMAIL);
		// The first instant of the current month.
		long month = day(0, true).getTimeInMillis();
		// the first instant of the month is in it, the one before it in the month before
		b.transaction(EMAIL, month, -1200, "E_PAYMENT");
		b.transaction(EMAIL, month - 1, -700, "E_PAYMENT");
		b.transaction(EMAIL, month - 1000, 5000, "TOPUP_CASH");
		App.startAndLogin(EMAIL, "secret1");
		App.menu(R.string.menu_my_account_header, R.string.menu_my_account_balance);
		App.waitFor("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE", 15);
		// The balance sums all three amounts: 5000 - 700 - 1200 = 3100, shown as 31.00.
		assertEquals("31.00", App.text(R.id.textViewBalanceCircle));
		assertEquals(monthName(month), App.text(R.id.textViewUsageMonth));
		// Only the 1200 at the month's first instant counts as this month's usage.
		assertEquals("12.00", App.text(R.id.textViewUsageCircle));
		// The current month is the latest one, so the next button is disabled.
		assertFalse(App.view(R.id.buttonNextMonth).isEnabled());

		App.tap(R.id.buttonPrevMonth);
		App.settle();
		assertEquals(monthName(month - 1), App.text(R.id.textViewUsageMonth));
		// The previous month shows the 700 booked just before midnight; the 5000 top-up is not
		// counted as usage.
		assertEquals("7.00", App.text(R.id.textViewUsageCircle));
		// The balance stays the same whichever month is shown.
		assertEquals("31.00", App.text(R.id.textViewBalanceCircle));
		assertTrue(App.view(R.id.buttonNextMonth).isEnabled());
		App.tap(R.id.buttonNextMonth);
		App.settle();
		assertEquals(monthName(month), App.text(R.id.textViewUsageMonth));
		assertEquals("12.00", App.text(R.id.textViewUsageCircle));
	}

	@Test
	public void transactionsOverAPeriod() throws Exception {
		Backend b = App.seed(EMAIL);
		long month = day(0, true).getTimeInMillis();
		// from is 100 days back and to is 98 days back.
		Calendar from = day(-100, false), to = day(-98, false);
		// Midnight of the day after to, the first instant outside the period.
		long after = day(-97, false).getTimeInMillis();
		b.transaction(EMAIL, month + 1000, 2000, "TOPUP_CASH");
		b.transaction(EMAIL, month, -1250, "E_PAYMENT");
		b.transaction(EMAIL, month - 1, -700, "E_PAYMENT");
		// a chosen period runs from the first day's midnight to the last day's end
		b.transaction(EMAIL, from.getTimeInMillis(), 300, "TOPUP_BONUS");
		// after - 1 is the last millisecond of to's day, so it falls in the period; from - 1 and
		// after fall outside it.
		b.transaction(EMAIL, after - 1, -100, "E_PAYMENT");
		b.transaction(EMAIL, from.getTimeInMillis() - 1, 5, "TOPUP_BONUS");
		b.transaction(EMAIL, after, 7, "TOPUP_BONUS");
		App.startAndLogin(EMAIL, "secret1");
		App.menu(R.string.menu_my_account_header, R.string.menu_my_account_transction);
		App.waitFor("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE", 15);
		ListView list = (ListView) App.view(R.id.listViewTansactions);
		assertEquals(7, list.getCount());
		// All seven amounts add up: 2000 - 1250 - 700 + 300 - 100 + 5 + 7 = 262, shown as +2.62.
		assertEquals("+2.62 lv.", App.text(R.id.textViewTotalPrice));

		period(R.string.period_current_month);
		assertEquals(monthName(month), App.text(R.id.textViewSelector));
		assertEquals(2, list.getCount());
		// This month holds the top-up and the payment at its first instant: 2000 - 1250 = 750.
		assertEquals("+7.50 lv.", App.text(R.id.textViewTotalPrice));
		period(R.string.period_prev_month);
		assertEquals(1, list.getCount());
		// The previous month holds only the 700 booked just before this month began.
		assertEquals("-7.00 lv.", App.text(R.id.textViewTotalPrice));

		// the two days may be picked in either order
		App.tap(App.text(R.id.textViewSelector));
		App.tapPopup(App.string(R.string.period_from_to));
		((DatePicker) App.view(R.id.datePickerStart)).updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
		((DatePicker) App.view(R.id.datePickerEnd)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		App.tap(R.id.btnAction);
		App.settle();
		// The selector still lists the earlier day first.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(from.getTime()) + " - " + new SimpleDateFormat("dd.MM.yyyy").format(to.getTime()), App.text(R.id.textViewSelector));
		assertEquals(2, list.getCount());
		// Only the two amounts inside the period count: 300 - 100 = 200.
		assertEquals("+2.00 lv.", App.text(R.id.textViewTotalPrice));
	}

	static void period(int name) {
		App.tap(App.text(R.id.textViewSelector));
		App.tapPopup(App.string(name));
	}

	@Test
	public void redeemATypedVoucher() throws Exception {
		Backend b = App.seed(EMAIL);
		b.voucher("V100", 500, "Sofia taxi");
		App.startAndLogin(EMAIL, "secret1");
		App.menu(R.string.menu_my_account_header, R.string.menu_my_account_voucher);
		App.tap(R.id.sendButton);
		assertEquals(App.string(R.string.toast_voucher_code_is_empty), App.toast());

		App.type(R.id.editTextVoucherCode, "NOPE");
		App.tap(R.id.sendButton);
		App.settle();
		assertTrue(App.shows(R.string.dialog_voucher_error_not_found));
		App.tap(App.string(R.string.states_dialog_ok_button_label));

		App.type(R.id.editTextVoucherCode, "V100");
		App.tap(R.id.sendButton);
		App.settle();
		assertTrue(App.shows(R.string.dialog_voucher_upload_ok_message));
		// The voucher's value of 500 is booked as one transaction.
		assertEquals(500, b.customer(EMAIL).transactions.get(0).get("amount").getAsLong());
		App.tap(App.string(R.string.states_dialog_ok_button_label));

		// The code is still in the field, so sending again tries the voucher that is already used,
		// and no second transaction is booked.
		App.tap(R.id.sendButton);
		App.settle();
		assertTrue(App.shows(R.string.dialog_voucher_error_already_used));
		assertEquals(1, b.customer(EMAIL).transactions.size());
	}

	@Test
	public void redeemAScannedVoucher() throws Exception {
		Backend b = App.seed(EMAIL);
		b.voucher("V200", 700, "Sofia taxi");
		App.startAndLogin(EMAIL, "secret1");
		// a code that is not the app's
		App.scanning("http://www.example.org/v/V200");
		App.menu(R.string.menu_my_account_header, R.string.menu_qr_subheader);
		App.until("the scan's answer", 10, () -> App.string(R.string.screen_qr_scan_unknown_url).equals(App.toast()));

		// The same code under the app's host shows the voucher ready to redeem.
		App.scanning("http://ride-one.example/v/V200");
		App.menu(R.string.menu_my_account_header, R.string.menu_qr_subheader);
		App.until("the scanned voucher", 10, () -> App.texts().contains("V200"));
		App.tap(App.string(R.string.label_redeem));
		App.settle();
		assertTrue(App.shows(R.string.dialog_voucher_upload_ok_message));
		assertEquals(700, b.customer(EMAIL).transactions.get(0).get("amount").getAsLong());
	}
}
