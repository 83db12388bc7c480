/*
 * Terms-and-conditions screen shown in place of the welcome screen; its back button returns
 * through ActivityWelcome.onClickTermsBack. The title and terms text are loaded on showView only
 * when the language code differs from the one already loaded. The scroll position is reset to the
 * top both when the screen is shown and when it is torn down.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.welcome;

import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.lib.lang.LangManager;

public class WelcomeTermsAndConditionsFragment extends AbstractUXScreen {

	private ActivityWelcome parent;

	private GetString getString         	= singletonsHolder.getString;
	private LangManager langManager			= singletonsHolder.langManager;

	/**
	 * Language code of the terms text currently in the view; showView compares it with the current
	 * code to skip reloading.
	 */
	private String langOfLoadedTerms		    = "";
	private Button buttonBack;

	public WelcomeTermsAndConditionsFragment(SingletonsHolder theSingletonsHolder, ActivityWelcome aparent) {
		super(theSingletonsHolder, RR.layout.screen_welcome_terms_conditions);
		parent = aparent;
	}

	@Override
	protected void createView() {
		super.createView();

		setupCommonNavigationBar(NAVBAR_MODE_SCREEN_TITLE_ONLY);

	    buttonBack = (Button)      findViewById(RR.id.buttonBack);

		buttonBack.setOnClickListener(clickListener);
	}

	@Override
	public void showView() {
		super.showView();
		
		String lang = langManager.getLangIsoCode();

		// A mismatch reloads both the title and the body. With the same language, the already
		// loaded text is kept.
		if (!langOfLoadedTerms.equals(lang)) {
			langOfLoadedTerms = lang;
			setScreenName(RR.string.info_terms_conditions_header);

			// Make the strings again.
			Spanned terms = getString.getStringByID(R.string.menu_info_terms_conditions_message);

			TextView tv = (TextView) view.findViewById(RR.id.textViewTermsAndConditions);

			tv.setText(terms);
		}

		// Runs whether or not the text was reloaded, so each visit starts at the top.
		scrollToTop();
	}

	@Override
	public void teardown() {
		super.teardown();

		scrollToTop();
	}
	
	final private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};

	private void implonClick(View v) {
		if (v == buttonBack) {
			parent.onClickTermsBack();
		}
	}

	/**
	 * Flings with zero velocity, then jumps to the top; called from both showView and teardown.
	 */
	private void scrollToTop() {
		ScrollView sv = (ScrollView) view.findViewById(R.id.scrollViewTermsAndConditions);

		sv.fling(0);
		sv.scrollTo(0, 0);
	}
}
