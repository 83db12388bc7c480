/*
 * Serialises route tasks: one may run at a time, and a refused task is kept in a single pending
 * slot and started when the running one completes, whether it succeeded or failed.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

class Task_resolve_route_check_helper {
	private boolean	isOperationInProgress;
	private Task_resolve_route pendingTask;

	
	synchronized boolean onTaskStarting(Task_resolve_route task) {
		boolean isTimeToUpdate = isTimeToUpdate();
		
		if (isTimeToUpdate) {
			isOperationInProgress = true;
		}
		else {
			// A later refused task replaces an earlier one: with A running, B and then C refused,
			// only C runs after A completes.
			this.pendingTask = task;
		}
		
		return isTimeToUpdate;
	}

	
	synchronized void onTaskCompletedOk() {
		isOperationInProgress = false;
		
		// Runs while this monitor is held; the pending task's execute re-enters onTaskStarting on
		// the same thread, which the reentrant lock allows, and is accepted because the flag was
		// just cleared.
		executePendingTask();
	}

	
	synchronized void onTaskCompletedError() {
		isOperationInProgress = false;

		executePendingTask();
	}


	private void executePendingTask() {
		if (this.pendingTask != null) {
			Task_resolve_route task = this.pendingTask;
			// Cleared before execute so the same task cannot be started twice from this slot.
			this.pendingTask = null;
			
			task.execute();
		}
	}

	
	private boolean isTimeToUpdate() {
		return !this.isOperationInProgress;
	}

	
}
