/*
 * Builds the language selector view and keeps it in step with the current language held by
 * LangManager. The checkbox panel is shown when three things hold: exactly two languages are
 * supported and one is English, the layout has the panel, and the dev flag is off. A checked box
 * means English and an unchecked box means the other language. Otherwise a text button opens
 * LangPopupSelectorHelper's list. Both paths end in doSelectLanguage, which stores the code,
 * refreshes the widgets and notifies the listener. detectLangs must run before syncUI because
 * syncUI reads isCheckDisplayed.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.languages;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.lib.lang.LangManager;
import com.garnovan.taxi.android.lib.lang.LanguageBean;

import java.util.List;

public class LangSelectorHelper {

	private Context ctx;
	private LangManager langManager;
	private View view;
	private LangPopupSelectorHelper langPopupSelectorHelper;

	private TextView textViewOldLangSelector;
	private ViewGroup panelCheckLangSelect;
	private TextView textFieldLangEnglish;
	private TextView textFieldLangNative;
	private CheckBox checkLangSelect;

	private ILanguageChanged listener;

	/**
	 * Decided once, in detectLangs.
	 */
	private boolean isCheckDisplayed;

	/**
	 * Code of the second language in a two-language setup; it stays null otherwise, which keeps
	 * the checkbox path off.
	 */
	private String nonEnglishLangISO;
	private String nonEnglishLangName;

	public LangSelectorHelper(Context ctx, LangManager langManager,
			Object someUnusedKeptForCompatibility) {

		this.ctx = ctx;
		this.langManager = langManager;

		langPopupSelectorHelper = new LangPopupSelectorHelper(this.ctx,
				this.langManager);

		view = LayoutInflater.from(this.ctx).inflate(
				R.layout.lang_selector_helper, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		textViewOldLangSelector = (TextView) view
				.findViewById(R.id.textViewOldLangSelector);
		textViewOldLangSelector.setOnClickListener(onClickListener);
		panelCheckLangSelect = (ViewGroup) view.findViewById(R.id.panelCheckLangSelect);
		textFieldLangEnglish = (TextView) view.findViewById(R.id.textFieldLangEnglish);
		textFieldLangNative = (TextView) view.findViewById(R.id.textFieldLangNative);
		checkLangSelect = (CheckBox) view.findViewById(R.id.checkLangSelect);

		langPopupSelectorHelper.setLanguageChangeListener(this);

		detectLangs();

		syncUI();

		// Set after the first syncUI, whose check of the box for the current language is no choice.
		if (isCheckDisplayed) {
			checkLangSelect.setOnCheckedChangeListener(onCheckedChangeListener);
			textFieldLangEnglish.setOnTouchListener(onTouchListener);
			textFieldLangNative.setOnTouchListener(onTouchListener);
		}
	}

	public void setLanguageChangeListener(ILanguageChanged l) {
		listener = l;
	}

	public View getView() {
		return view;
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LangSelectorHelper.this.implonClick(v);
		}

	};

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			LangSelectorHelper.this.implonCheckedChanged(buttonView, isChecked);
		}

	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return LangSelectorHelper.this.implmaponTouch(v, event);
		}

	};

	/**
	 * Toggles the popup. A tap while it is showing closes it; otherwise it opens centered, shifted
	 * horizontally by the button's left edge.
	 */
	private void implonClick(View v) {
		if (v == textViewOldLangSelector) {

			PopupWindow popUp = langPopupSelectorHelper.getLanguagePopUp();

			if (popUp != null) {
				if (popUp.isShowing()) {
					popUp.dismiss();
				} else {

					popUp.showAtLocation(v, Gravity.CENTER, v.getLeft(), 0);

				}
			}

		}
	}

	/**
	 * Entry point for the popup: the chosen bean's ISO code goes down the same path as the
	 * checkbox.
	 */
	void languageChanged(LanguageBean lng) {
		doSelectLanguage(lng.getIso_code());
	}

	private void syncUI() {

		// Sync the language button with selected language
		String langIsoCode = langManager.getLangIsoCode();

		LanguageBean selectedLanguage = langManager
				.getLangForIsoCode(langIsoCode);
		textViewOldLangSelector.setText(selectedLanguage.getLanguage());

		// Each setChecked call is guarded because, once the listener is attached, a real change
		// re-enters doSelectLanguage through implonCheckedChanged. In that nested call the box
		// already matches, so no further change fires.
		if (isCheckDisplayed) {
			String lang = langManager.getLangIsoCode();
			if ("en".equals(lang)) {
				if (!checkLangSelect.isChecked()) {
					checkLangSelect.setChecked(true);
				}
				textFieldLangNative.setSelected(false);
				textFieldLangEnglish.setSelected(true);
			} else {
				if (checkLangSelect.isChecked()) {
					checkLangSelect.setChecked(false);
				}
				textFieldLangNative.setSelected(true);
				textFieldLangEnglish.setSelected(false);
			}
		}

	}

	public void implonCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// for EN it is checked
		final String lang = (!isChecked) ? nonEnglishLangISO : "en";
		// With codes en and X, unchecking selects X. nonEnglishLangISO cannot be null here, since
		// this listener is attached only when isCheckDisplayed is true.
		doSelectLanguage(lang);

	}
	
	/**
	 * The code is stored first so that syncUI reads the new value, and the listener runs last,
	 * after the widgets are refreshed.
	 */
	public void doSelectLanguage(String lang){
		
		langManager.setLangIsoCode(lang);
		syncUI();

		if (listener != null) {
			listener.languageChanged();
		}
	}

	/**
	 * Touching a label moves the box toward that label's language, which fires the check listener.
	 * The guards skip setChecked when the box already matches, since touch events repeat during a
	 * gesture. Returning false leaves the event to the view's normal handling.
	 */
	public boolean implmaponTouch(View v, MotionEvent event) {
		if (v == textFieldLangEnglish) {
			if (!checkLangSelect.isChecked()) {
				checkLangSelect.setChecked(true);
			}
		} else if (v == textFieldLangNative) {
			if (checkLangSelect.isChecked()) {
				checkLangSelect.setChecked(false);
			}
		}
		return false;
	}

	private void detectLangs() {
		List<LanguageBean> langs = langManager.getSupportedLanguages();

		// The checkbox form needs exactly two languages, one of them with code en. With any other
		// count, or with two non-English codes, nothing is stored.
		if (langs.size() == 2) {
			String langEn = null;
			String langOtherISO = null;
			String langOtherName = null;
			for (int i = 0; i < langs.size(); i++) {
				LanguageBean lb = langs.get(i);

				if ("en".equals(lb.getIso_code())) {
					langEn = lb.getIso_code();
				} else {
					langOtherISO = lb.getIso_code();
					langOtherName = lb.getLanguage();
				}
			}
			if (langEn != null && langOtherISO != null) {
				this.nonEnglishLangISO = langOtherISO;
				this.nonEnglishLangName = langOtherName;
			}
		}

		isCheckDisplayed = ((panelCheckLangSelect != null)
				&& !DevConstants.disableNewLangSelector && nonEnglishLangISO != null);

		// The native label takes the other language's name; the English label keeps its layout
		// text.
		if (isCheckDisplayed) {
			textViewOldLangSelector.setVisibility(View.GONE);
			panelCheckLangSelect.setVisibility(View.VISIBLE);
			textFieldLangNative.setText(nonEnglishLangName);

		} else {
			textViewOldLangSelector.setVisibility(View.VISIBLE);
			// The layout may lack the panel, so it is null-checked before hiding.
			if (panelCheckLangSelect != null) {
				panelCheckLangSelect.setVisibility(View.GONE);
			}
		}

	}

}
