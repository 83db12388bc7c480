package com.garnovan.taxi.android.customer.ux1.api;

/**
 * Callback used to signal asynchronous task completion. Used for tasks that can end either
 * successfully or with a failure.
 * 
 * @param <CompleteType>
 *            task result type
 */
public interface IFinishTaskCallbackX<CompleteType> {

	/**
	 * One method for both outcomes; success tells which one occurred.
	 */
	public void onTaskComplete(Object requestReference, boolean success, Throwable x, CompleteType r);

}
