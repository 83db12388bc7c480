/*
 * Chooses and applies the app's UI language from a list read from string-array resources. The
 * constructor loads the codes and names, then picks a default by falling back from the stored
 * preference to the default locale, then the resource default, and finally English, and installs
 * it. Installing writes the code to preferences, sets the JVM default locale, updates the
 * application Resources configuration, and records the code in DevConstants. The language list is
 * static, so every instance shares and replaces it.
 */
package com.garnovan.taxi.android.lib.lang;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LangManager {

	/**
	 * This single-entry list stays in use when the resource arrays are empty or mismatched, and a
	 * successful load replaces it for all instances.
	 */
	private static LanguageBean[] languages = { new LanguageBean("English", "en", 0) };

	private Context context;
	private String defLangIsoCode;
	private LanguageBean defLanguageBean;
	private int resIdDefLang;
	private int resIdSupportedLangCodes;
	private int resIdSupportedLangNames;

	public LangManager(final int resIdDefLang, final int resIdSupportedLangCodes, final int resIdSupportedLangNames) {
		this.resIdDefLang = resIdDefLang;
		this.resIdSupportedLangCodes = resIdSupportedLangCodes;
		this.resIdSupportedLangNames = resIdSupportedLangNames;

		// The context is fetched before loading, because loading the list and detecting the
		// default both read resources through it.
		context = OmgApplication.getContext();
		loadSupportedLanguages();
		reinstallDefaultLang();
	}

	public void reinstallDefaultLang() {
		detectDefaultLang();
		installLang(defLangIsoCode);
	}

	public String getLangIsoCode() {
		return defLangIsoCode;
	}

	/**
	 * An unknown code throws without changing any state, while a known code is stored and
	 * installed immediately.
	 */
	public void setLangIsoCode(final String newLangIsoCode) {
		final LanguageBean langBean = getLangForIsoCode(newLangIsoCode);
		if (langBean == null) {
			throw new RuntimeException("bad lang in setLangIsoCode [" + newLangIsoCode + "]");
		}
		defLangIsoCode = newLangIsoCode;
		installLang(defLangIsoCode);
	}

	private void loadSupportedLanguages() {
		final String[] codes = context.getResources().getStringArray(resIdSupportedLangCodes);
		final String[] names = context.getResources().getStringArray(resIdSupportedLangNames);

		// Empty or unequal arrays are only logged, which keeps the previous list, for example the
		// single English entry. Otherwise codes[i] is paired with names[i].
		if ((codes.length == 0) || (codes.length != names.length)) {
			L.warn("Error in loadSupportedLanguages [" + codes.length + " / " + names.length + "]");
		} else {
			languages = new LanguageBean[names.length];
			for (int i = 0; i < names.length; i++) {
				languages[i] = new LanguageBean(names[i], codes[i], 0);
			}
		}

	}

	private void detectDefaultLang() {
		// check if user has previously chosen his/her preferred language in this application
		defLangIsoCode = StaticPreferences.getAppLanguage();

		// Lookups compare ISO codes with equals, so a null stored preference simply finds no
		// match.
		defLanguageBean = getLangForIsoCode(defLangIsoCode);
		if (defLanguageBean == null) {
			// if no language chosen (or previously stored language found)
			// then check Default Locale language as fit ...
			defLangIsoCode = Locale.getDefault().getLanguage();
			defLanguageBean = getLangForIsoCode(defLangIsoCode);
			if (defLanguageBean == null) {
				// if still no language found, then
				// check compiled in static default language
				defLangIsoCode = context.getResources().getString(resIdDefLang);
				defLanguageBean = getLangForIsoCode(defLangIsoCode);
				if (defLanguageBean == null) {
					// if not even static default found
					// then ultimately choose English as default language
					defLangIsoCode = "en";
					defLanguageBean = getLangForIsoCode(defLangIsoCode);
					if (defLanguageBean == null) {
						// This is reached only when the list has no "en" entry.
						throw new RuntimeException("cannot detect default lang");
					}
				}
			}
		}
	}

	private void installLang(final String langIsoCode) {
		// Persisting the code here makes the next detectDefaultLang find it first.
		StaticPreferences.setAppLanguage(langIsoCode);

		final Resources standardResources = context.getResources();
		// The current configuration is copied so that only its locale changes before it is applied
		// back to the resources.
		final Configuration config = new Configuration(standardResources.getConfiguration());
		config.locale = new Locale(langIsoCode);
		Locale.setDefault(config.locale);
		context.getResources().updateConfiguration(config, standardResources.getDisplayMetrics());

		DevConstants.env_app_lang = langIsoCode;
	}

	public LanguageBean getLangForIsoCode(final String iso_code) {
		for (int i = 0; i < languages.length; i++) {
			if (languages[i].getIso_code().equals(iso_code)) {
				return languages[i];
			}
		}
		return null;
	}

	public int getLangCount() {
		return languages.length;
	}

	/**
	 * This returns a fixed-size list view backed by the shared static array.
	 */
	public List<LanguageBean> getSupportedLanguages() {
		return Arrays.asList(languages);
	}

}
