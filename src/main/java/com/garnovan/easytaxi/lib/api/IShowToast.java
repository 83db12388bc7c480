/*
 * Shows short notices when the S2DM connection is made or lost.
 */
package com.garnovan.easytaxi.lib.api;

public interface IShowToast {

	public void showToastS2DMConnected();
	public void showToastS2DMDisconnected();

}
