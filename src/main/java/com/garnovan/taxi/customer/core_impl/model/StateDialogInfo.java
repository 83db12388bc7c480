/*
 * Holds a state ID and a dialog type in public final fields; the getters return them unchanged.
 */
package com.garnovan.taxi.customer.core_impl.model;

public class StateDialogInfo
{
	public final String stateId;
	public final String dialogType;
	
	/**
	 * Either argument may be null; the values are stored as given.
	 */
	public StateDialogInfo(String state, String type)
	{
		this.stateId = state;
		this.dialogType = type;
	}
	
	public String getState() 
	{
		return stateId;
	}
	
	public String getType()
	{
		return dialogType;
	}
	
}
