/*
 * Processes state machine events off the caller's thread. handle queues the event and, when no
 * worker is active, starts an Android AsyncTask that takes events from the queue one at a time in
 * arrival order. For each event it shows an optional progress dialog, tells the listener it is
 * leaving the current state, and runs the transition. It then reports the transition end, any
 * error, and the state entered. The running flag marks an active worker; onPostExecute clears it
 * on the main thread and resubmits any events that arrived too late for the loop.
 */
package com.garnovan.easytaxi.lib.statemachine;

import android.os.AsyncTask;

import com.garnovan.easytaxi.lib.api.IProgressDialogManager;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiUnknownException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.mina.statemachine.State;
import org.apache.mina.statemachine.StateMachine;
import org.apache.mina.statemachine.context.StateContext;
import org.apache.mina.statemachine.event.Event;

public class AsyncStateMachine extends StateMachine implements ObservableStateMachine
{

	StateMachineListener listener;
	/**
	 * Holds at most 15 pending events. add on a full queue throws IllegalStateException to the
	 * caller of handle.
	 */
	BlockingQueue<Event> eventQueue = new LinkedBlockingQueue<Event>(15);
	IProgressDialogManager progressDialogManager = null;
	/**
	 * Same object as this. Inside the anonymous AsyncTask, this would mean the task, so this field
	 * lets it call the machine's handle.
	 */
	AsyncStateMachine stateMachine = null;
	Boolean running = false;

	public AsyncStateMachine(Collection<State> states, String startStateId)
	{
		super(states, startStateId);
		this.stateMachine = this;
	}

	@Override
	public void setListener(StateMachineListener listener)
	{
		this.listener = listener;
	}

	public void setProgressDialogManager(IProgressDialogManager progressDialogManager)
	{
		this.progressDialogManager = progressDialogManager;
	}

	private void _handle(Event event)
	{
		super.handle(event);
	}

	@Override
	public void handle(final Event event)
	{
		System.out.println("Handle event called: " + event.getId().toString());
		eventQueue.add(event);
		// Only the first event after an idle period starts a task. Later events just join the
		// queue that the running loop is draining.
		if (running == false)
		{
			running = true;
			AsyncTask<Void, Void, Void> asyncHandler = new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					System.out.println("doInBdrStart que = " + eventQueue.size());
					while (!eventQueue.isEmpty())
					{
						State oldState = null;
						Event event = null;
						try
						{
							event = eventQueue.poll();
							if (event == null) return null;
							// Progress and listener calls in this loop run on the AsyncTask's
							// background thread, not the main thread.
							startProgress(event);
							// Captured before the transition so the end and error callbacks can
							// report the state the event started from.
							oldState = event.getContext().getCurrentState();
							notifyOnLeaveState(event.getContext());
							_handle(event);
							notifyTransitionEnd(oldState, event.getContext().getCurrentState());
						}
						catch (EasyTaxiRuntimeException ex)
						{
							ex.printStackTrace();
							// Even on failure the listener gets a transition end, with whatever
							// state the context now holds, before the error.
							notifyTransitionEnd(oldState, event.getContext().getCurrentState());
							notifyOnError(oldState, ex);
						}
						catch (Throwable th)
						{
							th.printStackTrace();
							notifyTransitionEnd(oldState, event.getContext().getCurrentState());
							// Any other throwable is wrapped so the listener always receives an
							// EasyTaxiRuntimeException.
							notifyOnError(oldState, new EasyTaxiUnknownException(th));
						}
						finally
						{
							stopProgress();
						}
						// Runs after success and failure alike, reporting the context's current
						// state as the one entered.
						notifyOnEnterState(event.getContext());

					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					running = false;
					// Events queued after the loop ended are handed again, in order, to a new task.
					List<Event> pending = new ArrayList<Event>();
					eventQueue.drainTo(pending);
					for (Event pendingEvent : pending)
					{
						stateMachine.handle(pendingEvent);
					}
				}

			};
			System.out.println("Starting background task");
			AsyncTask<Void, Void, Void> at = asyncHandler.execute((Void[]) null);
			if (at == null) System.out.println("background task not started");
		}
	}

	private void startProgress(Event event)
	{
		// -1 marks an event without a progress message, and no dialog is shown without a manager.
		if (event.getProgressDialogStringID() != -1 && this.progressDialogManager != null)
		{
			progressDialogManager.showProgress(event.getProgressDialogStringID());
		}
	}

	private void stopProgress()
	{
		if (this.progressDialogManager != null) progressDialogManager.dismissProgress();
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
