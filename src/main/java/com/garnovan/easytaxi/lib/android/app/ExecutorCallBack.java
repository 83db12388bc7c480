/*
 * Callback contract with a result path carrying any object and an error path that carries no
 * details.
 */
package com.garnovan.easytaxi.lib.android.app;

public interface ExecutorCallBack {
	public void onResult(Object result);

	public void onError();
}
