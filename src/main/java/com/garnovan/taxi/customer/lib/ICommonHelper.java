/*
 * Declares what the customer core expects from its host platform: setup with a context, posting
 * work to the UI thread, notification and logout, a callback for each s2dm connection state and
 * each order event, plus time-offset conversion, server-to-local state id mapping and distance
 * calculation. Because it extends ICoreHelper, implementations must also supply that interface's
 * methods.
 */
package com.garnovan.taxi.customer.lib;

import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.api.ICoreHelper;
import com.garnovan.taxi.customer.core_impl.model.PaymentTypes;

public interface ICommonHelper extends ICoreHelper {
	
	void init(Object context);
	
	void postToUIThreadAndWait(Runnable runnable);
	
	void forceNotify();
	
	void gotoOrderState(String newOrderState);
	
	void refreshOrderFromServer();
	
	void refreshOrderPaymentInfoFromServer();
	
	void forceLogout();
	
	void logOrderEvent(String eventName);
	
	// S2DM MACHINE
	void switch_to_s2dm_machine();

	void on_s2dm_sending_logon(int retryCount);

	void on_s2dm_reconnecting(int retryCount);

	void on_s2dm_disconnected();

	void on_s2dm_connected();

	void on_s2dm_no_order();

	void on_s2dm_syncing_state();

	/**
	 * Unlike the other s2dm callbacks, this one returns an int to its caller.
	 */
	int on_s2dm_init_state_no_order(long serverTimeGMT);

	void on_s2dm_init_state_old_order(String initStateId, int orderId, long serverOrderCreateTimeGMT, long serverTimeGMT);
	
	void orderTaxiDispatched();
	
	void orderFailToDispatch();
	
	void orderPingCustomer();
	
	void orderNoClient();
	
	void orderInTravelling();
	
	void orderInternalError();
	
	void orderDelay(int minutes);
	
	void orderEndTrip();
	
	void orderCancelByDriver(int reason);
	
	void orderNewVoiceMessageFromDriver(int messageId, String driverUsername);
	
	void orderOnStart();
	
	void orderNewDriverPosition(SimpleLocation location);
	
	void orderNewDispatch(String dispatchingAttemptsInfo, String dispatchingTotalCarsInfo, String dispatchingNearbyCarsInfo);
	
	long getRealtimeOffsetAgainstOrderCreated();
	
	/**
	 * Takes an offset of the kind getRealtimeOffsetAgainstOrderCreated returns and maps it back to
	 * a local time.
	 */
	long getLocalTimeForRealtimeOffsetAgainstOrderCreated(long realtimeOffset);

	/**
	 * actualTotalPayment, actualEPayment and actualCashPayment are all long, so swapping them still compiles.
	 */
	void orderPaymentConfirm(PaymentTypes paymentType, long actualTotalPayment, long actualEPayment, long actualCashPayment);
	
	void orderRequestElectronicPayment();
	
	void orderErrorDuringElectronicPayment(String paymentStatus);
	
	void orderCancelElectronicPayment();
	
	void orderErrorDuringStart();
	
	void orderCancelByUser();
	
	void orderDispatchOnMarket(long releaseTimeInMarket);
	
	String getLocalStateIdForServerStateId(String serverStateId);
	
	/**
	 * Arguments go latitude then longitude, with the start point before the end point.
	 */
	float distanceBetween(double latitudeFrom, double longituteFrom, double latitudeTo, double longitudeTo);
}
