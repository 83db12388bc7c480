/*
 * Computes local-time millisecond ranges for report periods. calcPeriodInfo turns a period type
 * into a label and, for the current or previous month, a range from the first instant of the month
 * to one millisecond before the next month starts. That range is anchored on calcBaseTime's
 * estimate of now. The other methods build day ranges and year-plus-month ranges from explicit
 * dates. All calendars use the default time zone and zero-based months, and they rely on
 * GregorianCalendar leniency to roll overflowing months and days into the next unit.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.os.SystemClock;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.model.LocalPeriodInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtils {

	/**
	 * Holds the year and zero-based month of the base time; the other constructor arguments feed
	 * only the debug log.
	 */
	public static class BaseYearMonthPack {
		public final int baseyear;
		public final int basemonth;

		public BaseYearMonthPack(final int year, final int month, final long basetime, final Calendar basecalendar, final TimeZone timezone) {
			baseyear = year;
			basemonth = month;
			if (DevConstants.debugReportTimeConvertion) {
				// Dividing the offset by 3,600,000 prints it in hours, e.g. 7,200,000 ms prints as
				// 2.0.
				L.warn("[BaseYearMonthPack] [" + baseyear + " / " + basemonth + " / " + timezone.getID() + " / " + (timezone.getOffset(basetime)/3600000f) + " / " + timezone.getOffset(basetime) + "] [" + basetime + " / " + basecalendar + "]");
			}
		}
	}

	/**
	 * Inclusive millisecond ranges for a whole year and one month in it, as computed by the
	 * two-argument calcStartEndOffsets.
	 */
	public static class FromToStampsPack {
		public final long apiYearFromStamp;			
		public final long apiYearToStamp;			
		public final long apiMonthFromStamp;			
		public final long apiMonthToStamp;
		public FromToStampsPack (final long yearFromStamp, final long yearToStamp, final long monthFromStamp, final long monthToStamp, final int year, final int month, final TimeZone timezone) {
			apiYearFromStamp = yearFromStamp;
			apiYearToStamp = yearToStamp;
			apiMonthFromStamp = monthFromStamp;
			apiMonthToStamp = monthToStamp;
		}
	}

	/**
	 * The three last-N types get only a localized name and a null range; current and previous
	 * month also get a month range; any other type throws RuntimeException.
	 */
	public static LocalReportPeriod calcPeriodInfo(final int type) {
		final LocalReportPeriod res;
		if (type == LocalReportPeriod.PERIOD_LAST_10) {
			final String reportName = TaxiCustomerApplication.getApplication().getResources().getString(R.string.period_last_ten);
            res = new LocalReportPeriod(type, reportName, null);
        } else if (type == LocalReportPeriod.PERIOD_LAST_50) {
			final String reportName = TaxiCustomerApplication.getApplication().getResources().getString(R.string.period_last_fifty);
            res = new LocalReportPeriod(type, reportName, null);
		} else if (type == LocalReportPeriod.PERIOD_LAST_100) {
			final String reportName = TaxiCustomerApplication.getApplication().getResources().getString(R.string.period_last_hundred);
            res = new LocalReportPeriod(type, reportName, null);
		} else {
			final BaseYearMonthPack basepack = calcBaseTime();
			final int baseyear = basepack.baseyear;
			final int basemonth = basepack.basemonth;
			final int monthOffset;
			if (type == LocalReportPeriod.PERIOD_CURRENT_MONTH) {
				monthOffset = 0;
			} else if (type == LocalReportPeriod.PERIOD_PREV_MONTH) {
				monthOffset = -1;
			} else {
				throw new RuntimeException("unexpected type in calcPeriodInfo ["+type+"]");
			}
			int year = baseyear;
			int month = basemonth;
			month += monthOffset;
			// Keeps month in 0..11 and carries into the year, e.g. base month 0 with offset -1
			// becomes month 11 of the previous year.
			while (month < 0) {
				month = month + 12;
				year = year - 1;
			}
			while (month > 11) {
				month = month - 12;
				year = year + 1;
			}
            final String reportName = U.getMonthName(month)+" "+year;
			final LocalPeriodInfo info = calcMonthStartEndOffsets(year, month);
            res = new LocalReportPeriod(type, reportName, info);
		}
        return res;
	}

	public static BaseYearMonthPack calcBaseTime() {
		// elapsedRealtime counts from boot and ignores changes to the device clock, so adding the
		// stored offset gives epoch milliseconds that do not depend on the device's wall clock.
		final long basetime = DevConstants.serverGMTTimeOffsetFromElapsedRealtime + SystemClock.elapsedRealtime();
		// A no-argument GregorianCalendar uses the default time zone, so the year and month read
		// below are the local ones at base time.
		final Calendar basecalendar = new GregorianCalendar();
		basecalendar.setTimeInMillis(basetime);
		final int baseyear = basecalendar.get(Calendar.YEAR);
		final int basemonth = basecalendar.get(Calendar.MONTH);
		final TimeZone defTimezone = TimeZone.getDefault();
		return new BaseYearMonthPack(baseyear, basemonth, basetime, basecalendar, defTimezone);
	}

	/**
	 * Returns local midnight at the start of the given day; month is zero-based and an
	 * out-of-range day rolls over leniently.
	 */
	public static long calcDayStartMillisForCurrentTZ(final int year, final int month, final int monthday) {
		long res;
		final Calendar calendar = new GregorianCalendar(year, month, monthday);
		res = calendar.getTimeInMillis();
		return res;
	}

	private static LocalPeriodInfo calcMonthStartEndOffsets(final int year, final int month) {
		final LocalPeriodInfo res;
		final Calendar calendarFrom = new GregorianCalendar(year, month, 1);
		// For month 11, month+1 is 12, which the lenient calendar turns into January of the next
		// year.
		final Calendar calendarTo = new GregorianCalendar(year, month+1, 1);
		long apiMonthFromStamp;
		long apiMonthToStamp;
		apiMonthFromStamp = calendarFrom.getTimeInMillis();
		apiMonthToStamp = calendarTo.getTimeInMillis();
		apiMonthFromStamp = apiMonthFromStamp - 0L;
		// Subtracting one millisecond makes the end inclusive, as the last instant of the month.
		apiMonthToStamp = apiMonthToStamp - 1;
		res = new LocalPeriodInfo(apiMonthFromStamp, apiMonthToStamp);
		return res;
	}

	public static LocalReportPeriod calcStartEndOffsets(final int type, final int year1, final int month1, final int day1, final int year2, final int month2, final int day2) {
		final LocalReportPeriod res;
		final Calendar calendarFrom;
		final Calendar calendarTo;
		// Orders the two dates so that the earlier one is always the start, whichever order they
		// arrive in.
		if ((year1 > year2) || ((year1 == year2) && (month1 > month2)) || ((year1 == year2) && (month1 == month2) && (day1 > day2))) {
			calendarFrom = new GregorianCalendar(year2, month2, day2);
			// Using day+1 ends the range at the midnight after the later date, so that whole day
			// is included; day 31 of a 31-day month rolls to day 1 of the next.
			calendarTo = new GregorianCalendar(year1, month1, day1+1);
		} else {
			calendarFrom = new GregorianCalendar(year1, month1, day1);
			calendarTo = new GregorianCalendar(year2, month2, day2+1);
		}
		long apiDayFromStamp;
		long apiDayToStamp;

		apiDayFromStamp = calendarFrom.getTimeInMillis();
		apiDayToStamp = calendarTo.getTimeInMillis();
		apiDayFromStamp = apiDayFromStamp - 0L;
		apiDayToStamp = apiDayToStamp - 1;

		final String datestFrom = U.formatDateTimeInAppTz(apiDayFromStamp, "dd.MM.yyyy");
		final String datestTo = U.formatDateTimeInAppTz(apiDayToStamp, "dd.MM.yyyy");
		final String reportName = datestFrom+" - "+datestTo;
        final LocalPeriodInfo info = new LocalPeriodInfo(apiDayFromStamp, apiDayToStamp);
		res = new LocalReportPeriod(type, reportName, info);
		return res;
	}



	/**
	 * Returns the year range and the month range together; month is zero-based, as in Calendar.
	 */
	public static FromToStampsPack calcStartEndOffsets(final int year, final int month) {
		long apiYearFromStamp;
		long apiYearToStamp;
		long apiMonthFromStamp;
		long apiMonthToStamp;
		final Calendar calendar = new GregorianCalendar(year, 0, 1);
		apiYearFromStamp = calendar.getTimeInMillis();
		apiYearFromStamp = apiYearFromStamp - 0;
		// Month index 12 rolls over to January of year+1, so subtracting 1 ms below gives the
		// year's last instant.
		final Calendar calendarYearTo = new GregorianCalendar(year, 12, 1);
		apiYearToStamp = calendarYearTo.getTimeInMillis();
		apiYearToStamp = apiYearToStamp - 1;
		final Calendar calendarMonthFrom = new GregorianCalendar(year, month, 1);
		apiMonthFromStamp = calendarMonthFrom.getTimeInMillis();
		apiMonthFromStamp = apiMonthFromStamp - 0;
		final Calendar calendarMonthTo = new GregorianCalendar(year, month+1, 1);
		apiMonthToStamp = calendarMonthTo.getTimeInMillis();
		apiMonthToStamp = apiMonthToStamp - 1;
		final TimeZone defTimezone = TimeZone.getDefault();
		return new FromToStampsPack(apiYearFromStamp, apiYearToStamp, apiMonthFromStamp, apiMonthToStamp, year, month, defTimezone);
	}

}
