/*
 * Callback fired, with no arguments, after the app language is changed.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.languages;

public interface ILanguageChanged {

	public void languageChanged();
	
}
