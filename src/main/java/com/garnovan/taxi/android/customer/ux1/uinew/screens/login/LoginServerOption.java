/*
 * Immutable pair: a logon server name, which the login screen saves as LOGON_SERVER, and its
 * display text.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.login;

class LoginServerOption {
	public final String serverName;
	public final String text;
	
	public LoginServerOption(String aserverName, String atext) {
		this.serverName = aserverName;
		this.text = atext;
	}
}
