/*
 * Checks the mapping from server order-state names to the app's state ids, and the two state
 * classifiers for logon and in-order states.
 */
package com.garnovan.taxi.android.customer.ux1.states;

import static org.junit.Assert.*;

import org.junit.Test;

public class ClientOrderStateUtilsTest {

	@Test
	public void serverStatesMapToAppStates() {
		assertEquals(States.CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT, ClientOrderStateUtils.getLocalStateIdForServerStateId("ORD_DRIVING_TO_CLIENT"));
		// The server spells the state TRAVELING and the app TRAVELLING.
		assertEquals(States.CUSTOMER_STATE_ORDER_TRAVELLING, ClientOrderStateUtils.getLocalStateIdForServerStateId("ORD_TRAVELING"));
		// market dispatching is shown as dispatching
		assertEquals(States.CUSTOMER_STATE_ORDER_DISPATCHING, ClientOrderStateUtils.getLocalStateIdForServerStateId("ORD_MARKET"));
		// reason-marked, unknown and null states are "not in order"
		assertEquals("", ClientOrderStateUtils.getLocalStateIdForServerStateId("ORD_MANUAL_DISPATCHABLE"));
		// A trip that has ended maps to no order state, just like a reason-marked one.
		assertEquals("", ClientOrderStateUtils.getLocalStateIdForServerStateId("ORD_TRIP_ENDED"));
		assertEquals("", ClientOrderStateUtils.getLocalStateIdForServerStateId("NO_SUCH"));
		// A null name does not throw; it also gives the empty string.
		assertEquals("", ClientOrderStateUtils.getLocalStateIdForServerStateId(null));
	}

	@Test
	public void classifiesLogonAndOrderStates() {
		// Login counts as a logon state, home as neither logon nor in order, and payment waiting
		// as in order.
		assertTrue(ClientOrderStateUtils.stateIsLogon(States.UI_STATE_LOGIN));
		assertFalse(ClientOrderStateUtils.stateIsLogon(States.UI_STATE_HOME));
		assertTrue(ClientOrderStateUtils.stateIsInOrder(States.CUSTOMER_STATE_ORDER_PAYMENT_WAITING));
		assertFalse(ClientOrderStateUtils.stateIsInOrder(States.UI_STATE_HOME));
	}
}
