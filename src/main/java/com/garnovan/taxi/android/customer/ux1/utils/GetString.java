/*
 * Turns HTML-marked text into a styled Spanned, taking it either from a string resource read
 * through the injected Context or from a raw string.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.google.inject.Inject;

public class GetString {

	@Inject
	private Context ctx;

	public Spanned getStringByID(int id) {
		// Ids of zero or below return null without a resource lookup.
		if (id <= 0) {
			return null;
		}

		String stringPatternToDisplay = ctx.getString(id);
		return Html.fromHtml(stringPatternToDisplay);
	}

	public Spanned getStringByText(String text) {
		return Html.fromHtml(text);
	}
}
