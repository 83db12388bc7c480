/*
 * Checks and parses NMEA sentences to update the timestamps in a LocSourceGPSHealthImpl. Every
 * line stamps the last-message time. A $GPGGA sentence with a valid checksum is split into fields
 * and classed as a null, medium or good fix by its fix quality and HDOP, and the matching field
 * gets SystemClock.elapsedRealtime. Coordinates are converted to decimal degrees only for logging;
 * nothing else is stored.
 */
package com.garnovan.taxi.android.lib.locator_v2.impl;

import android.os.SystemClock;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

class LocSourceNmeaUtils {

	/**
	 * Catches everything, so a malformed line only logs a warning. Stamps made before the failure
	 * stay.
	 */
	public static void processNmeaLine(LocSourceGPSHealthImpl stats, String nmeaLine) {
		try {
			processNmeaLineImpl(stats, nmeaLine);
		}
		catch (Throwable x) {
			L.warn("x in processNmeaLine [" + nmeaLine + "] x: " + x);
		}
	}

	private static void processNmeaLineImpl(LocSourceGPSHealthImpl stats, String nmeaLine) {
		// Stamped for every line, including other sentence types and lines that fail later checks.
		stats.lastNmeaMessageRealtime = SystemClock.elapsedRealtime();

		if (nmeaLine.startsWith("$GPGGA")) {
			// Trimming removes trailing CR/LF, so the '*' sits exactly three characters from the
			// end.
			nmeaLine = nmeaLine.trim();

			if (nmeaLine.length() < 4) throw new RuntimeException("(nmeaLine.length() < 4)");

			// ok, first char $
			if (nmeaLine.charAt(0) != '$') throw new RuntimeException("(nmeaLine.charAt(0) != '$')");

			// ok, third char from the end *
			if (nmeaLine.charAt(nmeaLine.length() - 3) != '*') {
				if (nmeaLine.startsWith("$PGLOR")) {
					// ok skip this case.
				}
				else {
					throw new RuntimeException("(nmeaLine.charAt(nmeaLine.length() - 3) != '*')");
				}
			}
			else {
				// The XOR of every character between '$' and '*' must equal the two hex digits
				// after '*'. For "$AB*03", 0x41 ^ 0x42 = 0x03, so the line passes.
				String nmeaMessage = nmeaLine.substring(1, nmeaLine.length() - 3);
				String xorStPart = nmeaLine.substring(nmeaLine.length() - 2);
				int checksum = Integer.parseInt(xorStPart, 16);

				int xor = 0;
				for (int i = 0; i < nmeaMessage.length(); i++) xor = xor ^ nmeaMessage.charAt(i);

				if (xor != checksum) throw new RuntimeException("(xor != checksum) [" + xor + " / " + checksum + "]");

				processNmeaMessage(stats, nmeaMessage);
			}
		}
	}

