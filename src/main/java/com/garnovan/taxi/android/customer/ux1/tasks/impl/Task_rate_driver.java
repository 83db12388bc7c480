/*
 * Sends a driver rating for an order through the proxy, built with 0 as the progress message id
 * and returning no result.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;

class Task_rate_driver extends Task_abstract_base<Object> {
	private int	orderID;
	private double	rating;
	
	public Task_rate_driver(SingletonsHolder singletonsHolder, int aorderID, double arating) {
		super(singletonsHolder, 0);
		
		this.orderID = aorderID;
		this.rating = arating;
	}
	

	@Override
	protected Object runTask() throws Exception {
		// Any exception from the proxy propagates out of runTask to the base class.
		proxy.proxiRateDriver(orderID, rating);
		
		return null;
	}

}
