/*
 * Collects the string labels of customer, taxi driver and order states in three nested interfaces,
 * whose fields are implicitly public static final constants. Server repeats every Customer and
 * TaxiDriver value under CUST_, DRV_ and ORD_ names, so labels from different sets compare equal
 * by value. As compile-time constants they are inlined into the code that reads them, so that code
 * must be recompiled after any value change.
 */
package com.garnovan.easytaxi.sm;

public interface StateMachinesStateLabels {

	public interface Customer {
		String STATE_ROOT = "CUST_STATE_ROOT";
		String STATE_NA = "CUST_STATE_NA";
		String IN_ORDER = "CUST_STATE_IN_ORDER";
	}


	public interface TaxiDriver {

		String STATE_ROOT = "DRV_STATE_ROOT";
		String STATE_NA = "DRV_STATE_NA";
		String STATE_FREE = "DRV_STATE_FREE";
		String STATE_BREAK = "DRV_STATE_BREAK";
		String STATE_BUSY = "DRV_STATE_BUSY";
		String STATE_NOT_IN_SERVICE_AREA = "DRV_STATE_NOT_IN_SERVICE_AREA";
		/**
		 * The last four driver labels hold ORD_ values equal to Server's ORD_DISPATCHING,
		 * ORD_ON_START, ORD_DRIVING_TO_CLIENT and ORD_TRAVELLING, so they match those order labels
		 * by equals.
		 */
		String STATE_DISPATCHING = "ORD_DISPATCHING";
		String STATE_WAIT = "ORD_ON_START";
		String STATE_DRIVING_TO_CLIENT = "ORD_DRIVING_TO_CLIENT";
		String STATE_TRAVELING = "ORD_TRAVELING";

	}

	public interface Server {

		String CUST_STATE_ROOT = "CUST_STATE_ROOT";
		String CUST_STATE_NA = "CUST_STATE_NA";
		String CUST_IN_ORDER = "CUST_STATE_IN_ORDER";

		String DRV_STATE_ROOT = "DRV_STATE_ROOT";
		String DRV_STATE_NA = "DRV_STATE_NA";
		String DRV_FREE = "DRV_STATE_FREE";
		String DRV_BREAK = "DRV_STATE_BREAK";
		String DRV_BUSY = "DRV_STATE_BUSY";
		String DRV_NOT_IN_SERVICE = "DRV_STATE_NOT_IN_SERVICE_AREA";
		/**
		 * This value has no counterpart in TaxiDriver.
		 */
		String DRV_IN_ORDER = "DRV_STATE_IN_ORDER";

		String ORD_STATE_ROOT = "ORD_STATE_ROOT";
		String ORD_DISPATCHING = "ORD_DISPATCHING";
		String ORD_ON_START = "ORD_ON_START";
		String ORD_DRIVING_TO_CLIENT = "ORD_DRIVING_TO_CLIENT";
		String ORD_TRAVELLING = "ORD_TRAVELING";
		String ORD_TERMINATED = "ORD_TERMINATED";
		String ORD_DISPATCHABLE = "ORD_DISPATCHABLE";
		String ORD_MARKET = "ORD_MARKET";
		String ORD_TERMINATABLE = "ORD_TERMINATABLE";
		String ORD_PAYMENT_WAITING = "ORD_PAYMENT_WAITING";
		String ORD_FIINISH_ORDER = "ORD_FIINISH_ORDER";
		String ORD_EL_PAYMENT_CONFIRM_WAITING = "ORD_EL_PAYMENT_CONFIRM_WAITING";
		String ORD_TRIP_ENDED  = "ORD_TRIP_ENDED";
		String ORD_MANUAL_DISPATCHING = "ORD_MANUAL_DISPATCHING";
		String ORD_MANUAL_DISPATCHABLE = "ORD_MANUAL_DISPATCHABLE";


	}
}
