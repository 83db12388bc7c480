/*
 * Classifies state ID strings using lookup tables that are built lazily from the constant arrays
 * below. Server order states are translated to local state IDs, and an empty string stands for
 * "not in order". Each public method calls initHashtables before reading a map, so the tables are
 * filled on first use. Local IDs can then be tested for logon, in-order, out-of-car and has-driver
 * groups.
 */
package com.garnovan.taxi.android.customer.ux1.states;

import com.garnovan.core.lib.utils.L;

import java.util.HashMap;
import java.util.Map;

public class ClientOrderStateUtils {
	/**
	 * The maps are used as sets: each key is stored with itself as value, so a non-null get means
	 * membership.
	 */
	private static Map<String, String> orderStateIdsHash = new HashMap<String, String>();
	private static Map<String, String> serverStateIdsToAppStateIdsHash = new HashMap<String, String>();
	private static Map<String, String> serverStateIdsToAppStateIdsHasReasons = new HashMap<String, String>();
	private static Map<String, String> logonStateIdsHash = new HashMap<String, String>();
	/**
	 * Set once by initHashtables. Later calls skip the rebuild, so edits to the arrays take effect
	 * only on a fresh class load.
	 */
	private static boolean mapsInitialized = false;

	private static final String[] LOGON_STATES = new String[] {
		States.UI_STATE_SPLASH,
		States.UI_STATE_LOGIN,
		States.UI_STATE_REGISTER,
	};

	private static final String[] IN_ORDER_STATES = new String[] {
		States.CUSTOMER_STATE_ORDER_DISPATCHING,
		States.CUSTOMER_STATE_ORDER_DISPATCHING_MARKET,
		States.CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT,
		States.CUSTOMER_STATE_ORDER_ON_START,
		States.CUSTOMER_STATE_ORDER_TRAVELLING,
		States.CUSTOMER_STATE_ORDER_PAYMENT_WAITING,
		States.CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING,
    };

	// server state id, local state id and an optional reason that maps the state to "not in order"
	private static final String[][] SERVER_TO_CLIENT_STATES_MAPPING = new String[][] {
	    {"CUST_STATE_NA", ""},
	    {"ORD_DISPATCHABLE", States.CUSTOMER_STATE_ORDER_DISPATCHING},
	    {"ORD_DISPATCHING", States.CUSTOMER_STATE_ORDER_DISPATCHING},
	    {"ORD_MANUAL_DISPATCHABLE", States.CUSTOMER_STATE_ORDER_DISPATCHING_MARKET, "exotic"},
	    {"ORD_MANUAL_DISPATCHING", States.CUSTOMER_STATE_ORDER_DISPATCHING_MARKET, "exotic"},
	    {"ORD_MARKET", States.CUSTOMER_STATE_ORDER_DISPATCHING_MARKET},
	    {"ORD_DRIVING_TO_CLIENT", States.CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT},
	    {"ORD_ON_START", States.CUSTOMER_STATE_ORDER_ON_START},
	    {"ORD_TRAVELING", States.CUSTOMER_STATE_ORDER_TRAVELLING},
	    {"ORD_PAYMENT_WAITING", States.CUSTOMER_STATE_ORDER_PAYMENT_WAITING},
	    {"ORD_EL_PAYMENT_CONFIRM_WAITING", States.CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING},
		{"ORD_TRIP_ENDED", "", "exotic"},
		{"ORD_FIINISH_ORDER", "", "exotic"},
		{"ORD_TERMINATED", "", "exotic"},
	};

