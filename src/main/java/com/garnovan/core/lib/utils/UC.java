/*
 * Static helpers used across the app: an interrupt-preserving sleep, and random integers and
 * lowercase-alphanumeric tokens drawn from one shared Random. Also fixed-point text for
 * milliseconds, metres and two-decimal values, class-name and exception-text shortening, and
 * parsing of two server date formats in the Europe/Sofia zone. Finally, timestamp formatting in
 * the device's default zone and UTF-8 URL encoding. Only the Random is shared state, and none of
 * the methods depends on another having been called first.
 */
package com.garnovan.core.lib.utils;

import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Utility Class
 */
public class UC {

	/**
	 * Sleep for specified number of milliseconds
	 * 
	 * @param miliSec
	 */
	public static void sleep(long miliSec) {
		try {
			Thread.sleep(miliSec);
		} catch (InterruptedException e) {
			// Restoring the interrupt flag lets code further up the stack still see the
			// interruption after the sleep ends early.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Random number generator
	 */
	private static Random random = new Random();

	/**
	 * Generates random integer in range 0 (inclusive) to maxInt (exclusive)
	 * @param maxInt high limit of random range
	 * @return random integer in range
	 */
	public static int randomInt(int maxInt) {
		// Uses the single shared Random, and nextInt throws IllegalArgumentException when maxInt
		// is zero or negative.
		return random.nextInt(maxInt);
	}

	public static String formatTime(long timePassed) {
		return formatTime(timePassed, true);
	}

	/**
	 * Splits milliseconds into whole seconds and a three-digit millisecond part padded with
	 * leading zeros, then drops the last digit when onlyTwoDigits is set. For example 1234 gives
	 * "1.234" and then "1.23", 5 gives "0.005" and "0.00", and -1500 gives "-1.500" and "-1.50".
	 */
	public static String formatTime(long timePassed, boolean onlyTwoDigits) {
		StringBuffer sb = new StringBuffer();

		if (timePassed < 0) {
			sb.append("-");
			timePassed = -timePassed;
		}

		long timePassedSec = timePassed / 1000;
		long timePassedMillis = timePassed % 1000;
		sb.append(timePassedSec);
		sb.append(".");
		if (timePassedMillis < 10) {
			sb.append("00");
		} else if (timePassedMillis < 100) {
			sb.append("0");
		}
		sb.append(timePassedMillis);

		String res = sb.toString();
		if (onlyTwoDigits) {
			res = res.substring(0, res.length() - 1);
		}
		return res;
	}

	/**
	 * Truncates the float to whole metres and writes kilometres with a zero-padded three-digit
	 * metre part, so 12345.9f gives "12.345" and 7f gives "0.007".
	 */
	public static StringBuffer formatDistance(float distance) {
		StringBuffer sb = new StringBuffer();

		int idistance = (int) distance;
		long distanceKm = (idistance / 1000);
		long distanceM = idistance % 1000;
		sb.append(distanceKm);
		sb.append(".");
		if (distanceM < 10) {
			sb.append("00");
		} else if (distanceM < 100) {
			sb.append("0");
		}
		sb.append(distanceM);

		return sb;
	}

	/**
	 * For float values, such as ratings: goes through the float's shortest decimal text, so 3.8f
	 * gives "3.80" and not "3.79".
	 */
	public static StringBuffer formatPointTwoDigits(float val) {
		return formatPointTwoDigits(Double.parseDouble(Float.toString(val)));
	}

	/**
	 * Shifts two decimal places through BigDecimal.valueOf, which uses the double's shortest
	 * decimal text, and then truncates toward zero instead of rounding. So 2.999 gives "2.99",
	 * 0.05 gives "0.05" and -3.8 gives "-3.80".
	 */
	public static StringBuffer formatPointTwoDigits(double val) {
		StringBuffer sb = new StringBuffer();

		if (val < 0) {
			sb.append("-");
			val = -val;
		}

		int ival = BigDecimal.valueOf(val).movePointRight(2).intValue();
		long ival1 = ival / 100;
		long ival2 = ival % 100;
		sb.append(ival1);
		sb.append(".");
		if (ival2 < 10) {
			sb.append("0");
		}
		sb.append(ival2);

		return sb;
	}

	/**
	 * Pads on the left with spaces up to digits characters and never truncates: formatLong(42, 5)
	 * gives "   42", while formatLong(123456, 3) stays "123456".
	 */
	public static String formatLong(long n, int digits) {
		String st = n + "";
		while (st.length() < digits) {
			st = " " + st;
		}
		return st;
	}

	/**
	 * Each of the len characters is picked independently from the 36 lowercase letters and digits;
	 * a zero or negative len gives an empty string.
	 */
	public static String getRandomToken(int len) {
		String allowedChars = "abcdefghijklmnopqrstuvwxyz0123456789";
		String res = "";
		for (int i = 0; i < len; i++) {
			res += allowedChars.charAt(randomInt(allowedChars.length()));
		}
		return res;
	}

	/**
	 * Strips everything up to the last dot of the runtime class name, so nested classes keep their
	 * dollar part, as in Outer$Inner.
	 */
	public static String classNameOnly(Object o) {
		String st = o.getClass().getName();
		int n = st.lastIndexOf(".");
		if (n != -1) {
			st = st.substring(n + 1);
		}
		return st;
	}

	public static String shortenExClassName(Throwable x) {
		String st = x.getClass().getName();
		return shortenExCommon(st);
	}

	/**
	 * String concatenation calls Throwable.toString, which appends ": " and the message when one
	 * is set, and a null argument gives "null" instead of throwing.
	 */
	public static String shortenExString(Throwable x) {
		String st = "" + x;
		return shortenExCommon(st);
	}

	/**
	 * Only a leading exceptions-package prefix is removed; names from any other package pass
	 * through unchanged.
	 */
	private static String shortenExCommon(String st) {
		String prefix1 = "com.garnovan.core.lib.api.exceptions.";
		if (st.startsWith(prefix1)) {
			st = st.substring(prefix1.length());
		}
		return st;
	}

	public static Date parseJSONDateFromServer(String datest) {
		Date res = parseJSONDateFromServerImpl(datest);
		return res;
	}

	/**
	 * Tries the pattern with a numeric zone offset such as +0200 first, then the zone-less pattern
	 * read as Europe/Sofia local time, and throws Gson's JsonParseException if both fail.
	 * Formatters are built on every call because SimpleDateFormat keeps mutable parse state.
	 */
	private static Date parseJSONDateFromServerImpl(String datest) {
		SimpleDateFormat formatWithTz = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZ");
		SimpleDateFormat formatNoTz = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		formatNoTz.setTimeZone(TimeZone.getTimeZone("Europe/Sofia"));
		Date res;

		try {
			res = formatWithTz.parse(datest);
		} catch (ParseException e) {
			try {
				res = formatNoTz.parse(datest);
			} catch (ParseException e1) {
				throw new JsonParseException("unable to parse date: " + datest);
			}
		}
		return res;
	}

	public static Date parseTripHistoryDateFromServer(String datest) {
		Date res = parseTripHistoryDateFromServerImpl(datest);
		return res;
	}

	/**
	 * Expects day, month and four-digit year separated by dots, then hours and minutes, all read
	 * as Europe/Sofia local time. Text that doesn't parse becomes a JsonParseException.
	 */
	private static Date parseTripHistoryDateFromServerImpl(String datest) {
		SimpleDateFormat formatNoTz = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		formatNoTz.setTimeZone(TimeZone.getTimeZone("Europe/Sofia"));
		Date res;

		try {
			res = formatNoTz.parse(datest);
		} catch (ParseException e) {
			throw new JsonParseException("unable to parse date: " + datest);
		}

		return res;
	}

	/**
	 * The app zone is simply the device's current default zone.
	 */
	public static TimeZone getAppTimeZone() {
		return TimeZone.getDefault();
	}

	public static String formatDateTimeInAppTz(long stampInGMT) {
		return formatDateTimeInAppTz(stampInGMT, null);
	}

	public static String formatDateTimeInAppTz(long stampInGMT,
			String datetimeFormat) {
		return formatDateTime(stampInGMT, getAppTimeZone(), datetimeFormat,
				"getAppTimeZone");
	}

	/**
	 * Locale.US keeps digits and month names independent of the device locale; a null pattern
	 * falls back to date, time and milliseconds.
	 */
	private static String formatDateTime(long stampInGMT, TimeZone timezone,
			String datetimeFormat, String debugst) {
		String s = datetimeFormat == null ? "yyyy-MM-dd HH:mm:ss.SSS"
				: datetimeFormat;
		SimpleDateFormat dateFormat = new SimpleDateFormat(s, Locale.US);
		dateFormat.setTimeZone(timezone);
		Date date = new Date(stampInGMT);
		String res = dateFormat.format(date);
		return res;
	}

	/**
	 * Produces form-style encoding, so spaces become "+"; the checked encoding exception is
	 * rethrown unchecked.
	 */
	public static String urlEncode(String st) {
		try {
			return URLEncoder.encode(st, "UTF-8");
		} catch (UnsupportedEncodingException x) {
			L.warn("UnsupportedEncodingException in urlEncode", x);
			throw new RuntimeException("UnsupportedEncodingException");
		}
	}

}
