package com.garnovan.easytaxi.lib.statemachine;

import java.lang.annotation.Annotation;

import org.apache.mina.statemachine.StateMachine;
import org.apache.mina.statemachine.StateMachineFactory;
import org.apache.mina.statemachine.annotation.OnEntry;
import org.apache.mina.statemachine.annotation.OnExit;
import org.apache.mina.statemachine.annotation.TransitionAnnotation;

/**
 * MINA's StateMachineFactory that hands the states it builds from the handler's annotations to a
 * CopuledThreadStateMachine instead of a plain StateMachine.
 */
public class CopuledThreadStateMachineFactory extends StateMachineFactory {

	protected CopuledThreadStateMachineFactory(Class<? extends Annotation> transitionAnnotation,
			Class<? extends Annotation> transitionsAnnotation) {
		super(transitionAnnotation, transitionsAnnotation, OnEntry.class, OnExit.class);
	}

	public static CopuledThreadStateMachineFactory getInstance(Class<? extends Annotation> transitionAnnotation) {
		return new CopuledThreadStateMachineFactory(transitionAnnotation, transitionsAnnotation(transitionAnnotation));
	}

	/**
	 * The container annotation that the transition annotation names in its @TransitionAnnotation,
	 * as MINA's own getInstance requires it.
	 */
	public static Class<? extends Annotation> transitionsAnnotation(Class<? extends Annotation> transitionAnnotation) {
		TransitionAnnotation a = transitionAnnotation.getAnnotation(TransitionAnnotation.class);
		if (a == null) {
			throw new IllegalArgumentException("The annotation class " + transitionAnnotation
					+ " has not been annotated with the " + TransitionAnnotation.class.getName() + " annotation");
		}
		return a.value();
	}

	@Override
	public StateMachine create(String start, Object handler, Object... handlers) {
		return new CopuledThreadStateMachine(super.create(start, handler, handlers).getStates(), start);
	}
}
