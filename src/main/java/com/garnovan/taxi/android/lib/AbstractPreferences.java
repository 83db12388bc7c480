/*
 * Maps IPreferences onto one SharedPreferences instance taken from OmgApplication at construction:
 * each typed put opens an editor and commits one value, and each typed get reads it back with the
 * caller's default. The customer's login lives under four fixed keys, saved together by
 * setCustomerUsernameAndPassword or the password alone by setCustomerPassword. The app language
 * skips prefs and goes through StaticPreferences' static methods.
 */
package com.garnovan.taxi.android.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnovan.core.lib.api.IPreferences;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;

/**
 * IPreferences over the application's SharedPreferences, the same file StaticPreferences uses, so
 * both see one app language. Each put commits synchronously. The customer getters read a missing
 * value as an empty string, never null.
 */
public abstract class AbstractPreferences implements IPreferences {
	/**
	 * The key strings equal the constant names; renaming one makes a previously saved value
	 * unreachable, so its getter then returns "".
	 */
	private final static String CUSTOMER_USERNAME = "CUSTOMER_USERNAME";
	private final static String CUSTOMER_PASSWORD = "CUSTOMER_PASSWORD";
	private final static String CUSTOMER_LOGIN_TYPE = "CUSTOMER_LOGIN_TYPE";
	private final static String CUSTOMER_LOGIN_SERVER = "CUSTOMER_LOGIN_SERVER";

	private final SharedPreferences prefs;

	/**
	 * Must run after OmgApplication.onCreate, which makes the application's preferences available.
	 */
	public AbstractPreferences(Context ctx) {
		// Kept in a field so every method uses this one instance; ctx is not read.
		prefs = OmgApplication.getPref();
	}

	@Override
	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	@Override
	public String getString(String key, String def) {
		// If the key holds a value of another type, SharedPreferences throws ClassCastException
		// instead of returning def; the same holds for each typed getter here.
		return prefs.getString(key, def);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	@Override
	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	@Override
	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	@Override
	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	@Override
	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	@Override
	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	@Override
	public void putFloat(String key, float value) {
		prefs.edit().putFloat(key, value).commit();
	}

	@Override
	public float getFloat(String key, float def) {
		return prefs.getFloat(key, def);
	}

	@Override
	public String getAppLanguage() {
		return StaticPreferences.getAppLanguage();
	}

	@Override
	public void setAppLanguage(String lang) {
		StaticPreferences.setAppLanguage(lang);
	}

	/**
	 * A null password removes the stored one, which then reads as "".
	 */
	@Override
	public void setCustomerPassword(String password) {
		putString(CUSTOMER_PASSWORD, password);
	}

	@Override
	public void setCustomerUsernameAndPassword(String username, String password, String loginType, String loginServer) {
		// One editor and one commit, so the four values are stored together; setCustomerPassword,
		// by contrast, leaves the other three as they were.
		prefs.edit()
				.putString(CUSTOMER_USERNAME, username)
				.putString(CUSTOMER_PASSWORD, password)
				.putString(CUSTOMER_LOGIN_TYPE, loginType)
				.putString(CUSTOMER_LOGIN_SERVER, loginServer)
				.commit();
	}

	@Override
	public String getCustomerUsername() {
		return getString(CUSTOMER_USERNAME, "");
	}

	@Override
	public String getCustomerPassword() {
		return getString(CUSTOMER_PASSWORD, "");
	}

	@Override
	public String getCustomerLoginType() {
		return getString(CUSTOMER_LOGIN_TYPE, "");
	}

	@Override
	public String getCustomerLoginServer() {
		return getString(CUSTOMER_LOGIN_SERVER, "");
	}
}
