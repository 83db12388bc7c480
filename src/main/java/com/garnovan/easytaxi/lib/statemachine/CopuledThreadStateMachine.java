/*
 * Runs each state machine event synchronously on the calling thread and reports it to an optional
 * listener in a fixed order. The order is: leaving the current state, the transition, the
 * transition end, an error if one was thrown, then the state entered. Exceptions never reach the
 * caller; they are printed and passed to the listener instead.
 */
package com.garnovan.easytaxi.lib.statemachine;

import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiUnknownException;

import java.util.Collection;

import org.apache.mina.statemachine.State;
import org.apache.mina.statemachine.StateMachine;
import org.apache.mina.statemachine.context.StateContext;
import org.apache.mina.statemachine.event.Event;

public class CopuledThreadStateMachine extends StateMachine implements ObservableStateMachine
{
	StateMachineListener listener;

	public CopuledThreadStateMachine(Collection<State> states, String startStateId)
	{
		super(states, startStateId);
	}

	@Override
	public void setListener(StateMachineListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void handle(Event event)
	{
		State oldState = null;
		try
		{
			// Read before super.handle so both the end and error callbacks name the state the
			// event left.
			oldState = event.getContext().getCurrentState();
			notifyOnLeaveState(event.getContext());
			super.handle(event);
			notifyTransitionEnd(oldState, event.getContext().getCurrentState());
		}
		catch (EasyTaxiRuntimeException ex)
		{
			ex.printStackTrace();
			notifyTransitionEnd(oldState, event.getContext().getCurrentState());
			notifyOnError(oldState, ex);
		}
		catch (Throwable th)
		{
			th.printStackTrace();
			notifyTransitionEnd(oldState, event.getContext().getCurrentState());
			// Any other throwable is wrapped so onTransitionError always receives an
			// EasyTaxiRuntimeException.
			notifyOnError(oldState, new EasyTaxiUnknownException(th));
		}
		// Reached after errors too, so the listener learns which state the context ended up in.
		notifyOnEnterState(event.getContext());
	}

	private void notifyOnLeaveState(StateContext context)
	{
		// No callback is made while the context has no current state.
		if (this.listener != null && context.getCurrentState() != null) this.listener.onLeavingState(context.getCurrentState());
	}

	private void notifyOnEnterState(StateContext context)
	{
		if (this.listener != null && context.getCurrentState() != null) this.listener.onEnteringState(context.getCurrentState());
	}

	private void notifyOnError(State oldState, EasyTaxiRuntimeException ex)
	{
		if (this.listener != null) this.listener.onTransitionError(oldState, ex);
	}

	private void notifyTransitionEnd(State oldState, State newState)
	{
		if (this.listener != null) this.listener.onTransitionEnd(oldState, newState);
	}

}
