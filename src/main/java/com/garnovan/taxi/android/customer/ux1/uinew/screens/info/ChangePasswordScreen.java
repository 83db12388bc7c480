/*
 * Checks a password change locally and then hands it to the tasks helper. On Confirm,
 * doUpdatePassword compares the trimmed old-password field with the password stored in
 * preferences. It then requires the new password to be at least three characters long and both new
 * fields to match, and it stops at the first failed check with a toast. Only when all checks pass
 * is change_password started, and its callback reports success or failure as a toast. Any edit in
 * the three fields hides the error label.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.preferences.CustomerUXPreferences;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class ChangePasswordScreen extends AbstractUXScreen
{
	private ITasksHelper tasksHelper;
	private CustomerUXPreferences preferencies;

	private EditText edtOldPassword;
	private EditText edtNewPassword;
	private EditText edtNewPasswordConfirm;
	private TextView errMessage;

	/**
	 * Created with the screen, so its posted runnables run on the thread that built the screen,
	 * after the current click has been handled.
	 */
	private Handler mHandler = new Handler();

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			implonClick(v);
		}

	};

	private TextWatcher textChanged = new TextWatcher()
	{

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			errMessage.setVisibility(View.GONE);
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void afterTextChanged(Editable s)
		{
		}

	};

	public ChangePasswordScreen(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.menu_my_profile_change_password_fragment);

		this.preferencies = singletonsHolder.uxpreferences;

		this.tasksHelper = singletonsHolder.tasksHelper;

	}

	@Override
	protected void createView()
	{
		super.createView();

		edtOldPassword = (EditText) view.findViewById(R.id.edtMenuMyProfileChangePasswordOld);
		edtNewPassword = (EditText) view.findViewById(R.id.edtMenuMyProfileChangePasswordNew);
		edtNewPasswordConfirm = (EditText) view
				.findViewById(R.id.edtMenuMyProfileChangePasswordNewConfirm);

		errMessage = (TextView) view
				.findViewById(R.id.txtMenuMyProfileChangePasswordErrorMessage);

		edtOldPassword.addTextChangedListener(textChanged);
		edtNewPassword.addTextChangedListener(textChanged);
		edtNewPasswordConfirm.addTextChangedListener(textChanged);

		view.findViewById(R.id.btnMenuMyProfileChangePasswordBack).setOnClickListener(clickListener);
		view.findViewById(R.id.btnMenuMyProfileChangePasswordConfirm).setOnClickListener(
				clickListener);
	}

	@Override
	public void refresh()
	{
		super.refresh();
	}

	private void implonClick(View v)
	{
		if (v.getId() == R.id.btnMenuMyProfileChangePasswordBack)
		{
			doOnBack();
		}
		else
		{
			if (v.getId() == R.id.btnMenuMyProfileChangePasswordConfirm)
			{
				doUpdatePassword();
			}
		}
	}

	private void doUpdatePassword()
	{
		String savedPass = preferencies.getCustomerPassword();
		// All three inputs are trimmed, so leading or trailing spaces never count toward a match
		// or toward the length check.
		String oldPass = edtOldPassword.getText().toString().trim();
		String newPass1 = edtNewPassword.getText().toString().trim();
		String newPass2 = edtNewPasswordConfirm.getText().toString().trim();

		// The stored password is compared with the typed one character for character; on a
		// mismatch only the old field is cleared and focus goes back to it.
		if (!savedPass.equals(oldPass))
		{
			edtOldPassword.setText("");
			// Focus is requested in a posted runnable, so it happens after the current click
			// handling rather than during it.
			mHandler.post(new Runnable()
			{
				public void run()
				{
					edtOldPassword.requestFocus();
				}
			});
			showToastMessage(R.string.menu_my_profile_change_password_error_wrong_password);
			return;
		}

		// Length is measured after trimming, e.g. " ab " becomes "ab" with length 2 and is
		// rejected, while "abc" passes.
		if (newPass1.length() < 3)
		{
			showToastMessage(R.string.menu_my_profile_change_password_error_new_password_short);
			return;
		}

		if (!newPass1.equals(newPass2))
		{
			// Clearing both new fields fires textChanged, which hides the error label before the
			// toast is shown.
			mHandler.post(new Runnable()
			{
				public void run()
				{
					edtNewPassword.setText("");
					edtNewPasswordConfirm.setText("");
					edtNewPassword.requestFocus();
					showToastMessage(R.string.menu_my_profile_change_password_error_new_password);
				}
			});
			return;
		}

		int progressMessageId = RR.string.progress_dialog_change_password;

		// The progress message id is passed with the request, and the outcome arrives only through
		// change_password_taskCallback.
		tasksHelper.change_password(newPass1, progressMessageId, change_password_taskCallback);
	}

	// task callbacks
	IFinishTaskCallback<Object> change_password_taskCallback = new IFinishTaskCallback<Object>()
	{
		public void onError(Object taskId, Throwable x)
		{
			change_password_implonTaskCallbackError(x);
		}

		public void onComplete(Object taskId, Object value)
		{
			change_password_implonTaskCallbackComplete(value);
		}
	};

	private void change_password_implonTaskCallbackError(Throwable x)
	{
		showToastMessage(R.string.menu_my_profile_change_password_error);
	}

	private void change_password_implonTaskCallbackComplete(Object value)
	{
		showToastMessage(R.string.menu_my_profile_change_password_succesfull);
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
}
