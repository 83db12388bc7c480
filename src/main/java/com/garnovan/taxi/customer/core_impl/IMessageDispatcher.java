/*
 * Names S2DMListener for this package and adds no methods of its own.
 */
package com.garnovan.taxi.customer.core_impl;

import com.garnovan.core.lib.api.s2dm.S2DMListener;

public interface IMessageDispatcher extends S2DMListener {
	
	
}// ...interface
