/*
 * Pairs a numeric period type with the string resource for its label. DEF_PERIODS holds types 90,
 * 93, 94 and 95, and PERIODS_FOR_LAST_10_TRIPS holds 90, 91 and 92.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers.period_selector;

import com.garnovan.taxi.android.customer.ux1.R;

public class AccountPeriodUIInfo {

	public final int type;
	public final int textId;

	public AccountPeriodUIInfo(int type, int textId) {
		this.type = type;
		this.textId = textId;
	}

	public static final AccountPeriodUIInfo[] DEF_PERIODS = { new AccountPeriodUIInfo(90,
			R.string.period_last_ten), new AccountPeriodUIInfo(93, R.string.period_current_month),
			new AccountPeriodUIInfo(94, R.string.period_prev_month), new AccountPeriodUIInfo(
					95, R.string.period_from_to), };

	public static final AccountPeriodUIInfo[] PERIODS_FOR_LAST_10_TRIPS = {
			new AccountPeriodUIInfo(90, R.string.period_last_ten),
			new AccountPeriodUIInfo(91, R.string.period_last_fifty),
			new AccountPeriodUIInfo(92, R.string.period_last_hundred), };
}
