/*
 * Decides whether a service-coverage download should start, keyed to the device location rather
 * than a stats center. onTaskStarting checks and then records the location and the in-progress
 * flag under the object's lock, and exactly one of onTaskCompletedOk or onTaskCompletedError must
 * follow to clear the flag. The checks refuse on an unusable location, a download already running,
 * no session, a state on the deny-list, or the error cool-down. Once those pass, a download starts
 * only when there has been no success yet or the device has moved beyond DISTANCE_MIN_DIFF. There
 * is no time-based refresh.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import android.os.SystemClock;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_update_service_coverage_info_check_helper {

    String updateCheckReason;

    /**
     * In the units of U.distanceBetween; the move must exceed it strictly.
     */
    private final static int DISTANCE_MIN_DIFF = 1000;
    /**
     * Milliseconds against SystemClock.elapsedRealtime(), that is, 10 seconds.
     */
    private final static int TIME_INTERVAL_RETRY_AFTER_ERROR = 10000;

    private long lastCompletedErrorRealTime;
    private boolean isOperationInProgress;
    /**
     * Set only on success, from curOpDeviceLocation; an error leaves it unchanged.
     */
    private LocSourceBean lastCompletedOkDeviceLocation;
    private LocSourceBean curOpDeviceLocation;
    /**
     * Deny-list of states in which coverage is not re-detected; matching uses exact,
     * case-sensitive equals.
     */
    private final String ALL_NOT_UPDATE_STATES[] = {
            "ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY",
            "ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT",
            "ZZ_CUSTOMER_STATE_ORDER_ON_START",
            "ZZ_CUSTOMER_STATE_ORDER_TRAVELLING",
            "ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING",
            "ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING",
            "ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT",
    };

    /**
     * Synchronized so that the check and the setting of the flag are atomic, and only one of
     * several racing tasks can start.
     */
    synchronized boolean onTaskStarting(String currentState, LocSourceBean deviceLocation, Model model, ICommunicator communicator) {

        boolean isTimeToUpdate = isTimeToUpdate(currentState, deviceLocation, model, communicator);
        if (!isTimeToUpdate) return false;

        curOpDeviceLocation = deviceLocation;
        isOperationInProgress = true;

        return true;
    }

    synchronized void onTaskCompletedOk() {
        lastCompletedOkDeviceLocation = curOpDeviceLocation;
        isOperationInProgress = false;
    }

    synchronized void onTaskCompletedError() {
        // Starts the cool-down; if an earlier success exists and the device has not moved, later
        // calls still end in the default refusal.
        lastCompletedErrorRealTime = SystemClock.elapsedRealtime();
        isOperationInProgress = false;
    }

    private boolean isTimeToUpdate(String currentState, LocSourceBean deviceLocation, Model model, ICommunicator communicator) {
        // reliability type 11: LOC_RELIABILITY_TYPE_DL
        if (deviceLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_DL) {
            updateCheckReason = "(deviceLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_DL)";
            return false;
        }

        // reliability type 12: LOC_RELIABILITY_TYPE_LKL
        if (deviceLocation.getLocReliabilityType() == LocSourceBean.LOC_RELIABILITY_TYPE_LKL) {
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

        // currentState must not be null, since equals is called on it.
        for (String checkState : ALL_NOT_UPDATE_STATES) {
            if (currentState.equals(checkState)) {
                updateCheckReason = "(found " + checkState + " in ALL_NOT_UPDATE_STATES)";
                return false;
            }
        }

        long now = SystemClock.elapsedRealtime();
        // Example: an error at 50000 ms means calls before 60000 ms are refused.
        if (now - lastCompletedErrorRealTime < TIME_INTERVAL_RETRY_AFTER_ERROR) {
            updateCheckReason = "(now - lastCompletedErrorRealTime < TIME_INTERVAL_AFTER_ERROR)";
            return false;
        }

        // Before the first success, every call that passes the checks above starts a download, so
        // failed attempts are retried about every 10 seconds.
        if (lastCompletedOkDeviceLocation == null) {
            updateCheckReason = "(lastCompletedOkDeviceLocation == null)";
            return true;
        }

        // Measured from the location of the last successful download. Example: a move of 800 gives
        // no download, while a move of 1200 exceeds 1000 and triggers one.
        double lineDistance = U.distanceBetween(deviceLocation.getLatitude(), deviceLocation.getLongitude(), lastCompletedOkDeviceLocation.getLatitude(), lastCompletedOkDeviceLocation.getLongitude());
        if (lineDistance > DISTANCE_MIN_DIFF) {
            updateCheckReason = "(lineDistance = " + lineDistance + " / " + deviceLocation + " / " + lastCompletedOkDeviceLocation + ")";
            return true;
        }

        // The device is still near the last successful location, so coverage is not downloaded
        // again however much time has passed.
        updateCheckReason = "default";
        return false;
    }
}
