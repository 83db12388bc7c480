package com.garnovan.easytaxi.services.mappmodel.client;

/**
 * The customer payment confirmation statuses
 */
public enum ClientPaymentStatus {

	/**
	 * Account limits are violated
	 */
	LIMITS_VIOLATED,

	/**
	 * Not enough funds on the account
	 */
	NOT_ENOUGH_FUNDS,

	/**
	 * Account is not active
	 */
	NOT_ACTIVE_ACCOUNT,

	/**
	 * invalid authorization token
	 */
	INVALID_AUTHORIZATION,

	/**
	 * invalid confirmation code
	 */
	INVALID_CONFIRMATION_CODE,

	/**
	 * The invalid attempts is exceeded
	 */
	INVALID_CONFIRMATION_CODE_MAX,

	/**
	 * any other system error
	 */
	SYSTEM_ERROR
}
