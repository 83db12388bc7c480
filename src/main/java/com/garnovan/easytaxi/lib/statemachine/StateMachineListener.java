package com.garnovan.easytaxi.lib.statemachine;

import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;

import org.apache.mina.statemachine.State;

public interface StateMachineListener {

	/**
	 * Notify when a machine state transition end.
	 * 
	 * @param oldState
	 * @param currentState
	 */
	public void onTransitionEnd(State oldState, State currentState);

	/**
	 * Notify when the state machine are going to leave a previous state
	 * 
	 * @param leavingState
	 */
	public void onLeavingState(State leavingState);

	/**
	 * Notify when the state machine enters a state.
	 * 
	 * @param enteringState
	 */
	public void onEnteringState(State enteringState);

	/**
	 * Called after onTransitionEnd when handling throws; DecopuledSingleExecutorStateMachine
	 * passes a null oldState for parallel events.
	 */
	public void onTransitionError(State oldState, EasyTaxiRuntimeException ex);

}
