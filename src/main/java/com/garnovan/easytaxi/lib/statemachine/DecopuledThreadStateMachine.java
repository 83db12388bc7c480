/*
 * Runs state machine transitions off the caller's thread: handle only enqueues each event, and two
 * worker threads started by the constructor drain the queues. Sequence events are taken one at a
 * time by a single thread, which shows a progress dialog, runs the base transition and reports
 * leave, transition end, error and enter to the listener in that order. Parallel events are passed
 * by a second thread to a two-thread pool, so up to two can run at once and alongside the sequence
 * thread. The listener and progress manager are plain fields read by all these threads.
 */
package com.garnovan.easytaxi.lib.statemachine;

import com.garnovan.easytaxi.lib.api.IProgressDialogManager;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiUnknownException;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.mina.statemachine.State;
import org.apache.mina.statemachine.StateMachine;
import org.apache.mina.statemachine.context.StateContext;
import org.apache.mina.statemachine.event.Event;

public class DecopuledThreadStateMachine extends StateMachine implements ObservableStateMachine {

	private StateMachineListener listener;

	/**
	 * Holds at most 25 waiting events; once 25 are queued, add in handle throws
	 * IllegalStateException instead of blocking the caller.
	 */
	private BlockingQueue<Event> sequenceEventQueue = new LinkedBlockingQueue<Event>(25);

	private BlockingQueue<Event> parallelEventQueue = new LinkedBlockingQueue<Event>(25);

	/**
	 * Runs parallel events; with two threads, a third parallel event waits in the pool until one
	 * finishes.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(2);

	IProgressDialogManager progressDialogManager = null;

	Thread parallelThread = new Thread(new Runnable() {

		@Override
		public void run() {
			while (true) {
				try {
					final Event event = parallelEventQueue.take();
					// The event is handed off so this loop goes back to take() at once instead of
					// waiting for the transition.
					executor.execute(new Runnable() {

						@Override
						public void run() {
							try {
								// STATE MACHINE START
								notifyOnLeaveState(event.getContext());
								superHandle(event);
								// No state was recorded before the transition, so the listener
								// gets the post-transition state as both old and new.
								notifyTransitionEnd(event.getContext().getCurrentState(), event.getContext().getCurrentState());
								// STATE MACHINE END
							}
							catch (EasyTaxiRuntimeException ex) {
								ex.setEvent(event);
								ex.printStackTrace();
								notifyTransitionEnd(event.getContext().getCurrentState(), event.getContext().getCurrentState());
								notifyOnError(event.getContext().getCurrentState(), ex);
							}
							catch (Throwable th) {
								th.printStackTrace();
								notifyTransitionEnd(event.getContext().getCurrentState(), event.getContext().getCurrentState());
								EasyTaxiUnknownException ue = new EasyTaxiUnknownException(th);
								ue.setEvent(event);
								notifyOnError(event.getContext().getCurrentState(), ue);
							}
							// Runs after success or after either catch, so onEnteringState fires
							// even when the transition threw.
							notifyOnEnterState(event.getContext());
						}
					});
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	});

	Thread sequenceThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (true) {
				Event event = null;
				State oldState = null;
				try {
					event = sequenceEventQueue.take();
					startProgress(event);
					// Recorded before superHandle so the listener can tell the state left from the
					// state reached.
					oldState = event.getContext().getCurrentState();
					// STATE MACHINE START
					notifyOnLeaveState(event.getContext());
					superHandle(event);
					notifyTransitionEnd(oldState, event.getContext().getCurrentState());
					// STATE MACHINE END
				}
				catch (InterruptedException e) {
					e.printStackTrace();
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
					// Dismisses even when no dialog was shown, for example for an event whose
					// string ID is -1.
					stopProgress();
				}
				notifyOnEnterState(event.getContext());
			}
		}
	});

	/**
	 * Both worker threads start here, before any listener or progress manager can be set; they are
	 * non-daemon, so they keep the JVM alive.
	 */
	public DecopuledThreadStateMachine(Collection<State> states, String startStateId) {
		super(states, startStateId);
		sequenceThread.setName("Sequence state machine");
		sequenceThread.setDaemon(false);
		sequenceThread.start();
		parallelThread.setName("Parallel state machine");
		parallelThread.setDaemon(false);
		parallelThread.start();
	}

	@Override
	public void setListener(StateMachineListener listener) {
		this.listener = listener;
	}

	public void setProgressDialogManager(IProgressDialogManager progressDialogManager) {
		this.progressDialogManager = progressDialogManager;
	}

	/**
	 * Gives the worker threads the base handle, because handle itself is overridden to only
	 * enqueue.
	 */
	public void superHandle(Event event) {
		super.handle(event);
	}

	@Override
	public void handle(Event event) {
		if (event.isParallel()) {
			parallelEventQueue.add(event);
		}
		else {
			// Drops the new event if one with the same id is still waiting; the event being
			// handled was already taken off the queue, so it is not compared. Example: with A and
			// B waiting, a new A is ignored and a new C is appended.
			if (event.isSingleInQueue()) {
				Iterator<Event> events = sequenceEventQueue.iterator();
				while (events.hasNext()) {
					Event e = events.next();
					if (event.getId().equals(e.getId())) { return; }
				}
			}
			sequenceEventQueue.add(event);
		}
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
