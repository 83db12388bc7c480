/*
 * Common way to attach a StateMachineListener to a state machine.
 */
package com.garnovan.easytaxi.lib.statemachine;

public interface ObservableStateMachine {

	public void setListener(StateMachineListener listener);

}
