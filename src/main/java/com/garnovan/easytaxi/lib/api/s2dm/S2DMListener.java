/*
 * Callbacks for a connection: each received line, network errors, and login outcome.
 */
package com.garnovan.easytaxi.lib.api.s2dm;

public interface S2DMListener {
	void onLineRecieved(String line);
	void onNetworkError();
	void onLoginError();
	void onLoginOK();
}
