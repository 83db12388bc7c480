/*
 * Reads and writes the stored customer username, password and dummy email. setUsernameAndPassword
 * sets both credentials in one call.
 */
package com.garnovan.easytaxi.lib.api;

public interface IPreferencies {

	public String getDummyEmail();
	public String getCustomerUsername();
	public String getCustomerPassword();

	public void setUsername(String username);
	public void setPassword(String password);
	public void setDummyEmail(String dummyEmail);
	public void setUsernameAndPassword(String username, String password);
}