	private static void processNmeaMessage(LocSourceGPSHealthImpl stats, String nmeaMessage) {
		// null coords: 045524.00,,,,,0,00,,,M,0.0,M,0.0,0000*55

		String[] tokens = nmeaMessage.split(",", -1);
		// The split uses limit -1, which keeps trailing empty fields so each field stays at its
		// fixed index.
		if (tokens.length < 1) throw new RuntimeException("(tokens < 1)");

		stats.lastNmeaMessageRealtime = SystemClock.elapsedRealtime();

		if ("GPGGA".equals(tokens[0])) {
			// GGA fields 0 to 8 are read below, so shorter sentences are rejected.
			if (tokens.length < 9) throw new RuntimeException("[GPGGA] (tokens.length < 9) [nmeaMessage: " + nmeaMessage + "] [len: " + tokens.length + "]");

			String stStamp = tokens[1];
			String stLatitude1 = tokens[2];
			String stLatitude2 = tokens[3]; // N or S
			String stLongitude1 = tokens[4];
			String stLongitude2 = tokens[5];  // E or W
			String stFixQuality = tokens[6];
			String stHorizontalDOP = tokens[8];
			// ^ tokens[7] (number of satellites) is not used here

			boolean hasData = stLatitude1.length() > 0;
			// An empty latitude means no fix. The line is then accepted only if longitude is
			// empty, fix quality is "0" and any timestamp is numeric.
			if (!hasData) {
				if (stLongitude1.length() > 0) throw new RuntimeException("(!hasData) (stLongitude1.length() > 0)");
				if (!stFixQuality.equals("0")) throw new RuntimeException("(!hasData) (!stFixQuality.equals('0'))");
				if (stStamp.length() > 0) {
					try {
						Double.parseDouble(stStamp);
					}
					catch (Throwable x) {
						throw new RuntimeException("(!hasData) Double.parseDouble(stStamp)");
					}
				}
			}

			if (!hasData) {
				// ok
			}
			else {
				int fixQuality = 0;
				try {
					fixQuality = Integer.parseInt(stFixQuality);
				}
				catch (Throwable x) {
					throw new RuntimeException("Integer.parseInt(stFixQuality)");
				}

				// A present latitude with fix quality 0 is still treated as no fix. A non-numeric
				// quality rejects the line.
				if (fixQuality == 0) {
					hasData = false;
				}
			}

			if (!hasData) {
				if (DevConstants.dumpNmeaCoordsStatusLog) L.log("[processNmeaLine] null coords");
				// For any no-fix line, only this stamp and the message stamp change.
				stats.lastNmeaNullCoordsRealtime = SystemClock.elapsedRealtime();
			}
			else {
				try {
					Double.parseDouble(stStamp);
				}
				catch (Throwable x) {
					throw new RuntimeException("Double.parseDouble(stStamp)");
				}

				double latitudeH = 0;
				try {
					latitudeH = Double.parseDouble(stLatitude1);
				}
				catch (Throwable x) {
					throw new RuntimeException("Double.parseDouble(stLatitude1)");
				}

				double longitudeH = 0;
				try {
					longitudeH = Double.parseDouble(stLongitude1);
				}
				catch (Throwable x) {
					throw new RuntimeException("Double.parseDouble(stLongitude1)");
				}

				double horizontalDOP = 0;
				try {
					horizontalDOP = Double.parseDouble(stHorizontalDOP);
				}
				catch (Throwable x) {
					throw new RuntimeException("Double.parseDouble(stHorizontalDOP)");
				}

				// Hemisphere letters are checked after the numbers parse; any other letter rejects
				// the line.
				if (!"N".equals(stLatitude2) && !"S".equals(stLatitude2)) throw new RuntimeException("unexpected stLatitude2");
				if (!"W".equals(stLongitude2) && !"E".equals(stLongitude2)) throw new RuntimeException("unexpected stLongitude2");

				double latitude = convertLoc(latitudeH, stLatitude2);
				double longitude = convertLoc(longitudeH, stLongitude2);

				// HDOP above 5.0 counts as medium and 5.0 or less as good, e.g. 7.5 is medium and
				// 1.2 is good.
				if (horizontalDOP > 5.0) {
					if (DevConstants.dumpNmeaCoordsStatusLog) L.log("[processNmeaLine] coords medium [" + latitude + ", " + longitude + "], horizontalDOP: " + horizontalDOP);
					stats.lastNmeaMediumCoordsRealtime = SystemClock.elapsedRealtime();
				}
				else {
					if (DevConstants.dumpNmeaCoordsStatusLog) L.log("[processNmeaLine] coords good [" + latitude + ", " + longitude + "], horizontalDOP: " + horizontalDOP);
					stats.lastNmeaGoodCoordsRealtime = SystemClock.elapsedRealtime();
				}
			}
		}
	}

	/**
	 * Converts degrees-and-minutes (dddmm.mmmm) to decimal degrees. For 4807.038, D = 48 and m =
	 * 7.038, giving 48 + 7.038/60 = 48.1173, which "S" or "W" negates.
	 */
	private static double convertLoc(double locH, String locType) {
		int mult = 1;
		if (locType.equals("W") || locType.equals("S")) mult = -1;

		int D = (int) (locH / 100);
		double m = locH - (D * 100);

		double res = (D + (m / 60)) * mult;

		return res;
	}
}
