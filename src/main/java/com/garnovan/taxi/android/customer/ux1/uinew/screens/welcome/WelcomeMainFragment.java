/*
 * Main welcome screen showing welcome texts, a language selector, a terms-and-conditions link and
 * a continue button, all reporting to ActivityWelcome. Texts are set in syncUILangs, which runs on
 * every showView and on each language change from the selector. It ends by asking the parent to
 * rebuild the terms screen. Continue and the terms link share one click listener, which routes by
 * view to the parent's onClickMainContinue or onClickMainTerms.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.welcome;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.languages.ILanguageChanged;
import com.garnovan.taxi.android.customer.ux1.uinew.languages.LangSelectorHelper;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.lib.lang.LangManager;

public class WelcomeMainFragment extends AbstractUXScreen {

	private ActivityWelcome parent;

	private ViewGroup panelLangSelector;

	private TextView txtWelcomeText1;
	private TextView txtWelcomeText2;
	private TextView txtWelcomeTermAndConditions;
	private Button btnWelcomeContinue;
	private ViewGroup panelSelectLangLabelPlusSelector;

	private GetString getString         	= singletonsHolder.getString;
	private LangManager langManager			= singletonsHolder.langManager;

	private LangSelectorHelper langSelectorHelper;

	public WelcomeMainFragment(SingletonsHolder theSingletonsHolder, ActivityWelcome aparent) {
		super(theSingletonsHolder, R.layout.screen_welcome_main);
		parent = aparent;
	}

	@Override
	protected void createView() {
		super.createView();

	    txtWelcomeText1               = (TextView) findViewById(R.id.txtWelcomeText1);
	    txtWelcomeText2               = (TextView) findViewById(R.id.txtWelcomeText2);
		txtWelcomeTermAndConditions   = (TextView) findViewById(R.id.txtWelcomeTermAndConditions);
		btnWelcomeContinue			  = (Button)   findViewById(R.id.btnWelcomeContinue);
		panelSelectLangLabelPlusSelector = (ViewGroup) findViewById(R.id.panelSelectLangLabelPlusSelector);
		panelLangSelector				= (ViewGroup) findViewById(R.id.panelLangSelector);

		// The selector reports changes through languageChangeListener, which reruns syncUILangs.
		langSelectorHelper = new LangSelectorHelper(ctx, langManager, this);
		langSelectorHelper.setLanguageChangeListener(languageChangeListener);
		panelLangSelector.addView(langSelectorHelper.getView());

		// With fewer than two languages (0 or 1) there is nothing to choose, so the label and the
		// selector are hidden together.
		if (langManager.getLangCount() < 2) {
			panelSelectLangLabelPlusSelector.setVisibility(View.GONE);
		}

		// Only the button gets the listener directly; the terms link reaches the same listener
		// through the span set in syncUILangs.
		btnWelcomeContinue.setOnClickListener(clickListener);
	}

	@Override
	public void showView() {
		super.showView();
		syncUILangs();
	}

	@Override
	public void teardown() {
		super.teardown();
	}

	final private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};

	private void implonClick(View v) {
		// Views are compared by identity against those found in createView.
		if (v == btnWelcomeContinue) {
			parent.onClickMainContinue();
		} else if (v == txtWelcomeTermAndConditions) {
			parent.onClickMainTerms();
		}
	}

	private void syncUILangs() {
	    txtWelcomeText1.setText(getString.getStringByID(R.string.screen_welcome_label1));
	    txtWelcomeText2.setText(getString.getStringByID(R.string.screen_welcome_label2));
		// setText resets the terms label to its plain heading before the link is appended, so
		// repeated calls do not pile up copies of the link.
		txtWelcomeTermAndConditions.setText(getString.getStringByID(R.string.screen_welcome_terms_and_conditions_label));
		btnWelcomeContinue.setText(getString.getStringByID(R.string.screen_welcome_accept_button));

		Spanned txtTermsAndConditions = getString.getStringByID(R.string.screen_welcome_terms_and_conditions);
		SpannableString link=new SpannableString(txtTermsAndConditions);
		// The span covers the whole terms string and calls the shared click listener.
		// SPAN_INCLUSIVE_EXCLUSIVE includes text later inserted at its start but not at its end.
		link.setSpan(new ClickableString(clickListener),
				0, txtTermsAndConditions.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		txtWelcomeTermAndConditions.append("\n");
		txtWelcomeTermAndConditions.append(link);

		// Clickable spans respond to touches only under LinkMovementMethod. It is installed unless
		// one is already set or links are disabled on this view.
		MovementMethod m = txtWelcomeTermAndConditions.getMovementMethod();
		if ((m == null || !(m instanceof LinkMovementMethod)) &&
				txtWelcomeTermAndConditions.getLinksClickable()) {
			txtWelcomeTermAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Runs on every sync, including the first one from showView during the activity's setup.
		parent.onSyncUILangs();
	}

	final private ILanguageChanged languageChangeListener = new ILanguageChanged() {
		@Override
		public void languageChanged() {
			impllanguageChanged();
		}
	};

	private void impllanguageChanged() {
		syncUILangs();
	}


}
