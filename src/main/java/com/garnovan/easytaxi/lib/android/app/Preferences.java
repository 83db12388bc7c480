/*
 * Wraps the app's shared preferences with static typed getters and committing setters, keeps
 * comma-joined lists of user IDs and car numbers, and loads the per-language message table that
 * getMessage reads. The language is cached in a static field, filled from preferences on first
 * use; setLanguage stores a new language and reloads the messages. The table is first loaded
 * during class initialization through OmgApplication's context, so the class must not be used
 * before the application has been created.
 */
package com.garnovan.easytaxi.lib.android.app;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Saves data in android shared preferences
 * 
 */
public class Preferences {

	public static final String IS_APP_FIRSHT_LAUNCH = "IS_APP_FIRSHT_LAUNCH";
	public static final String ORDER_TEMPLATES_PREFERENCE_KEY = "order_templates_list";
	/**
	 * Entry i of these display names matches entry i of AVAILABLE_LANGUAGES_CODES.
	 */
	public static final String[] AVAILABLE_LANGUAGES = { "English", "Български", "Turkish" };
	public static final String[] AVAILABLE_LANGUAGES_CODES = { "en", "bg", "tr" };
	public static final String LANGUAGE_EN = "en";
	public static final String LANGUAGE_BG = "bg";
	public static final String LANGUAGE_TR = "tr";

    /**
     * Runs before lng's own initializer further down, so getLanguage sees lng as null here and
     * reads the stored language for this first load.
     */
    private static Properties msg_properties = loadProperties();


	private static final String CAR_NUMBERS = "car_numbers";
	private static final String USER_IDS = "user_ids";
	private static final String LANGUAGE = "language";
	public static final String DAFAULT_LANGUAGE = "default_language";



	public static final String getString(String key) {
		// A missing key reads as an empty string.
		return OmgApplication.getPref().getString(key, "");
	}

	public static final void putString(String key, String value) {
		// commit writes synchronously, so the value is stored before this method returns.
		SharedPreferences.Editor prefsEditor = OmgApplication.getPref().edit();
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	public static final boolean getBoolean(String key) {
		// A missing key reads as true, so a flag that was never written counts as set.
		return OmgApplication.getPref().getBoolean(key, true);
	}

	public static final void putBoolean(String key, boolean value) {
		SharedPreferences.Editor prefsEditor = OmgApplication.getPref().edit();
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}



	public static final Integer getInteger(String key) {
		// A missing key reads as 0.
		return OmgApplication.getPref().getInt(key, 0);
	}
	
	public static final void putInteger(String key, Integer value) {
		SharedPreferences.Editor prefsEditor = OmgApplication.getPref().edit();
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}
	
	/**
	 * Set back to empty after the class-initialization load above, so the next getLanguage call
	 * reads preferences again.
	 */
	static String lng = "";
	
	public static String getLanguage(){
	    if (lng == null || lng.equalsIgnoreCase("")){
		// Falls back to "en" when no language has been stored; once cached, the value is not read
		// from preferences again.
		lng = OmgApplication.getPref().getString(DAFAULT_LANGUAGE, "en");
	    }
	    return lng;
	}
	
	public static final String[] getUserIDs() {

		String userIDs = OmgApplication.getPref().getString(USER_IDS, "");
		// An empty stored value splits into one empty string, so with nothing saved the result is
		// [""], never an empty array.
		return userIDs.split(",");
	}

	/**
	 * Keeps the existing non-empty entries and appends the trimmed ID; an ID that matches an entry
	 * after trimming returns early without writing. For example, saved "a,b" plus " c " gives
	 * "a,b,c". The method returns true in every case, and a null ID throws NullPointerException.
	 */
	public static final boolean addUserID(String userID) {

		String[] userIDs = getUserIDs();
		String newUserIds = "";
		for (int i = 0; i < userIDs.length; i++) {
			if (userID.trim().equals(userIDs[i].trim()))
				return true;//user id is already added

			if (userIDs[i].length() > 0)
				newUserIds += userIDs[i] + ",";
		}
		newUserIds += userID.trim();
		putString(USER_IDS, newUserIds);
		return true;
	}

	public static final String[] getCarNumbers() {

		String carNumbers = OmgApplication.getPref().getString(CAR_NUMBERS, "");
		return carNumbers.split(",");
	}

	/**
	 * Same scheme as addUserID, applied to the car-number list.
	 */
	public static final boolean addCarNumber(String carNumber) {

		String[] userIDs = getCarNumbers();
		String newUserIds = "";
		for (int i = 0; i < userIDs.length; i++) {
			if (carNumber.trim().equals(userIDs[i].trim()))
				return true;//car number is already added

			if (userIDs[i].length() > 0)
				newUserIds += userIDs[i] + ",";
		}
		newUserIds += carNumber.trim();
		putString(CAR_NUMBERS, newUserIds);
		return true;
	}
	
	   public static final String getAppLanguage() {
	        
	        return getString(LANGUAGE);
	    }
	 
	 public static final void setAppLanguage(String language) {        
	        putString(LANGUAGE, language);
	    }
	 
	 public static final void setLanguage(String language){
	     // Compared case-insensitively with the cached language; an unchanged language skips both
	     // the write and the reload.
	     if (!lng.equalsIgnoreCase(language)){
		 lng = language;
		 putString(DAFAULT_LANGUAGE, language);
		 msg_properties = loadProperties();
	     }
	 }

	/**
	 * Reads lngs/<code>.messages.properties from the assets line by line, skipping blank lines and
	 * lines starting with #. Each line is split at the first "=" only, so "a=b=c" maps a to "b=c",
	 * and a line without "=" maps to an empty value. A missing asset or read error is printed and
	 * leaves the table empty or partial.
	 */
	private static final Properties loadProperties() {
		Properties properties = new Properties();
		InputStream rawResource = null;
		try {
		    String assetsPath = "lngs/"+getLanguage()+".messages.properties";
		    rawResource = OmgApplication.getContext().getAssets().open(assetsPath);
		    
			BufferedReader rdr = new BufferedReader(new InputStreamReader(
					rawResource));
			for (;;) {
				String line = rdr.readLine();
				if (line == null)
					break;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] p = line.split("=", 2);
				if (p.length > 0) {
					if (p.length == 1) {
						properties.put(p[0].trim(), "");
					} else {

						properties.put(p[0].trim(), p[1].trim());
					}
				}
			}
			properties.load(rawResource);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (rawResource != null) {
				try {
					rawResource.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}
	

	public static final String getMessage(String key) {

        
		if (msg_properties == null) {
            msg_properties = loadProperties();
        }
		
		// An unknown key yields the text "key <name> not found" instead of null. Html.fromHtml
		// strips markup and turns entities such as &amp; into plain characters.
		return Html.fromHtml(msg_properties.getProperty(key, "key " + key + " not found")).toString();
	}

}
