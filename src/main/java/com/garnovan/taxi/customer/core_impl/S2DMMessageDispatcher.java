/*
 * Turns lines received on the S2DM connection into order events. onLineRecieved parses each line
 * into a Message, and dispatch switches on its type, splits the data on commas and calls the
 * matching ICommonHelper callback. Many final outcomes, such as cancellation, failure, payment
 * confirmation, logout and malformed data, also disconnect s2dm. onS2DMConnectionStatusChange
 * forwards connection states to the helper and keeps session counters and a start time, which are
 * read only in the warning logged when the initial sync finds no order. Subclasses must set
 * commonHelper and s2dm before any callback arrives, and must supply the market-order audio
 * notification.
 */
package com.garnovan.taxi.customer.core_impl;

import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.api.s2dm.S2DMListener;
import com.garnovan.core.lib.api.s2dm.S2DMService;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;
import com.garnovan.easytaxi.s2dm.Message;
import com.garnovan.taxi.customer.core_impl.model.PaymentTypes;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public abstract class S2DMMessageDispatcher implements S2DMListener
{
	/**
	 * Receives every order and connection event; it is never assigned in this class.
	 */
	protected ICommonHelper commonHelper;
	protected S2DMService s2dm;
	
	protected abstract void playAudioNotificationForOrderOnMarket();
	
	/**
	 * elapsedRealtime taken at the first connecting attempt of a session, and reset to 0 on
	 * disconnect.
	 */
	private long s2dmSessionStartRealtime;
	private long s2dmSessionCounterConnecting;
	private long s2dmSessionCounterConnected;
	
	
	/**
	 * A null message throws; null data is treated as an empty string.
	 */
	protected void dispatch( Message message )
	{
		if ( message == null ) {
			L.warn("(message==null) in dispatch");
			throw new RuntimeException("(message==null) in dispatch");
		}
		String mesdata = message.getData();
		if ( mesdata == null ) {
			mesdata = "";
		}
		// The -1 limit keeps trailing empty fields, so "5,," gives ["5","",""] and the length
		// checks below count all three; empty data still yields one empty element.
		String[] dataarr = mesdata.split(",", -1);
		switch ( message.getMsgType() )	{
			case NULL: {
				// The NULL type carries internal messages, each identified by the whole data
				// string.
				if ( "INTERNAL_MESSAGE_ERROR_IN_LOGON_OK_SYNC".equals(mesdata) ) {
					commonHelper.logOrderEvent("[s2dm_dispatcher] INTERNAL_MESSAGE_ERROR_IN_LOGON_OK_SYNC ["+mesdata+"]");
					commonHelper.orderErrorDuringStart();
					s2dm.s2dm_disconnect();
					
				} else if ( "INTERNAL_MESSAGE_ORDER_CANCELED".equals(mesdata) ) {
					commonHelper.logOrderEvent("[s2dm_dispatcher] INTERNAL_MESSAGE_ORDER_CANCELED ["+mesdata+"]");
					commonHelper.orderCancelByUser();
					s2dm.s2dm_disconnect();
					
				} else {
					// - unexpected internal message
					onInternalError("S2DMMessageDispatcher / NULL / unexpected message (mesdata: "+mesdata+")"); 
				}
			} break;
			
		case S2C_ORD_STATE:{
			commonHelper.logOrderEvent("[s2dm_dispatcher] S2C_ORD_STATE ["+mesdata+"]");
			// on_s2dm_init_state reads indexes 0 to 3, so four fields are required.
			if (dataarr.length < 4) {
				onInternalError("S2DMMessageDispatcher / "+message.getMsgType()+" / (dataarr.length < 4) / ["+mesdata+"]"); 
				break;
			}
			on_s2dm_init_state( dataarr, mesdata );
			} break;
			
		case CMN_PING:
		case CMN_PONG: {
			// - ignored SILENTLY
			} break;
			
		case CMN_RECONNECT: {
			commonHelper.logOrderEvent("[s2dm_dispatcher] CMN_RECONNECT ["+mesdata+"]");
			L.warn( "** got CMN_RECONNECT" );
			// The exception ends dispatch and propagates out of onLineRecieved, with no disconnect
			// here.
			throw new RuntimeException("got CMN_RECONNECT");
			}
			
		case S2D_LOGOUT : {
			commonHelper.logOrderEvent("[s2dm_dispatcher] S2D_LOGOUT ["+mesdata+"]");
			L.warn( "** got S2D_LOGOUT" );
			commonHelper.forceLogout();
			s2dm.s2dm_disconnect();
			} break;
			
		case S2C_ORD_DISPATCHING: {

			if (dataarr.length < 3) {
				onInternalError("S2DMMessageDispatcher / " + message.getMsgType() + " / (dataarr.length < 3) / ["
						+ mesdata + "]");
				break;
			}
			// Field order is attempts, total cars, nearby cars; all three are passed on as raw
			// strings.
			String dispatchingAttemptsInfo = dataarr[0];
			String dispatchingTotalCarsInfo = dataarr[1];
			String dispatchingNearbyCarsInfo = dataarr[2];

			commonHelper.orderNewDispatch(dispatchingAttemptsInfo, dispatchingTotalCarsInfo, dispatchingNearbyCarsInfo);

			// The debug reload runs only when both dump flags are on.
			if (DevConstants.dumpS2DMTraffic && DevConstants.dumpNetworkTraffic) {
				load_order_from_server_for_debug();
			}

			} break;
			
		case S2C_ORD_MARKET: {
			if (dataarr.length < 1) {
				onInternalError("S2DMMessageDispatcher / "+message.getMsgType()+" / (dataarr.length < 1) / ["+mesdata+"]"); 
				break;
			}
			long timeout = Long.parseLong( dataarr[0] );
			commonHelper.orderDispatchOnMarket( timeout );
			playAudioNotificationForOrderOnMarket();
			
			if (DevConstants.dumpS2DMTraffic
					&&
					DevConstants.dumpNetworkTraffic)
			{
				load_order_from_server_for_debug();
			}
			
			} break;
			
		case S2D_CLI_DRV_LOCATION: {
			if ( dataarr.length >= 2 ) {
				// The data carries longitude first and latitude second, while SimpleLocation takes
				// latitude first: "13.4,52.5" gives latitude 52.5 and longitude 13.4; fewer than
				// two fields are ignored without an error.
				double longitude = Double.parseDouble(dataarr[0]);
				double latitude = Double.parseDouble(dataarr[1]);
				SimpleLocation tl = new SimpleLocation(latitude, longitude);
				
				commonHelper.orderNewDriverPosition( tl );
			}
			} break;
			
		case S2C_ORD_FAIL: {
			commonHelper.orderFailToDispatch();
			s2dm.s2dm_disconnect();
			} break;
			
		case S2C_ORD_DRIVING_TO_CLIENT: {
			// The order is refreshed before the helper is told the taxi was dispatched.
			refresh_order_from_server();
			commonHelper.orderTaxiDispatched();
			} break;
			
		case S2C_ORD_DELAY: {
			if (dataarr.length < 1) {
				onInternalError("S2DMMessageDispatcher / "+message.getMsgType()+" / (dataarr.length < 1) / ["+mesdata+"]"); 
				break;
			}
			int delay = Integer.parseInt( dataarr[0] );
			commonHelper.orderDelay( delay );
			} break;
			
		case S2C_ORD_ON_START: {
			commonHelper.orderOnStart();
			} break;
			
		case S2C_ORD_TRAVELLING: {
			commonHelper.orderInTravelling();
			} break;
			
		case S2C_ORD_PING: {
			commonHelper.orderPingCustomer();
			} break;
			
		case S2C_ORD_NO_CLIENT: {
			commonHelper.orderNoClient();
			s2dm.s2dm_disconnect();
			} break;
			
		case S2C_ORD_CANCEL_BY_CUSTOMER: {
			if (dataarr.length < 1) {
				onInternalError("S2DMMessageDispatcher / "+message.getMsgType()+" / (dataarr.length < 1) / ["+mesdata+"]"); 
				break;
			}
			// The field's content is never read; only its presence is checked.
			commonHelper.orderCancelByUser();
			s2dm.s2dm_disconnect();
			} break;
		case S2C_ORD_CANCEL_BY_DRIVER: {
			if (dataarr.length < 1) {
				onInternalError("S2DMMessageDispatcher / "+message.getMsgType()+" / (dataarr.length < 1) / ["+mesdata+"]"); 
				break;
			}
			
			// The first field is a numeric reason code passed straight to the helper.
			int reason = Integer.parseInt( dataarr[0] );
			commonHelper.orderCancelByDriver( reason );
			s2dm.s2dm_disconnect();
			} break;
			
		case S2C_ORD_TRIP_ENDED: {
			commonHelper.orderEndTrip();
			} break;
			
		case S2C_ORD_CASH_PAYMENT: {
			long actualTotalPaymentCash;
			if (dataarr.length < 1) {
				// -1 marks an unknown amount, whether the field is missing or unparseable: data ""
				// splits to [""], parseLong fails, the value stays -1, and the order is refreshed;
				// data "2500" passes 2500 without a refresh.
				actualTotalPaymentCash = -1;
			} else {
				actualTotalPaymentCash = -1;
				try {
					actualTotalPaymentCash = Long.parseLong(dataarr[0]);
				} catch (Throwable x) {
					L.warn( "x in actualTotalPaymentCash = Long.parseLong", x);
				}
			}
			if ( actualTotalPaymentCash < 0 ) {
				L.warn( "(actualTotalPaymentCash < 0) - refresh order from server" );
				refresh_order_from_server();
			}
			// The cash confirmation is sent in every case, with the electronic and cash shares set
			// to 0.
			commonHelper.orderPaymentConfirm(PaymentTypes.CASH, actualTotalPaymentCash, 0, 0);
			
			s2dm.s2dm_disconnect();
			} break;
			
		case S2D_DRV_NEW_MESSAGE:
		case S2D_NEW_MESSAGE: {
			if (dataarr.length < 3) {
				onInternalError("S2DMMessageDispatcher / "+message.getMsgType()+" / (dataarr.length < 3) / ["+mesdata+"]"); 
				break;
			}
			// Fields are message id, sender id and message type, in that order.
			int messageId	= Integer.parseInt(dataarr[0]);
			String senderId	= dataarr[1];
			int msgType 	= Integer.parseInt(dataarr[2]);
			
			// - only voice messages (type 3) are handled
			if ( msgType != 3 ) {
				L.warn( "S2DMMessageDispatcher / "
					+message.getMsgType()
					+" / (msgType != 3) / ["+mesdata+"]");
				break;
			}
			commonHelper.orderNewVoiceMessageFromDriver( messageId, senderId );
			} break;
			
		case S2C_ORD_REQUEST_EL_PAYMENT: {
			// Payment info is refreshed before the electronic payment request is signaled.
			refresh_order_payment_info_from_server();
			commonHelper.orderRequestElectronicPayment();
			} break;
			
		case S2C_ORD_CANCEL_EL_PAYMENT: {
			commonHelper.orderCancelElectronicPayment();
			} break;
			
		case S2C_ORD_REQUEST_EL_PAYMENT_ERROR:
		case S2C_ORD_CONFIRM_EL_PAYMENT_ERROR: {
			if (dataarr.length < 1) {
				onInternalError("S2DMMessageDispatcher / "+message.getMsgType()+" / (dataarr.length < 1) / ["+mesdata+"]"); 
				break;
			}
			commonHelper.orderErrorDuringElectronicPayment(dataarr[0]);
			} break;
		
		case S2C_ORD_CANCEL_EL_PAYMENT_MAX_RETRIES: {
			// Reports the retry limit through the same error path as the other electronic payment
			// errors, using a fixed code instead of a field from the data.
			commonHelper.orderErrorDuringElectronicPayment("INVALID_CONFIRMATION_CODE_MAX");
			} break;
		
		case S2C_ORD_CONFIRM_EL_PAYMENT: {
			if (dataarr.length < 3) {
				onInternalError("S2DMMessageDispatcher / "+message.getMsgType()+" / (dataarr.length < 3) / ["+mesdata+"]"); 
				break;
			}
			// Fields are total, electronic share and cash share; a negative cash share is logged
			// but still passed on.
			long actualTotalPayment = Long.parseLong(dataarr[0]);
			long actualEPayment		= Long.parseLong(dataarr[1]);
			long actualCashPayment	= Long.parseLong(dataarr[2]);
			
			if ( actualCashPayment < 0 ) {
				L.warn( "(actualCashPayment < 0)"
					+" ["+actualCashPayment+"]"
					+" / ["+mesdata+"]");
			}
			// The order is refreshed before the payment confirmation goes to the helper, then the
			// connection closes.
			refresh_order_from_server();
			
			commonHelper.orderPaymentConfirm(PaymentTypes.ELECTRONIC, actualTotalPayment, actualEPayment, actualCashPayment);
			s2dm.s2dm_disconnect();
			} break;

		default: {
			// Unknown types are only logged, with no disconnect and no error reported.
			L.warn( "S2DMMessageDispatcher / unexpected message in dispatch"
				+" ["+message.getMsgType()
				+" / "+message
				+"]");
		} break;
		
		}// ...switch	
		
	}// ...dispatch
	
	
	@Override public void onS2DMConnectionStatusChange
	(
		int connStatus, 
		String serverStateIdOnLogon, 
		int retryCount
	)
	{
		// - first connecting attempt starts a new session
		if ( connStatus == 2 && retryCount == 1 ) {
			// The reset happens before the switch, so case 2 below counts this attempt and the
			// connecting counter becomes 1.
			s2dmSessionStartRealtime = commonHelper.elapsedRealtime();
			s2dmSessionCounterConnecting = 0;
			s2dmSessionCounterConnected = 0;
		}
		switch ( connStatus ) {
		case 1: { // not connected
			// Stays 0 until the next first connecting attempt sets a new start.
			s2dmSessionStartRealtime = 0;
			commonHelper.on_s2dm_disconnected();
			
			} break;
			
		case 2: { // connecting
			s2dmSessionCounterConnecting ++;
			commonHelper.on_s2dm_reconnecting(retryCount);
			
			} break;
			
		case 3: { // logon
			commonHelper.on_s2dm_sending_logon(retryCount);
			
			} break;
			
		case 4: { // logon error
			L.warn(" ** S2DMListener.S2DM_CONN_STATUS_LOGON_ERROR");
			// A rejected logon logs the user out and closes the connection.
			commonHelper.forceLogout();
			s2dm.s2dm_disconnect();
			} break;
			
		case 5: { // logon ok
			s2dmSessionCounterConnected ++;
			commonHelper.on_s2dm_syncing_state();
			
			} break;
		
		default:
			break;
		
		}// ...switch
		
	}// ...onS2DMConnectionStatusChange
	
	
	@Override public void onLineRecieved (
		String line 
	)
	{
		// If parsing yields null, dispatch throws.
		Message message = Message.parseMessage( line );
		dispatch( message );
		
	}// ...onLineRecieved
	
	
	public void refresh_order_payment_info_from_server() 
	{
		commonHelper.refreshOrderPaymentInfoFromServer();
		
	}//...refresh_order_payment_info_from_server
	
	// *************************************************************
	//
	// *************************************************************

	public void refresh_order_from_server() 
	{
		commonHelper.refreshOrderFromServer();
		
	}//...refresh_order_from_server
	
	/**
	 * Performs the same refresh as refresh_order_from_server; dispatch calls it only when both
	 * dump flags are on.
	 */
	public void load_order_from_server_for_debug() 
	{
		commonHelper.refreshOrderFromServer();
		
	}//...load_order_from_server_for_debug
	
	
	private void on_s2dm_init_state ( 
		String[] dataarr, 
		String mesdata
	)
	{
		// An empty local state id selects the no-order path; a non-empty one resumes the existing
		// order.
		String stateOnLogon = commonHelper.getLocalStateIdForServerStateId( dataarr[0] );
		if ( stateOnLogon.length() > 0 ) {
			if ( DevConstants.dumpS2DMTraffic ) {
				L.log( " ** initial sync - detected order - sync with old order" );
			}
		} else {
			if ( DevConstants.dumpS2DMTraffic ) {
				L.log( " ** initial sync - deteced no order - send pending order" );
			}
		}
		
		if ( stateOnLogon.length() > 0 ) {
			// For an existing order, fields are server state, order id, order create time and
			// server time, the last two in GMT.
			int orderId = Integer.parseInt( dataarr[1] );
			long orderCreateTimeGMT = Long.parseLong( dataarr[2] );
			long serverTimeGMT = Long.parseLong( dataarr[3] );
			
			commonHelper.on_s2dm_init_state_old_order( 
				stateOnLogon,
				orderId,
				orderCreateTimeGMT,
				serverTimeGMT
			);
			commonHelper.on_s2dm_connected();
		} else {
			// With no order, only the server time in field 3 is used.
			long serverTimeGMT = Long.parseLong( dataarr[3] );
			
			int orderId;
			// Any Throwable from the helper aborts the start: it is logged, reported as a start
			// error, and the connection is closed; the return skips the orderId check.
			try {
				orderId = commonHelper.on_s2dm_init_state_no_order( 
					serverTimeGMT
				);
			} catch ( Throwable x ) {
				commonHelper.logOrderEvent("[s2dm_dispatcher]"
					+" x in on_s2dm_init_state_no_order"
					+" - x: "+UC.shortenExClassName(x)
					+"");
				L.warn( "x in on_s2dm_init_state"
					+" - mesdata: ["+mesdata+"]"
					+"", x);
				commonHelper.orderErrorDuringStart();
				s2dm.s2dm_disconnect();
				return;
			}
			// A negative id means no order was set up. The warning shows both counters, e.g. "[2 /
			// 1]" after two connecting attempts and one successful logon, plus the milliseconds
			// since the session start, before the connection closes.
			if ( orderId < 0 ) {
				long l2 = commonHelper.elapsedRealtime();
				L.warn( "[on_s2dm_init_state]"
					+" - no orderId ["+orderId+"]"
					+" - close s2dm"
					+" - mesdata: ["+mesdata+"]"
					+", counters: ["+s2dmSessionCounterConnecting+" / "+s2dmSessionCounterConnected+"]"
					+", time: ("+(l2-s2dmSessionStartRealtime)+")"
					+"");
				commonHelper.on_s2dm_no_order();
				s2dm.s2dm_disconnect();
			} else {
				commonHelper.on_s2dm_connected();
			}
		}
		
	}// ...on_s2dm_init_state
	

	/**
	 * Every malformed-data case ends here: the reason is logged, an internal order error is
	 * reported, and the connection is closed.
	 */
	private void onInternalError( String reason )
	{
		L.warn("S2DMMessageDispatcher.onInternalError ["+reason+"]");
		commonHelper.orderInternalError();
		s2dm.s2dm_disconnect();
		
	}// ...onInternalError
	
	
}// ...class
