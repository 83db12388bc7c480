/*
 * Callback through which a selector reports the period the user picked.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers.period_selector;

import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;

public interface IPeriodSelectionListener {
	void periodSelected(LocalReportPeriod period);
}
