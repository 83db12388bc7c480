/*
 * Wraps every incoming event in a runnable and hands it to the shared StateMachinesExecutor, so
 * transitions run on that pool instead of the caller's thread. The runnable runs the base
 * transition and reports leave, transition end, error and enter to the listener. Events not marked
 * parallel also show and dismiss the progress dialog and record the state before the transition.
 */
package com.garnovan.easytaxi.lib.statemachine.omg_single_execute;

import com.garnovan.easytaxi.lib.api.IProgressDialogManager;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiUnknownException;
import com.garnovan.easytaxi.lib.statemachine.ObservableStateMachine;
import com.garnovan.easytaxi.lib.statemachine.StateMachineListener;

import java.util.Collection;

import org.apache.mina.statemachine.State;
import org.apache.mina.statemachine.StateMachine;
import org.apache.mina.statemachine.context.StateContext;
import org.apache.mina.statemachine.event.Event;

public class DecopuledSingleExecutorStateMachine extends StateMachine implements ObservableStateMachine {

	private StateMachineListener listener;

	IProgressDialogManager progressDialogManager = null;

	public DecopuledSingleExecutorStateMachine(Collection<State> states, String startStateId) {
		super(states, startStateId);
	}

	@Override
	public void setListener(StateMachineListener listener) {
		this.listener = listener;
	}

	public void setProgressDialogManager(IProgressDialogManager progressDialogManager) {
		this.progressDialogManager = progressDialogManager;
	}

	/**
	 * Exposes the base handle to the runnable, because handle itself only schedules work.
	 */
	public void superHandle(Event event) {
		super.handle(event);
	}

	@Override
	public void handle(Event event) {
		// Sequence versus parallel is decided here once, from isParallel, and fixed into the
		// runnable.
		StateMachinesExecutor.getInstance().addRunnable(createRunnableFromEvent(event, !event.isParallel()));
	}

	private Runnable createRunnableFromEvent(final Event executingEvent, final boolean isSequence) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				State oldState = null;
				Event event = null;
				try {
					event = executingEvent;
					if (isSequence) {
						startProgress(event);
						// Left null for parallel events, so a failed parallel event reports a null
						// old state to onTransitionEnd and onTransitionError.
						oldState = event.getContext().getCurrentState();
					}
					// STATE MACHINE START
					notifyOnLeaveState(event.getContext());
					superHandle(event);
					if (isSequence) {
						notifyTransitionEnd(oldState, event.getContext().getCurrentState());
					}
					else {
						// No prior state was recorded on this path, so the current state is
						// reported as both old and new.
						notifyTransitionEnd(event.getContext().getCurrentState(), event.getContext().getCurrentState());
					}
					// STATE MACHINE END
				}
				catch (EasyTaxiRuntimeException ex) {
					ex.setEvent(event);
					ex.printStackTrace();
					notifyTransitionEnd(oldState, event.getContext().getCurrentState());
					notifyOnError(oldState, ex);
				}
				catch (Throwable th) {
					th.printStackTrace();
					notifyTransitionEnd(oldState, event.getContext().getCurrentState());
					EasyTaxiUnknownException ue = new EasyTaxiUnknownException(th);
					ue.setEvent(event);
					notifyOnError(oldState, ue);
				}
				finally {
					// Matches the startProgress call above; parallel events never touch the
					// dialog.
					if (isSequence) {
						stopProgress();
					}
				}
				// Sits after every catch, so it fires whether or not the transition threw.
				notifyOnEnterState(event.getContext());
			}
		};
		return runnable;
	}

	private void startProgress(Event event) {
		if (event.getProgressDialogStringID() != -1 && progressDialogManager != null) {
			progressDialogManager.showProgress(event.getProgressDialogStringID());
		}
	}

	private void stopProgress() {
		if (progressDialogManager != null) {
			progressDialogManager.dismissProgress();
		}
	}

	public void run() {
	}

	private void notifyOnLeaveState(StateContext context) {
		if (listener != null && context.getCurrentState() != null) {
			listener.onLeavingState(context.getCurrentState());
		}
	}

	private void notifyOnEnterState(StateContext context) {
		if (listener != null && context.getCurrentState() != null) {
			listener.onEnteringState(context.getCurrentState());
		}
	}

	private void notifyOnError(State oldState, EasyTaxiRuntimeException ex) {
		if (listener != null) {
			listener.onTransitionError(oldState, ex);
		}
	}

	private void notifyTransitionEnd(State oldState, State newState) {
		if (listener != null) {
			listener.onTransitionEnd(oldState, newState);
		}
	}

}
