/*
 * Counters for one tile URL. TileDownloadsStats creates one per distinct URL and updates its
 * public fields while holding its class lock.
 */
package com.mapbox.mapboxsdk.util;

/**
 * Represents stats for a single tile
 */
class SingleTileStats {

	public final String originalUrl;

	public int counterStarted;

	public int counterCompletedOk;
	public int counterCompletedError;
	public int counterCompletedTotalPngSize;

	public SingleTileStats(String originalUrl) {
		this.originalUrl = originalUrl;
	}
}
