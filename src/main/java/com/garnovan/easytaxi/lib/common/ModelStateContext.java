/*
 * Wraps a Mina StateContext so a model can read the machine's current state id.
 */
package com.garnovan.easytaxi.lib.common;

import org.apache.mina.statemachine.context.StateContext;

public class ModelStateContext {
	
	protected StateContext context = null;
	
	public ModelStateContext( StateContext context ) {
		this.context = context;
	}
	
	public StateContext getContext() {
		return context;
	}
	
	/**
	 * Null when there is no context or no current state yet; otherwise the current State's id.
	 */
	public String getCurrentState()
	{
       return ( null == context ) ? null :
             ( context.getCurrentState() != null ) ? context.getCurrentState().getId() :
                   null;
	}
}
