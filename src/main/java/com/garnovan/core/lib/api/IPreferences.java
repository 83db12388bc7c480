package com.garnovan.core.lib.api;

/**
 * Typed key-value store where every getter falls back to its default when the key is absent.
 * Language and customer credentials have their own accessors instead of raw keys.
 */
public interface IPreferences {
	
	/**
	 * Store a String value under the key
	 * @param key
	 * @param value
	 */
	public void putString(String key, String value);
	/**
	 * Returns the String value, stored under the specified key
	 * @param key
	 * @param def default, if there is no value stored under specified key
	 * @return the value stored under the key or the default value
	 */	
	public String getString(String key, String def);
	
	/**
	 * Store a boolean value under the key
	 * @param key
	 * @param value
	 */
	public void putBoolean(String key, boolean value);
	/**
	 * Returns the boolean value, stored under the specified key
	 * @param key
	 * @param def default, if there is no value stored under specified key
	 * @return the value stored under the key or the default value
	 */	
	public boolean getBoolean(String key, boolean def);
	
	/**
	 * Store a long value under the key
	 * @param key
	 * @param value
	 */
	public void putLong(String key, long value);
	/**
	 * Returns the long value, stored under the specified key
	 * @param key
	 * @param def default, if there is no value stored under specified key
	 * @return the value stored under the key or the default value
	 */	
	public long getLong(String key, long def);	
	
	/**
	 * Store an int value under the key
	 * @param key
	 * @param value
	 */
	public void putInt(String key, int value);
	/**
	 * Returns the int value, stored under the specified key
	 * @param key
	 * @param def default, if there is no value stored under specified key
	 * @return the value stored under the key or the default value
	 */	
	public int getInt(String key, int def);
	
	/**
	 * Store an float value under the key
	 * @param key
	 * @param value
	 */
	public void putFloat(String key, float value);
	/**
	 * Returns the float value, stored under the specified key
	 * @param key
	 * @param def default, if there is no value stored under specified key
	 * @return the value stored under the key or the default value
	 */
	public float getFloat(String key, float def);

	/**
	 *
	 * @return the current application language (we should use 3-letters format)
	 */
	String getAppLanguage();

	/**
	 * Set new application language
	 * @param lang
     */
	void setAppLanguage(String lang);

	/**
	 * Set new customer password
	 * @param password
     */
	void setCustomerPassword(String password);

	/**
	 * Set new customer username and password
	 * @param username
	 * @param password
	 * @param loginType
	 * @param loginServer
     */
	void setCustomerUsernameAndPassword(String username, String password, String loginType, String loginServer);

	/**
	 * Getters for customer data take no default, so the implementation decides what an unset value
	 * returns.
	 */
	public String getCustomerUsername();

	/**
	 * Paired with setCustomerPassword.
	 */
	public String getCustomerPassword();

	/**
	 * Login type and login server are stored by setCustomerUsernameAndPassword.
	 */
	public String getCustomerLoginType();

	public String getCustomerLoginServer();
}
