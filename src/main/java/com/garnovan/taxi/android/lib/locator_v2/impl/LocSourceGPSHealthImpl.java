/*
 * Plain holder of GPS health timestamps. Only the creation time is set here, from
 * SystemClock.elapsedRealtime; the public NMEA fields stay 0 until other code writes them.
 */
package com.garnovan.taxi.android.lib.locator_v2.impl;

import android.os.SystemClock;

import com.garnovan.core.lib.LocSourceGPSHealth;

public class LocSourceGPSHealthImpl implements LocSourceGPSHealth {
	/**
	 * Uses the elapsed-realtime clock, so it is unaffected by wall-clock changes, unlike the
	 * System.currentTimeMillis times in LocSourceBeanImpl.
	 */
	public long createRealtime;
	public long lastNmeaGoodCoordsRealtime;
	public long lastNmeaMediumCoordsRealtime;
	public long lastNmeaNullCoordsRealtime;
	public long lastNmeaMessageRealtime;
	
	public LocSourceGPSHealthImpl() {
		createRealtime = SystemClock.elapsedRealtime();
	}

	@Override
	public long getCreateRealtime() {
		return createRealtime;
	}

	@Override
	public long getLastNmeaGoodCoordsRealtime() {
		return lastNmeaGoodCoordsRealtime;
	}

	@Override
	public long getLastNmeaMediumCoordsRealtime() {
		return lastNmeaMediumCoordsRealtime;
	}

	@Override
	public long getLastNmeaNullCoordsRealtime() {
		return lastNmeaNullCoordsRealtime;
	}

	@Override
	public long getLastNmeaMessageRealtime() {
		return lastNmeaMessageRealtime;
	}
}
