/*
 * Builds the help/about screen. createView fills in the app version and a help message with the
 * support e-mail inserted, hides the Twitter button when the twitter_enabled flag is false, and
 * wires all four buttons to one shared listener. implonClick picks an action by view id: a phone
 * call, the Facebook or Twitter link, or a return to the menu state. The hardware back key takes
 * the same back path.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class AboutAppScreen extends AbstractUXScreen
{
	private GetString getString;

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			implonClick(v);
		}

	};

	public AboutAppScreen(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.menu_my_profile_help_fragment);

		getString = theSingletonsHolder.getString;
	}

	@Override
	protected void createView()
	{
		super.createView();

		// The Twitter button is only hidden, not removed, so it still gets the click listener
		// below, but it can't be tapped while GONE.
		if (!ctx.getResources().getBoolean(R.bool.twitter_enabled))
		{
			view.findViewById(R.id.btnMenuMyProfileHelpTwitter).setVisibility(View.GONE);
		}

		// support e-mail
		String support_email = ctx.getResources().getString(R.string.support_email);

		// get message text from resources file
		String rawtextHelp = singletonsHolder.activityContext.getResources().getString(
				R.string.menu_my_profile_help_message_label);

		// put support e-mail in text
		String textHelp = String.format(rawtextHelp, support_email);

		// App Version
		((TextView) view.findViewById(R.id.txtMenuMyProfileHelpAppVersion)).setText(TaxiCustomerApplication
				.getAppVersionName());

		// Info Label
		((TextView) view.findViewById(R.id.txtMenuMyProfileHelpMessage)).setText(textHelp);

		// buttons
		view.findViewById(R.id.btnMenuMyProfileHelpPhone).setOnClickListener(clickListener);
		view.findViewById(R.id.btnMenuMyProfileHelpFacebook).setOnClickListener(clickListener);
		view.findViewById(R.id.btnMenuMyProfileHelpTwitter).setOnClickListener(clickListener);

		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
	}

	private void implonClick(View v)
	{
		// Ids are compared in turn, and a click from any other view matches none of them and does
		// nothing.
		if (v.getId() == R.id.btnMenuMyProfileHelpPhone)
		{
			doCallNumber();
		}
		else if (v.getId() == R.id.btnMenuMyProfileHelpFacebook)
		{
			doOpenFacebookPage();
		}
		else if (v.getId() == R.id.btnMenuMyProfileHelpTwitter)
		{
			doOpenTwitterPage();
		}
		else if (v.getId() == R.id.buttonBack)
		{
			doOnBack();
		}
	}

	@Override
	public void onHardwareBackKey()
	{
		doOnBack();
	}

	private void doOnBack()
	{
		U.goToVisualState("ZZ_UI_STATE_MENU");
	}

	private void doCallNumber()
	{
		try
		{
			// prepare call intent
			Intent intent = new Intent(Intent.ACTION_CALL);
			// The number comes from resources with a "tel:" scheme in front, e.g. a resource of
			// 5551234 gives the URI tel:5551234, and ACTION_CALL dials it without showing the
			// dialer first.
			intent.setData(Uri.parse("tel:" + ctx.getResources().getString(R.string.call_center_number)));

			// call
			ctx.startActivity(intent);
		}
		catch (Throwable x)
		{
			// Any failure to start the call, such as a missing call permission or no activity to
			// handle it, is logged and swallowed, so the screen stays as it was.
			L.warn("x in AboutAppScreen.doCallNumber", x);
		}
	}

	private void doOpenFacebookPage()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The link resource is parsed as it stands, so it must already be a full URI for an
			// app to open it, and a failure ends in the catch below.
			intent.setData(Uri.parse(ctx.getResources().getString(R.string.facebook_link)));
			ctx.startActivity(intent);
		}
		catch (Throwable x)
		{
			L.warn("x in AboutAppScreen.doOpenFacebookPage", x);
		}
	}

	private void doOpenTwitterPage()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ctx.getResources().getString(R.string.twitter_link)));
			ctx.startActivity(intent);
		}
		catch (Throwable x)
		{
			L.warn("x in AboutAppScreen.doOpenTwitterPage", x);
		}
	}
}
