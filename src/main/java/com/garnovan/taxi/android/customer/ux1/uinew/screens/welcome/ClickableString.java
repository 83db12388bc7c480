package com.garnovan.taxi.android.customer.ux1.uinew.screens.welcome;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span that hands a tap on its text to the given listener, with the TextView holding the text as
 * the clicked view.
 */
class ClickableString extends ClickableSpan {

	private View.OnClickListener listener;

	public ClickableString(View.OnClickListener alistener) {
		listener = alistener;
	}

	@Override
	public void onClick(View widget) {
		listener.onClick(widget);
	}
}
