/*
 * Builds a state machine and its controller proxy asynchronously on the shared
 * StateMachinesExecutor and delivers them through a callback. createMachine returns at once; the
 * task picks a factory by the config flag, wraps the machine in a proxy of the controller class
 * using a singleton context lookup, attaches the optional listener, then calls
 * creatStateMachineDone.
 */
package com.garnovan.easytaxi.lib.statemachine.omg_single_execute;

import com.garnovan.easytaxi.lib.statemachine.CopuledThreadStateMachine;
import com.garnovan.easytaxi.lib.statemachine.CopuledThreadStateMachineFactory;
import com.garnovan.easytaxi.lib.statemachine.ObservableStateMachine;

import org.apache.mina.statemachine.StateMachine;
import org.apache.mina.statemachine.StateMachineProxyBuilder;
import org.apache.mina.statemachine.annotation.Transition;
import org.apache.mina.statemachine.context.SingletonStateContextLookup;
import org.apache.mina.statemachine.context.StateContext;

public class DecopuledSingleStateMachineExecuteCreator {

	public static void createMachine(final DecopuledSingleExecutorStateMachineConfig config,
			final IStateMachineCreator listener) {

		Runnable smCreator = new Runnable() {
			@Override
			public void run() {
				StateMachine stateMachine;
				if (config.isDecopuledThread()) {
					stateMachine = DecopuledThreadStateMachineFactory.getInstance(Transition.class).create(
							config.getInitState(), config.getSmHandler());
				}
				else {
					stateMachine = (CopuledThreadStateMachine) CopuledThreadStateMachineFactory.getInstance(Transition.class).create(
							config.getInitState(), config.getSmHandler());
				}
				StateMachineProxyBuilder proxy = new StateMachineProxyBuilder();
				SingletonStateContextLookup lookup = new SingletonStateContextLookup();
				proxy.setStateContextLookup(lookup);
				proxy.setClassLoader(config.getClassLoader());
				Object smc = proxy.create(config.getSmControllerClass(), stateMachine);
				// A singleton lookup does not use its argument to choose a context, so null
				// returns the one context the proxy shares.
				StateContext stateContext = lookup.lookup(null);
				ObservableStateMachine stm = (ObservableStateMachine) stateMachine;
				if (config.getListener() != null) {
					stm.setListener(config.getListener());
				}
				// With no callback, the caller has no way to reach the created proxy or machine.
				if (listener != null) {
					listener.creatStateMachineDone(smc, stateContext, stm);
				}
			}
		};
		StateMachinesExecutor.getInstance().addRunnable(smCreator);
	}

}