	/**
	 * Builds the membership maps from the arrays and records a reason only for rows with a third
	 * element.
	 */
	private static void initHashtables() {
		if (!mapsInitialized) {
			mapsInitialized = true;
			orderStateIdsHash = new HashMap<String, String>();
			serverStateIdsToAppStateIdsHash = new HashMap<String, String>();
			serverStateIdsToAppStateIdsHasReasons = new HashMap<String, String>();
			logonStateIdsHash = new HashMap<String, String>();
	
			for (int i = 0; i < IN_ORDER_STATES.length; i++) {
				orderStateIdsHash.put(IN_ORDER_STATES[i], IN_ORDER_STATES[i]);
			}
			
			for (int i = 0; i < LOGON_STATES.length; i++) {
				logonStateIdsHash.put(LOGON_STATES[i], LOGON_STATES[i]);
			}
	
			for (int i = 0; i < SERVER_TO_CLIENT_STATES_MAPPING.length; i++) {
				serverStateIdsToAppStateIdsHash.put(SERVER_TO_CLIENT_STATES_MAPPING[i][0], SERVER_TO_CLIENT_STATES_MAPPING[i][1]);
				if (SERVER_TO_CLIENT_STATES_MAPPING[i].length >= 3) {
					serverStateIdsToAppStateIdsHasReasons.put(SERVER_TO_CLIENT_STATES_MAPPING[i][0], SERVER_TO_CLIENT_STATES_MAPPING[i][2]);
				}
			}
		}
	}

	/**
	 * A null ID or an unknown ID maps to "" ("not in order"), and so does any row that has a
	 * reason. For example, ORD_MANUAL_DISPATCHING maps to market dispatching but carries "exotic",
	 * so the result is "". ORD_MARKET has no reason and is then turned into
	 * CUSTOMER_STATE_ORDER_DISPATCHING. CUST_STATE_NA gives "" without a warning.
	 */
	public static String getLocalStateIdForServerStateId(String serverStateId) {
		if (serverStateId == null)
			return "";

		initHashtables();
		String res = serverStateIdsToAppStateIdsHash.get(serverStateId);

		if (res == null) {
			L.warn(" ** WARN unexpected serverStateId [" + serverStateId + "] [null] - replace with 'not_in_order'");
			res = "";	
		} else if (serverStateIdsToAppStateIdsHasReasons.get(serverStateId) != null) {
			L.warn(" ** exotic serverStateId [" + serverStateId + "] [null] - replace with 'not_in_order'");
			res = "";	
		} else if (res.equals(States.CUSTOMER_STATE_ORDER_DISPATCHING_MARKET)) {
			// market dispatching is presented as regular dispatching
			res = States.CUSTOMER_STATE_ORDER_DISPATCHING;
		}

		return res;
	}

	/**
	 * A null ID throws a RuntimeException, unlike getLocalStateIdForServerStateId, which returns
	 * "" for null.
	 */
	public static boolean stateIsLogon(String stateId) {
		if (stateId == null) {
			throw new RuntimeException("(stateId == null) in stateIsLogon");
		}
		
		initHashtables();
		return logonStateIdsHash.get(stateId) != null;
	}

	public static boolean stateIsInOrder(String stateId) {
		if (stateId == null) {
			throw new RuntimeException("(stateId == null) in stateIsInOrder");
		}
		initHashtables();
		// Market dispatching counts as in order here, even though server IDs never translate to
		// it.
		return orderStateIdsHash.get(stateId) != null;
	}
	
	/**
	 * These checks use equals directly, so a null stateId throws NullPointerException. They do not
	 * need the lookup tables.
	 */
	public static boolean stateDispatchingButClientIsOutOfCar(String stateId) {
		return stateId.equals(States.CUSTOMER_STATE_ORDER_DISPATCHING) ||
		 	   stateId.equals(States.CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT) ||
		 	   stateId.equals(States.CUSTOMER_STATE_ORDER_ON_START);
	}
	public static boolean stateHasDispatchedDriver(String stateId) {
		return stateId.equals(States.CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT) ||
		 	   stateId.equals(States.CUSTOMER_STATE_ORDER_ON_START) ||
		 	   stateId.equals(States.CUSTOMER_STATE_ORDER_TRAVELLING) ||
		 	   stateId.equals(States.CUSTOMER_STATE_ORDER_PAYMENT_WAITING) ||
		 	   stateId.equals(States.CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING);
	}
	
}
