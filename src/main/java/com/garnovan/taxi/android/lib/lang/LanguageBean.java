/*
 * Holds a language's display name, ISO code and icon value behind getters only, and LangManager
 * finds entries by matching the ISO code.
 */
package com.garnovan.taxi.android.lib.lang;

public class LanguageBean {

	private String language;
	private String iso_code;
	private int icon;

	public LanguageBean(final String language, final String iso_code, final int icon) {
		this.language = language;
		this.iso_code = iso_code;
		this.icon = icon;
	}

	public String getLanguage() {
		return language;
	}

	public String getIso_code() {
		return iso_code;
	}

	public int getIcon() {
		return icon;
	}
}
