package com.garnovan.easytaxi.lib.android.locale;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovan.easytaxi.lib.android.app.Preferences;

/**
 * Localization to the widget views.
 */
public class LocalizationUtils {
	static public void setViewLanguage(View view) {
		localizeView(view);
	}

	/**
	 * Recursevly run tho the view and check if any widget are with tag
	 * loc=[Locte]
	 * 
	 * @param v
	 */
	private static void localizeView(View v) {
		// If we find a group, then we need call this method again with the
		// included childs !
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++)
				// RECURSEV LY
				localizeView(vg.getChildAt(i));
			return;
		}
		String localizationValue = ViewTagParser.getViewTagValueByKey(
				ViewTagParser.VIEW_TAG_LOCALIZATION, (String) v.getTag());
		// If null or empty then do nothing.
		if (localizationValue == null
				|| localizationValue.trim().equalsIgnoreCase(""))
			return;
		// Test for wich kind of widget and set localisation value
		if (v instanceof AutoCompleteTextView)
			((AutoCompleteTextView) v).setHint(Preferences
					.getMessage(localizationValue));
		else if (v instanceof EditText)
			((EditText) v).setHint(Preferences.getMessage(localizationValue));
		else if (v instanceof Button)
			((Button) v).setText(Preferences.getMessage(localizationValue));
		else if (v instanceof TextView)
			((TextView) v).setText(Preferences.getMessage(localizationValue));
	}
}
