package com.garnovan.taxi.android.customer.ux1.api;

/**
 * Callback used to signal asynchronous task completion
 * 
 * @param <CompleteType> request result type
 */
public interface IFinishTaskCallback<CompleteType> {

	/**
	 * Called after successful request completion
	 * 
	 * @param requestReference
	 *            <i>reference object</i>
	 * @param r
	 *            result value
	 */
	public void onComplete(Object requestReference, CompleteType r);

	/**
	 * Called after request execution failed
	 * 
	 * @param requestReference
	 *            <i>reference object</i>
	 * @param x
	 *            cause exception
	 */
	public void onError(Object requestReference, Throwable x);

}
