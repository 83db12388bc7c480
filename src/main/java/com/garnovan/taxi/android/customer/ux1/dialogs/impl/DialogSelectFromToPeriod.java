/*
 * Shows a dialog with two date pickers for the start and end of a period and returns the chosen
 * range as a LocalReportPeriod. The chosen dates are stored in static fields, so the next instance
 * reopens at the last selection. getDialogData saves both pickers' values and then passes them to
 * TimeUtils.calcStartEndOffsets.
 */
package com.garnovan.taxi.android.customer.ux1.dialogs.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;
import com.garnovan.taxi.android.customer.ux1.utils.TimeUtils;
import com.garnovan.taxi.customer.lib.DialogType;

import net.simonvt.datepicker.DatePicker;

public class DialogSelectFromToPeriod extends NormalDialogView {

	private DatePicker		datePickerStart, datePickerEnd;

	/**
	 * Static and shared by all instances; a start year of 0 means nothing has been saved yet.
	 */
	private static int		lastStartYear, lastStartMonth, lastStartDate, lastEndYear, lastEndMonth, lastEndDate;

	DialogSelectFromToPeriod(SingletonsHolder singletonsHolder, int zOrderOffset, IDialogActionListener listener,
			Context activityContext,
			DialogManager dialogManager, DialogType dialogType, Object... formatArgs) {
		super(singletonsHolder, zOrderOffset, listener, activityContext, dialogManager, dialogType, formatArgs);
	}

	@Override
	protected void createView(IDialogActionListener listener, Object... formatArgs) {		
		// Inflates with the MainActivityTmp instance, replacing the context given to the
		// constructor.
		this.activityContext = MainActivityTmp.getInstance();

		int layoutId = R.layout.dialog_select_from_to_period;

		view = LayoutInflater.from(activityContext).inflate(layoutId, null);
		// Fills the whole host layer.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		datePickerStart = (DatePicker) view.findViewById(R.id.datePickerStart);
		datePickerEnd = (DatePicker) view.findViewById(R.id.datePickerEnd);

		Button button;

		button = (Button) view.findViewById(R.id.btnBack);
		// The null checks let layouts without a given button still work.
		if (button != null) {
			button.setOnClickListener(clickListener);
		}
		button = (Button) view.findViewById(R.id.btnBack2);
		if (button != null) {
			button.setOnClickListener(clickListener);
		}
		button = (Button) view.findViewById(R.id.btnAction);
		if (button != null) {
			button.setOnClickListener(clickListener);
		}

		// On first use the start date moves to day 1 of the picker's current month and year, for
		// example from the 17th to the 1st, while the end picker keeps its default.
		if (lastStartYear == 0) {
			datePickerStart.updateDate(datePickerStart.getYear(), datePickerStart.getMonth(), 1);
		} else {
			datePickerStart.updateDate(lastStartYear, lastStartMonth, lastStartDate);
			datePickerEnd.updateDate(lastEndYear, lastEndMonth, lastEndDate);
		}
	}

	@Override
	protected Object[] getDialogData() {
		// The values are saved before the conversion, so the next dialog restores them.
		lastStartYear = datePickerStart.getYear();
		lastStartMonth = datePickerStart.getMonth();
		lastStartDate = datePickerStart.getDayOfMonth();

		lastEndYear = datePickerEnd.getYear();
		lastEndMonth = datePickerEnd.getMonth();
		lastEndDate = datePickerEnd.getDayOfMonth();

		LocalReportPeriod res = TimeUtils.calcStartEndOffsets(95,
				lastStartYear,
				lastStartMonth, lastStartDate, lastEndYear, lastEndMonth, lastEndDate);

		// The period is returned as the only element of the data array.
		return new Object[] { res };
	}

	@Override
	public String toString() {
		return "DialogSelectFromToPeriod";
	}

}
