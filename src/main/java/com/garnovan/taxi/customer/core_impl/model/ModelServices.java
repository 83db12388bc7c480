/*
 * Adds no members and passes construction on to ModelMap.
 */
package com.garnovan.taxi.customer.core_impl.model;

abstract class ModelServices extends ModelMap
{
	
	public ModelServices()
	{
		super();
	}
	
	
}
