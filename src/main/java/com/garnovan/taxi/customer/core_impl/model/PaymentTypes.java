/*
 * Enumerates three payment kinds: cash, electronic and UNKNOWN.
 */
package com.garnovan.taxi.customer.core_impl.model;

public enum	PaymentTypes  
{
	CASH,
	ELECTRONIC,
	UNKNOWN
}
