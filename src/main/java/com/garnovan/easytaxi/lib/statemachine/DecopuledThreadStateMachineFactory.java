/*
 * Builds MINA state machines from a handler's annotations, then wraps their states in a
 * DecopuledThreadStateMachine. getInstance resolves the container annotation through
 * CopuledThreadStateMachineFactory before the factory is constructed.
 */
package com.garnovan.easytaxi.lib.statemachine;

import java.lang.annotation.Annotation;

import org.apache.mina.statemachine.StateMachine;
import org.apache.mina.statemachine.StateMachineFactory;
import org.apache.mina.statemachine.annotation.OnEntry;
import org.apache.mina.statemachine.annotation.OnExit;

/**
 * MINA's StateMachineFactory that hands the states it builds from the handler's annotations to a
 * DecopuledThreadStateMachine instead of a plain StateMachine.
 */
public class DecopuledThreadStateMachineFactory extends StateMachineFactory {

	protected DecopuledThreadStateMachineFactory(Class<? extends Annotation> transitionAnnotation,
			Class<? extends Annotation> transitionsAnnotation) {
		// Entry and exit hooks use MINA's OnEntry and OnExit, so handlers mark them as they would
		// for a plain factory.
		super(transitionAnnotation, transitionsAnnotation, OnEntry.class, OnExit.class);
	}

	public static DecopuledThreadStateMachineFactory getInstance(Class<? extends Annotation> transitionAnnotation) {
		// Throws IllegalArgumentException, before any factory exists, when the annotation lacks
		// @TransitionAnnotation.
		return new DecopuledThreadStateMachineFactory(transitionAnnotation,
				CopuledThreadStateMachineFactory.transitionsAnnotation(transitionAnnotation));
	}

	@Override
	public StateMachine create(String start, Object handler, Object... handlers) {
		// The machine MINA builds serves only as a source of states; the returned machine starts
		// in the same start state.
		return new DecopuledThreadStateMachine(super.create(start, handler, handlers).getStates(), start);
	}
}
