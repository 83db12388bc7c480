/*
 * Decides whether a driver-stats fetch should start, and remembers the current and last successful
 * operation. onTaskStarting runs the checks under the object's lock and, when they pass, stores
 * the service id and center and sets the in-progress flag. The caller must later call
 * onTaskCompletedOk or onTaskCompletedError, which clear the flag and stamp the time. The checks
 * refuse in this order: an unusable location, a fetch already running, no session, no center, out
 * of service, the error cool-down, and a UI state not in the allowed list. After that, a fetch
 * goes ahead only when there is no earlier success, the service changed, the last success is
 * stale, or the center has moved.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import android.os.SystemClock;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_update_drivers_info_check_helper {

    /**
     * Allow-list of UI states in which driver stats may be refreshed; matching uses exact,
     * case-sensitive equals.
     */
    private final static String ALL_UPDATE_STATES[] = {
            "ZZ_UI_STATE_SPLASH",
            "ZZ_UI_STATE_REGISTER",
            "ZZ_UI_STATE_LOGIN",
            "ZZ_UI_STATE_HOME",
            "ZZ_UI_STATE_MENU",
            "ZZ_UI_STATE_CONFIGURE_ORDER"
    };

    /**
     * Text naming the branch taken by the latest decision; every call to isTimeToUpdate overwrites
     * it.
     */
    String updateCheckReason;

    /**
     * Compared with the result of U.distanceBetween, so it is in that method's units, and the move
     * must exceed it strictly.
     */
    private final static int DISTANCE_MIN_DIFF = 100;
    /**
     * Milliseconds, because they are compared with SystemClock.elapsedRealtime(): 30 seconds after
     * a success and 10 seconds after an error.
     */
    private final static int TIME_INTERVAL_RETRY_AFTER_OK = 30000;
    private final static int TIME_INTERVAL_RETRY_AFTER_ERROR = 10000;

    private boolean isOperationInProgress;
    private int lastCompletedOkServiceId;
    private SimpleLocation lastCompletedOkStatsCenterPos;
    private long lastCompletedOkRealTime;
    private long lastCompletedErrorRealTime;
    /**
     * The service and center of the operation in progress; they are copied into the
     * lastCompletedOk fields only on success, so a failed fetch leaves the previous success in
     * force.
     */
    private int curServiceId;
    private SimpleLocation curOpStatsCenterPos;


    /**
     * Synchronized so that the check and the setting of the in-progress flag happen as one step,
     * and two tasks racing here cannot both start.
     */
    synchronized boolean onTaskStarting(int serviceId, String currentState, LocSourceBean deviceLocation, SimpleLocation statsCenterPos, Model model, ICommunicator communicator) {

        boolean isTimeToUpdate = isTimeToUpdate(serviceId, currentState, deviceLocation, statsCenterPos, model, communicator);
        if (!isTimeToUpdate) return false;

        curServiceId = serviceId;
        curOpStatsCenterPos = statsCenterPos;
        isOperationInProgress = true;

        return true;
    }

    synchronized void onTaskCompletedOk() {

        lastCompletedOkServiceId = curServiceId;
        lastCompletedOkStatsCenterPos = curOpStatsCenterPos;
        lastCompletedOkRealTime = SystemClock.elapsedRealtime();
        isOperationInProgress = false;
    }

    synchronized void onTaskCompletedError() {

        // The lastCompletedOk fields are left unchanged, so once the 10-second cool-down ends, a
        // retry happens only if one of the refresh rules also holds, for example 30 seconds since
        // the last success.
        lastCompletedErrorRealTime = SystemClock.elapsedRealtime();
        isOperationInProgress = false;
    }

    /**
     * Not synchronized itself; it is called only from onTaskStarting, which holds the lock.
     */
    private boolean isTimeToUpdate(int serviceId, String currentState, LocSourceBean deviceLocation, SimpleLocation statsCenterPos, Model model, ICommunicator communicator) {
        // reliability type 11: LOC_RELIABILITY_TYPE_DL
        if (deviceLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_DL) {
            updateCheckReason = "(deviceLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_DL)";
            return false;
        }

        // reliability type 12: LOC_RELIABILITY_TYPE_LKL
        if (deviceLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_LKL) {
            // Last-known locations pass this check only when the model enables them for service
            // detection; other reliability types fall through.
            if (!model.getUseLKLLsbForServiceDetection()) {
                updateCheckReason = "(deviceLocation.getLocReliabilityType() != LocSourceBean.LOC_RELIABILITY_TYPE_LKL && !model.getUseLKLLsbForServiceDetection())";
                return false;
            }
        }

        if (isOperationInProgress) {
            updateCheckReason = "(isOperationInProgress)";
            return false;
        }

        if (!communicator.hasSessionCookie()) {
            updateCheckReason = "(!communicator.hasSessionCookie())";
            return false;
        }

        if (statsCenterPos == null) {
            updateCheckReason = "(statsCenterPos == null)";
            return false;
        }

        if (U.isOutOfService(model)) {
            updateCheckReason = "(U.isOutOfService(model))";
            return false;
        }

        // Read once, so both time checks compare against the same instant.
        long now = SystemClock.elapsedRealtime();
        // Example: an error at 100000 ms and a call at 105000 ms gives 5000 < 10000, so the call
        // is refused; at 111000 ms the difference is 11000 and the check passes.
        if (now - lastCompletedErrorRealTime < TIME_INTERVAL_RETRY_AFTER_ERROR) {
            updateCheckReason = "(now - lastCompletedErrorRealTime < TIME_INTERVAL_AFTER_ERROR)";
            return false;
        }

        if (!isInUpdateState(currentState)) {
            updateCheckReason = "(not need to update in state " + currentState + ")";
            return false;
        }

        // With no success recorded yet, the fetch starts without looking at time or distance.
        if (lastCompletedOkStatsCenterPos == null) {
            updateCheckReason = "(lastCompletedOkStatsCenterPos == null)";
            return true;
        }

        if (lastCompletedOkServiceId != serviceId) {
            updateCheckReason = "(lastCompletedOkServiceId != serviceId)";
            return true;
        }

        // Example: a success at 100000 ms and a call at 131000 ms gives 31000 > 30000, so the data
        // is refreshed; a difference of exactly 30000 does not trigger a refresh.
        if (now - lastCompletedOkRealTime > TIME_INTERVAL_RETRY_AFTER_OK) {
            updateCheckReason = "(now - lastCompletedOkRealTime > TIME_INTERVAL_AFTER_OK)";
            return true;
        }

        // Distance from the center of the last successful fetch, not from the device, so only
        // moving the stats center counts.
        double lineDistance = U.distanceBetween(statsCenterPos.getLatitude(), statsCenterPos.getLongitude(), lastCompletedOkStatsCenterPos.getLatitude(), lastCompletedOkStatsCenterPos.getLongitude());
        if (lineDistance > DISTANCE_MIN_DIFF) {
            updateCheckReason = "(lineDistance = " + lineDistance + " / " + statsCenterPos + " / " + lastCompletedOkStatsCenterPos + ")";
            return true;
        }

        // Same service, recent data and a center that has not moved far enough: no fetch is made.
        updateCheckReason = "default";
        return false;
    }

    private static boolean isInUpdateState(String currentState) {
        for (String checkState : ALL_UPDATE_STATES) {
            // currentState must not be null, since equals is called on it.
            if (currentState.equals(checkState)) return true;
        }
        return false;
    }
}
