/*
 * Keeps the customer's username, password and a separate email value as strings in the app's
 * shared preferences, through the static put and get helpers inherited from Preferences. One
 * instance is created on first request and reused afterwards. Every getter returns an empty string
 * for a key that was never written, and every setter commits immediately.
 */
package com.garnovan.easytaxi.lib.android.app;

import com.garnovan.easytaxi.lib.api.IPreferencies;

public class CustomerPreferencies extends Preferences implements IPreferencies{

    private static final String CUSTOMER_USERNAME = "customer_username";
	private static final String CUSTOMER_PASSWORD = "customer_password";
	private static final String CUSTOMER_DUMMY_EMAIL = "customer_dummy_email";
	
	
	private static CustomerPreferencies instance = null;
    
    private CustomerPreferencies(){
    	
    }
    
    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static CustomerPreferencies getInstance(){
    	if(instance == null){
    		instance = new CustomerPreferencies();
    	}
    	return instance;
    }
    
	@Override
	public void setUsernameAndPassword(String username, String password) {
		putString(CUSTOMER_USERNAME, username);
		putString(CUSTOMER_PASSWORD, password);
	}

	@Override
	public void setUsername(String username) {
		putString(CUSTOMER_USERNAME, username);
	}

	@Override
	public void setPassword(String password) {
		putString(CUSTOMER_PASSWORD, password);		
	}

	@Override
	public String getCustomerUsername() {
		return getString(CUSTOMER_USERNAME);
	}

	@Override
	public String getCustomerPassword() {
		return getString(CUSTOMER_PASSWORD);
	}
	
	@Override
	public void setDummyEmail(String email) {
		putString(CUSTOMER_DUMMY_EMAIL, email);
	}

	@Override
	public String getDummyEmail() {
		return getString(CUSTOMER_DUMMY_EMAIL);
	}
}
