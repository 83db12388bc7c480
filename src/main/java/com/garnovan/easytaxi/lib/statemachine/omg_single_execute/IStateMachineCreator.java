/*
 * Callback receiving the controller proxy, its state context and the observable machine once
 * creation finishes on an executor thread.
 */
package com.garnovan.easytaxi.lib.statemachine.omg_single_execute;

import com.garnovan.easytaxi.lib.statemachine.ObservableStateMachine;

import org.apache.mina.statemachine.context.StateContext;

public interface IStateMachineCreator {

	public void creatStateMachineDone(Object smController, StateContext stateContext, ObservableStateMachine stateMachine);

}
