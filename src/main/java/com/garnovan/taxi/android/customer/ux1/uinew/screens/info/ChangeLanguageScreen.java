/*
 * Lets the user pick an app language and see it applied at once, then confirm it with an app
 * restart or abandon it. showView records the language current on entry. Each change reported by
 * LangSelectorHelper reloads the screen texts from resources and enables Save only while the
 * current language differs from that recorded one. Save opens a confirmation dialog, and any
 * answer other than back restarts the app. Back first reverts to the recorded language and then
 * returns to the menu state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.languages.ILanguageChanged;
import com.garnovan.taxi.android.customer.ux1.uinew.languages.LangSelectorHelper;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.lang.LangManager;
import com.garnovan.taxi.customer.lib.DialogType;

public class ChangeLanguageScreen extends AbstractUXScreen
{
	private LangSelectorHelper langSelectorHelper;
	private LangManager langManager;

	private ViewGroup panelLangSelector;
	private Button buttonSave;

	/**
	 * Set in showView; syncUILangs and doOnBack call equals on it, so showView must have run
	 * before either is used.
	 */
	private String initialSelectedLanguage;

	private IDialogManager dialogManager;

	public ChangeLanguageScreen(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.menu_my_profile_change_language_fragment);

		dialogManager = theSingletonsHolder.dialogManager;
		langManager = theSingletonsHolder.langManager;
	}

	@Override
	protected void createView()
	{
		super.createView();

		panelLangSelector = (ViewGroup) findViewById(R.id.panelLangSelector);

		// The helper is given this screen and reports each selection through
		// languageChangeListener, which keeps the texts and the Save button in step.
		langSelectorHelper = new LangSelectorHelper(ctx, langManager, this);
		langSelectorHelper.setLanguageChangeListener(languageChangeListener);
		panelLangSelector.addView(langSelectorHelper.getView());

		buttonSave = (Button) view
				.findViewById(R.id.btnMenuMyProfileChangeLanguageSave);
		buttonSave.setOnClickListener(clickListener);
		// Starts disabled because on entry the selected language equals the recorded one.
		buttonSave.setEnabled(false);

		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
	}

	private ILanguageChanged languageChangeListener = new ILanguageChanged()
	{
		public void languageChanged()
		{
			impllanguageChanged();
		}
	};

	private void impllanguageChanged()
	{
		syncUILangs();
	}

	@Override
	public void showView()
	{
		super.showView();

		initialSelectedLanguage = langManager.getLangIsoCode();

		syncUILangs();
	}

	/**
	 * Texts are set again from resource ids, so they are looked up in whatever language is now
	 * current; after a switch the header shows in the new language without leaving the screen.
	 */
	private void syncUILangs()
	{
		((TextView) view.findViewById(R.id.txtMenuMyProfileChangeLanguageHeader))
				.setText(R.string.menu_my_profile_change_language_header);
		((TextView) view.findViewById(R.id.txtMenuMyProfileChangeLanguageMessage))
				.setText(R.string.menu_my_profile_change_language_message);
		((Button) view.findViewById(R.id.btnMenuMyProfileChangeLanguageSave))
				.setText(R.string.menu_my_profile_change_language_button_save);
		((Button) view.findViewById(R.id.buttonBack))
				.setText(R.string.screen_trip_reports_last_10_back);

		buttonSave.setEnabled(!initialSelectedLanguage.equals(langManager.getLangIsoCode()));
	}

	private IDialogActionListener dialogButtonsListener = new IDialogActionListener()
	{
		public void onDialogAction(
				com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener.ActionType action,
				Object... data)
		{
			implDialogAction(action);
		}
	};

	private void implDialogAction(
			com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener.ActionType action)
	{
		// Every dialog action except ACTION_BACK restarts the app so the new language takes effect
		// everywhere; ACTION_BACK leaves the screen open with the language still changed.
		if (action != IDialogActionListener.ActionType.ACTION_BACK)
		{
			U.restartApp(ctx, "change lang - restart");
		}
	}

	private void showDialogChangeLanguageConfirm()
	{
		dialogManager.showDialog(dialogButtonsListener, DialogType.SYSTEM_CHANGE_LANG);
	}

	private void implonClick(View v)
	{
		if (v.getId() == R.id.buttonBack)
		{
			doOnBack();
		}
		else
		{
			if (v.getId() == R.id.btnMenuMyProfileChangeLanguageSave)
			{
				showDialogChangeLanguageConfirm();
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			implonClick(v);
		}
	};

	@Override
	public void onHardwareBackKey()
	{
		doOnBack();
	}

	private void doOnBack()
	{
		// revert language if neccessary
		if (!initialSelectedLanguage.equals(langManager.getLangIsoCode()))
		{
			langSelectorHelper.doSelectLanguage(initialSelectedLanguage);
			syncUILangs();
		}

		U.goToVisualState("ZZ_UI_STATE_MENU");
	}
}
