/*
 * Decides whether a device city and country refresh may start, and keeps the in-progress flag and
 * last-error time that span all such tasks. onTaskStarting runs the checks and marks an operation
 * as in progress when it allows one; onTaskCompletedOk and onTaskCompletedError clear that mark,
 * and the error path also stamps the time. The three entry points are synchronized, so two tasks
 * cannot both pass the check before one of them sets the flag.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import android.os.SystemClock;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.model.LocalCityCountryInfo;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_monitor_device_city_country_info_check_helper {
	/**
	 * Milliseconds of elapsedRealtime; with an error at 50,000, a start at 55,000 is refused
	 * (5,000 < 10,000) and one at 60,000 is allowed.
	 */
	private static final int	TIME_INTERVAL_RETRY_AFTER_ERROR	= 10000;
	
	private boolean	isOperationInProgress;
	/**
	 * Starts at 0, so during the first 10 seconds after boot the cooldown check refuses even
	 * without any error.
	 */
	private long	lastCompletedErrorRealTime;
	
	/*** DEBUG ***/
	String	updateCheckReason;

	
	/**
	 * Checking and setting the flag in one synchronized call makes the test and the claim atomic.
	 */
	synchronized boolean onTaskStarting(LocalCityCountryInfo prevInfo, LocSourceBean deviceLocation,
			String searchLang) {
		boolean isTimeToUpdate = isTimeToUpdate(prevInfo, deviceLocation, searchLang);
		
		if (isTimeToUpdate) {
			if (DevConstants.debugAddressSearchSufixes)L.warn("       isTimetoUpdate: " + isTimeToUpdate + ", updateCheckReason: " + updateCheckReason);
			
			isOperationInProgress = true;
		}
		
		return isTimeToUpdate;
	}

	
	synchronized void onTaskCompletedOk() {
		isOperationInProgress = false;
	}

	
	synchronized void onTaskCompletedError() {
		lastCompletedErrorRealTime = SystemClock.elapsedRealtime();
		
		isOperationInProgress = false;
	}

	
	/**
	 * Checks veto reasons first (two location reliability types, a run in progress, the error
	 * cooldown) and only then the reasons that force a refresh; if none applies it returns false.
	 */
	private boolean isTimeToUpdate(LocalCityCountryInfo prevInfo,
			LocSourceBean deviceLocation, String searchLang) {
		
		if (deviceLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_DL) {
			updateCheckReason = "(deviceLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_DL)";
			
			return false;
		}

		if (deviceLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_LKL) {
			updateCheckReason = "(deviceLocation.getLocReliabilityType() != LocSourceBean.LOC_RELIABILITY_TYPE_LKL)";
			
			return false;
		}
		
		
		if (this.isOperationInProgress) {
			updateCheckReason = "(isOperationInProgress)";
			
			return false;
		}
		
		
		long now = SystemClock.elapsedRealtime();
		if (now - this.lastCompletedErrorRealTime < TIME_INTERVAL_RETRY_AFTER_ERROR) {
			updateCheckReason = "(now - lastCompletedErrorRealTime < TIME_INTERVAL_AFTER_ERROR)";
			
			return false;
		}

		/** at this point only force criteria are checked */
		
		if (prevInfo.location == null) {
			updateCheckReason = "(prevInfo.location == null)";
			
			return true;
		}

		// searchLang must be non-null here; a null stored language compares unequal and forces a
		// refresh.
		if (!searchLang.equals(prevInfo.lang)) {
			updateCheckReason = "(!searchLang.equals(prevInfo.lang))";
			
			return true;
		}
		
		// Compared against the value returned by U.distanceBetween; a distance of exactly 1000
		// does not trigger a refresh, while 1000.5 does.
		final int	DISTANCE_MIN_DIFF = 1000;
		
		double lineDistance = U.distanceBetween(
				deviceLocation.getLatitude(), deviceLocation.getLongitude(),
				prevInfo.location.getLatitude(), prevInfo.location.getLongitude());
		if (lineDistance > DISTANCE_MIN_DIFF) {
			updateCheckReason = "(lineDistance = " + lineDistance + " / " + deviceLocation + " / " + prevInfo.location + ")";
			
			return true;
		}
		else {
			updateCheckReason = "default";
			
			return false;
		}
	}

	
}
