/*
 * Counts tile downloads in static fields shared by the whole process. It keeps overall totals and,
 * for each original URL, a SingleTileStats created the first time that URL is seen. The start,
 * success and error callbacks synchronize on the class. dumpEnvInfo writes the totals, error
 * counts per phase and the number of distinct URLs as one warning log line.
 */
package com.mapbox.mapboxsdk.util;

import com.garnovan.core.lib.utils.L;

import java.util.HashMap;

/**
 * Statistics of downloading of tiles.
 */
public class TileDownloadsStats {

	private static int counterStarted;

	private static int counterCompletedOk;
	private static int counterCompletedError;
	private static int counterCompletedTotalPngSize;

	/**
	 * Indexed by the last good phase reported with an error, so the valid phases are 0 to 3.
	 */
	private static int[] counterCompletedErrors = new int[4];

	public static HashMap<String, SingleTileStats> stats = new HashMap<String, SingleTileStats>();

	public synchronized static void onTileDownloadStarted(String originalUrl) {
		counterStarted++;

		getSingleTileStats(originalUrl).counterStarted++;
	}

	public synchronized static void onTileDownloadCompletedOk(String originalUrl, int imageSize) {
		counterCompletedOk++;
		counterCompletedTotalPngSize += imageSize;

		getSingleTileStats(originalUrl).counterCompletedOk++;
		getSingleTileStats(originalUrl).counterCompletedTotalPngSize += imageSize;

		flushStats();
	}

	public synchronized static void onTileDownloadCompletedError(String originalUrl, int lastGoodPhase) {

		// A phase above 3 throws here before any counter changes.
		if (lastGoodPhase >= counterCompletedErrors.length) {
			throw new RuntimeException("(lastGoodPhase >= counterCompletedErrors.length) [" + lastGoodPhase + " / " + counterCompletedErrors.length + "]");
		}

		counterCompletedErrors[lastGoodPhase]++;
		counterCompletedError++;

		getSingleTileStats(originalUrl).counterCompletedError++;

		flushStats();
	}



	private synchronized static SingleTileStats getSingleTileStats(String originalUrl) {

		// Creates and stores the entry on first lookup, so callers never get null back.
		SingleTileStats sts = stats.get(originalUrl);

		if (sts == null) {
			sts = new SingleTileStats(originalUrl);
			stats.put(originalUrl, sts);
		}

		return sts;
	}

	public static void flushStats() {
	}

	public static void dumpEnvInfo() {

		// Downloads in progress are those started minus those finished, e.g. 10 started, 7 ok and
		// 1 error leaves 2.
		int inProgress = counterStarted - (counterCompletedOk + counterCompletedError);

		L.warn("[TileDownloadsStats] "
				+ "started: " + counterStarted
				+ ", completed: " + counterCompletedOk
				+ ", size: " 	  + counterCompletedTotalPngSize
				+ ", errors: ["   + counterCompletedErrors[0] + " / " + counterCompletedErrors[1] + " / " + counterCompletedErrors[2] + " / " + counterCompletedErrors[3] + "]"
				+ " , in progress: " + inProgress
				+ ", diff urls: " + stats.size());
	}
}
