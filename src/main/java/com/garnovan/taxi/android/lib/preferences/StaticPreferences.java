/*
 * Static wrappers over the application's SharedPreferences from OmgApplication.getPref(), one pair
 * per value type, plus key constants and helpers for the app language and a per-install token.
 * Each put opens its own editor and commits a single value. Each get passes a default that is
 * returned when the key is absent.
 */
package com.garnovan.taxi.android.lib.preferences;

import android.content.SharedPreferences;

import com.garnovan.core.lib.utils.UC;
import com.garnovan.taxi.android.OmgApplication;

public class StaticPreferences {
	private final static String APP_LANGUAGE = "APP_LANGUAGE";
	private final static String APP_INSTALL_TOKEN = "APP_INSTALL_TOKEN";
	public static final String SKIP_WELCOME_SCREEN = "SKIP_WELCOME_SCREEN";
	public static final String INSTALL_REFERER = "INSTALL_REFERER";
	public static final String INSTALL_TRACKING_CODE = "INSTALL_TRACKING_CODE";
	public static final String LAST_EXIT_REASON = "LAST_EXIT_REASON";
	public static final String LOGON_SERVER = "LOGON_SERVER";
	public static final String GOOGLE_ACCOUNT_MAP_PREFIX = "GOOGLE_ACCOUNT_MAP_PREFIX_";
	public static final String LAST_PUSH_TEXT_ID = "LAST_PUSH_TEXT_ID";
	public static final String DISABLE_WARNINGS_STAMP = "DISABLE_WARNINGS_STAMP";
	public static final String LAST_INSTALLED_BUILD = "LAST_INSTALLED_BUILD";


    // ----[ STRINGS ]-------------------------

	public static final String getString(String key) {
	 	// Through this overload an absent key reads as an empty string rather than null.
	 	return getString(key, "");
	}

    public static final String getString(String key, String defValue) {
        return OmgApplication.getPref().getString(key, defValue);
    }

	public static final void putString(String key, String value) {
		SharedPreferences prefs = OmgApplication.getPref();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(key, value);
		// commit() writes synchronously on the caller's thread and returns after the value is
		// persisted, so a get right after sees it.
		prefsEditor.commit();
	}

    // ----[ BOOLEANS ]-------------------------

 	public static final boolean getBoolean(String key, boolean defValue) {
	    return OmgApplication.getPref().getBoolean(key, defValue);
	}

	public static final void putBoolean(String key, boolean value) {
	    SharedPreferences prefs = OmgApplication.getPref();
	    SharedPreferences.Editor prefsEditor = prefs.edit();
	    prefsEditor.putBoolean(key, value);
	    prefsEditor.commit();
	}

	// ----[ INTEGERS ]-------------------------

	public static final int getInteger(String key) {
	    // An absent key reads as 0, so a stored 0 and a missing key look the same to callers.
	    return OmgApplication.getPref().getInt(key, 0);
	}

	public static final void putInteger(String key, int value) {
		SharedPreferences prefs = OmgApplication.getPref();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}
	
	// ----[ LONGS ]-------------------------

	public static final long getLong(String key) {
	    // Same rule as getInteger: a missing key reads as 0.
	    return OmgApplication.getPref().getLong(key, 0);
	}

	public static final void putLong(String key, long value) {
		SharedPreferences prefs = OmgApplication.getPref();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong(key, value);
		prefsEditor.commit();
	}

    public static final String getAppLanguage() {
    	return getString(APP_LANGUAGE);
    }


    public static final void setAppLanguage(String language) {
    	putString(APP_LANGUAGE, language);
    }

    /**
     * The token is created lazily: a null or empty stored value leads to a new
     * UC.getRandomToken(10) value being saved, and later calls return that saved value until
     * preferences are cleared.
     */
    public static final String getAppInstallToken() {
        String res = getString(APP_INSTALL_TOKEN);

        if (res == null || res.length() == 0) {
        	res = UC.getRandomToken(10);
            putString(APP_INSTALL_TOKEN, res);
        }

        return res;
    }

}
