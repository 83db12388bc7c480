/*
 * Shows a progress message, given as a resource id or as title and text with a dismiss time in
 * seconds, and hides it.
 */
package com.garnovan.easytaxi.lib.api;

public interface IProgressDialogManager {

	public void showProgress(int messageResId);
	public void showProgress(String title, String message, int secondsToDismiss);
	public void dismissProgress();
}
