package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the net.simonvt DatePicker backport (not served): the platform's DatePicker does
 * the work.
 */
public class DatePicker extends android.widget.DatePicker {
	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
