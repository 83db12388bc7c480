package com.garnovan.easytaxi.s2dm;

public class Message {

	/**
	 * Field separator of the wire form. Only the first two separators split fields, so a '|'
	 * inside data is kept as part of data.
	 */
	public static final char DELIMITER = '|';

	private String id;
	private MessageType msgType;
	private String data;

	public Message() {
	}

	public Message(String id, MessageType msgType, String data) {
		this.id = id;
		this.msgType = msgType;
		this.data = data;
	}

	/**
	 * Throws NullPointerException when id was never set, as after the no-arg constructor.
	 */
	public String getID() {
		return id.toLowerCase();
	}

	public MessageType getMsgType() {
		return msgType;
	}

	public String getData() {
		return data;
	}

	/**
	 * Parses "id|TYPE|data". For example, "abc|CMN_PING" and "abc|CMN_PING|" both give null data,
	 * because a missing or empty data part is read as null. Null input, a missing type or an unknown type name
	 * prints the exception message and returns null.
	 */
	public static Message parseMessage(String msg) {
		Message message = null;

		try {
			String[] msgArray = msg.split("\\|", 3);

			// Type names must match a constant exactly, case included, or valueOf throws.
			message = new Message(msgArray[0],  MessageType.valueOf(msgArray[1]), msgArray.length == 3 && msgArray[2].length() > 0?msgArray[2]:null);

		} catch (Throwable th) {
			System.out.println(th.getMessage());
		}

		return message;
	}

	@Override
	public String toString() {
		// A null field is written as "null". Data read back from that is the string "null", not
		// null.
		return new StringBuilder(String.valueOf(id)).append(DELIMITER).append(msgType).append(DELIMITER).append(data).toString();
	}

	/**
	 * Sent and parsed by name, so constants may be reordered but not renamed without breaking
	 * peers.
	 */
	public static enum MessageType {
		NULL,
		S2D_CHALANGE,
		S2D_LOGIN_OK,
		S2D_LOGIN_ERR,
		S2D_LOGOUT,
		S2C_ORD_STATE,
		D2S_LOGIN,
		D2S_LOGOUT,
		D2S_REDUCED_MESSAGING,

		S2D_ORDER_STATE_CHANGE,
		S2D_DRIVER_STATE_CHANGE,
		S2D_CUSTOMER_STATE_CHANGE,
		S2D_NEW_MESSAGE,

		// Driver Messages
		S2D_DRV_NEW_ORDER,
		S2D_DRV_ORDER_TIMEOUT,
		S2D_DRV_IN_SEVICE,
		S2D_DRV_OUT_OF_SEVICE,
		S2D_DRV_BREAK_TIMEOUT,
		S2D_DRV_NEW_MESSAGE,
		S2D_DRV_CLIENT_POS,
		D2S_DRV_LOCATION,
		S2D_DRV_ORDER_CANCEL_BY_CUSTOMER,
		S2D_DRV_POLYGON_POSITION,
		S2D_CLI_DRV_LOCATION,
		D2S_CLI_LOCATION,

		S2C_ORD_DISPATCHING,
		S2C_ORD_DRIVING_TO_CLIENT,
		S2C_ORD_CANCEL_BY_DRIVER,
		S2C_ORD_DELAY,
		S2C_ORD_ON_START,
		S2C_ORD_TRAVELLING,
		S2C_ORD_TRIP_ENDED,
		S2C_ORD_MANUAL_DISPATCHABLE,
		S2C_ORD_TERMINATED,
		S2C_ORD_FIINISH_ORDER,
		S2C_ORD_PING,
		S2C_ORD_ACCIDENT,
		S2C_ORD_CANCEL_BY_CUSTOMER,
		S2C_ORD_MARKET,
		S2C_ORD_CASH_PAYMENT,
		S2C_ORD_REQUEST_EL_PAYMENT,
		S2C_ORD_REQUEST_EL_PAYMENT_ERROR,
		S2C_ORD_CONFIRM_EL_PAYMENT,
		S2C_ORD_CONFIRM_EL_PAYMENT_ERROR,
		S2C_ORD_CANCEL_EL_PAYMENT,
		S2C_ORD_CANCEL_EL_PAYMENT_MAX_RETRIES,
		S2C_ORD_NO_CLIENT,
		S2C_ORD_FAIL,

		CMN_PING,
		CMN_PONG,
		CMN_RECONNECT,

		S2D_DRV_CONNECTED,
		S2D_DRV_DISCONNECTED,
		S2D_CUST_CONNECTED,
		S2D_CUST_DISCONNECTED,

		// messages sent to call centers
		S2CC_ORD_DISPATCHING,
		S2CC_MANUAL_TO_AUTO_DISPATCH,
		S2CC_MANUAL_DISPATCH,
		S2CC_MANUAL_EDIT_ORDER,
		S2CC_ORDER_REJECTED,
		S2CC_ORDER_TIMEOUT,
		S2CC_ORDER_DRIVING_TO_CLIENT,
		S2CC_ORDER_CANCEL_BY_DRIVER,
		S2CC_ORDER_CANCEL_BY_CUSTOMER,
		S2CC_ORDER_DELAY,
		S2CC_ORDER_ON_START,
		S2CC_ORDER_PING,
		S2CC_ORDER_NO_CLIENT,
		S2CC_ORDER_TRAVELLING,
		S2CC_ORDER_ACCIDENT,
		S2CC_ORDER_TRIP_ENDED,
		S2CC_ORDER_CASH_PAYMENT,
		S2CC_ORDER_REQUEST_EL_PAYMENT,
		S2CC_ORDER_CANCEL_EL_PAYMENT,
		S2CC_ORDER_REQUEST_EL_PAYMENT_ERROR,
		S2CC_ORDER_CONFIRM_EL_PAYMENT,
		S2CC_ORDER_CONFIRM_EL_PAYMENT_ERROR,
		S2CC_ORDER_FIINISH_ORDER,
		S2CC_ORDER_FAIL,
		S2CC_ORDER_MANUAL_FAIL,
		S2CC_ORDER_TERMINATED,
		S2CC_NEW_ORDER,
		S2CC_DRV_STATE_LOCATION

	}
}
