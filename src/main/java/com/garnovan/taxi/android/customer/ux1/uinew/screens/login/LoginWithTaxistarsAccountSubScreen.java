/*
 * Login sub-screen where the user enters a username and password, with extra buttons for
 * registration, password reset and going back. One shared click listener dispatches by comparing
 * the clicked view with each button field, so createView must run before any click arrives. Login,
 * the registration check and password reset are each handed to the tasks helper with a progress
 * message id and a callback field. Each callback sends errors to the dialog manager and sends
 * success on to the next visual state or a confirmation dialog. Back actions, from the on-screen
 * button or the hardware key, are forwarded to the owning login screen.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.login;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.easytaxi.services.mappmodel.ResponseBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionControlListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener.ActionType;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.LocalLoginSummary;
import com.garnovan.taxi.android.customer.ux1.model.LocalRegistrationSummary;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

public class LoginWithTaxistarsAccountSubScreen extends AbstractUXScreen
{
	/**
	 * Owning login screen that receives back presses; if it is null, back does nothing here.
	 */
	private LoginScreen listener;

	private Button btnLogin;
	private Button btnRegistration;
	private Button btnBack;
	private Button btnResetPassword;

	private EditText editTextUsername;
	private EditText editTextPassword;

	/**
	 * Loaded in createView and played on both input fields whenever a login attempt finds either
	 * field empty.
	 */
	private Animation shake;

	/**
	 * One listener is shared by all four buttons, and implonClick tells them apart by reference.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			implonClick(v);
		}
	};

	/**
	 * Instance initializers run after the super constructor returns, so these read the holder
	 * field as the superclass constructor left it.
	 */
	private ITasksHelper tasksHelper = singletonsHolder.tasksHelper;
	private IDialogManager dialogManager = singletonsHolder.dialogManager;

	public LoginWithTaxistarsAccountSubScreen(SingletonsHolder singletonsHolder, LoginScreen loginScreen)
	{
		super(singletonsHolder, R.layout.screen_login_sign_in);
		this.listener = loginScreen;
		
	}

	@Override
	protected void createView()
	{
		super.createView();
		this.btnLogin = (Button) this.view.findViewById(R.id.btnLogin);
		this.btnRegistration = (Button) this.view.findViewById(R.id.btnLoginRegister);
		this.btnResetPassword= (Button) this.view.findViewById(R.id.btnLoginResetPassword);
		this.editTextUsername = (EditText) this.view.findViewById(R.id.edtLoginUsernameValue);
		this.editTextPassword = (EditText) this.view.findViewById(R.id.edtLoginPasswordValue);
		this.shake = AnimationUtils.loadAnimation(ctx, RR.anim.anim_shake);
		this.btnBack = (Button) this.view.findViewById(R.id.btnBack);

		// The label is parsed as HTML and then underlined through the paint flag, so the button
		// reads like a link.
		btnResetPassword.setText(Html.fromHtml(ctx.getString( R.string.screen_login_reset_password)));
		btnResetPassword.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		
		this.btnLogin.setOnClickListener(this.clickListener);
		this.btnRegistration.setOnClickListener(this.clickListener);
		this.btnBack.setOnClickListener(this.clickListener);
		this.btnResetPassword.setOnClickListener(this.clickListener);

	}

	@Override
	public void showView()
	{
		super.showView();

		// Both fields are cleared on every show so a previous visit's input does not persist; the
		// dev flag may then refill them.
		editTextUsername.setText("");
		editTextPassword.setText("");
		
		if (DevConstants.autoFillLogonInfo)
		{
			editTextUsername.setText(DevConstants.devUserName);
			editTextPassword.setText(DevConstants.devPassword);
		}
		
		editTextUsername.requestFocus();
		
	}

	/**
	 * Compares v by reference with the button fields; a view that matches none of them is ignored.
	 */
	private void implonClick(View v)
	{

		if (v == this.btnLogin)
		{
			onLoginButtonClick();
		}
		else if (v == this.btnRegistration)
		{
			// Registration starts by asking the server about status for this build's distributor
			// code; the callback then decides whether the register screen opens.
			String distributorCode = ctx.getResources().getString(R.string.distributor_code);
			int progressMessageId = RR.string.progress_dialog_check_registration_status;
			tasksHelper.check_registration_status(distributorCode, progressMessageId, check_registration_status_taskCallback);
		}
		else if (v == this.btnBack)
		{
			this.doOnBack();
			
		}
		else if (v == this.btnResetPassword)
		{
			showResetPasswordDialog();
		}

	}
	
	private IFinishTaskCallbackX<LocalLoginSummary> do_login_taskCallback = new IFinishTaskCallbackX<LocalLoginSummary>()
	{
		@Override
		public void onTaskComplete(Object taskId, boolean isError, Throwable x, LocalLoginSummary value)
		{
			do_login_implonTaskComplete(isError, x, value);
		}
	};
	
	/**
	 * Both inputs are trimmed, so whitespace-only entries count as empty. The username is checked
	 * first: if both are empty, focus goes to the username; if only the password is blank, focus
	 * goes to the password. In either case both fields shake and no request is sent.
	 */
	private void onLoginButtonClick()
	{
		final String userName = editTextUsername.getText().toString().trim();
		final String password = editTextPassword.getText().toString().trim();

		if (userName.equals(""))
		{
			editTextUsername.startAnimation(shake);
			editTextPassword.startAnimation(shake);
			// Clearing the text also removes any whitespace the trimmed check ignored.
			editTextUsername.setText("");
			editTextUsername.requestFocus();
		}
		else if (password.equals(""))
		{
			editTextUsername.startAnimation(shake);
			editTextPassword.startAnimation(shake);
			editTextPassword.setText("");
			editTextPassword.requestFocus();
		}
		else
		{
			int progressMessageId = RR.string.progress_dialog_logon;
			// The literal "account" is passed as the login kind, and the result comes back through
			// do_login_taskCallback.
			tasksHelper.do_login("account", userName, password, progressMessageId, this.do_login_taskCallback);
			
		}

	}
	
	private void do_login_implonTaskComplete(boolean isError, Throwable x, LocalLoginSummary value)
	{
		if(isError)
		{
			do_login_implonTaskCallbackError(x);
		}
		else
		{
			do_login_implonTaskCallbackComplete(value);
		}
	}
	
	/**
	 * Only service failures carry a response code. Code 921 shows a plain dialog, and code 922
	 * shows one whose listener restarts the app. Any other code, or any other exception type,
	 * falls back to the standard error dialog.
	 */
	private void do_login_implonTaskCallbackError(Throwable x)
	{
		if (x instanceof EasyTaxiServiceRequestFailed)
		{
			EasyTaxiServiceRequestFailed xx = (EasyTaxiServiceRequestFailed) x;

			if (xx.getResponseCode() == 921)
			{
				dialogManager.showDialog(null, DialogType.ERROR_CANNOT_UPGRADE_ANCIENT_MODULES_OK, xx.getResponseCode());

			}
			else if (xx.getResponseCode() == 922)
			{
				dialogManager.showDialog(this.dialogActionListener_restart, DialogType.INFO_REQUIRE_RESTART_AFTER_UPGRADE, xx.getResponseCode());
			}
			else
			{
				dialogManager.showStandardErrorDialog(x);
			}
		}
		else
		{
			dialogManager.showStandardErrorDialog(x);
		}
	}
	
	private void do_login_implonTaskCallbackComplete(LocalLoginSummary value)
	{
		// When the dev upgrade flag is set, a successful login is overridden by an upgrade dialog
		// whose listener exits the app.
		if (DevConstants.tmpDetectedNeedUpgrade)
		{
			dialogManager.showDialog(this.dialogActionListener_upgrade_exit, DialogType.COMMON_NEED_UPGRADE);
		}
		else
		{
			// A successful login must include an initial state id; without one the callback throws
			// instead of moving on.
			if(value.appInitialStateId == null)
			{
				throw new RuntimeException("(value.appInitialStateId == null)");
			}
			else
			{
				tasksHelper.processInitialStateAfterLogin(value.appInitialStateId);
			}
			
		}
	}
	
	/**
	 * The chosen action is not inspected, so any action on this dialog exits the app.
	 */
	private IDialogActionListener dialogActionListener_upgrade_exit = new IDialogActionListener()
	{
		@Override
		public void onDialogAction(ActionType action, Object... data)
		{
			implonDialogDone_upgrade_exit(action);
		}
	};
	
	/**
	 * Any action on the restart dialog, whatever its type, restarts the app.
	 */
	private IDialogActionListener dialogActionListener_restart = new IDialogActionListener()
	{
		@Override
		public void onDialogAction(ActionType action, Object... data)
		{
			implonDialogDone_restart(action);
		}
	};
	
	private void showResetPasswordDialog()
	{
		dialogManager.showDialog(dialogActionControlListener, DialogType.RESET_PASS_ENTER_EMAIL);
		
		// A Handler created without a looper binds to the calling thread's looper, so the keyboard
		// toggle runs on a later pass of that loop, after showDialog has returned.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
		        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

		        imm.toggleSoftInput(0, 1);
		        
			}
		});
		
	}
	
	/**
	 * Besides receiving the final action, this listener answers canSubmitDialogAction, which
	 * returns false while the entered email is empty.
	 */
	private IDialogActionControlListener dialogActionControlListener = new IDialogActionControlListener()
	{
		@Override
		public void onDialogAction(ActionType action, Object... data)
		{
			implonDialogDone(action, data);
		}

		@Override
		public boolean canSubmitDialogAction(Object... data)
		{
			return implcanSubmitDialogAction(data);
		}
	};
	
	/**
	 * Every action other than back counts as a submit. data[0] holds the entered email, and an
	 * empty value sends no request.
	 */
	private void implonDialogDone(ActionType action, Object... data)
	{
		if(action != ActionType.ACTION_BACK)
		{
			String email = "" + data[0];

			if(! email.equals(""))
			{	
				int progressMessageId = RR.string.progress_dialog_reset_password;
				tasksHelper.reset_password(email, progressMessageId, this.reset_pass_taskCallback);
			}
		}
	}
	
	
	
	private boolean implcanSubmitDialogAction(Object... data)
	{
		String email = (String) data[0];
		if(email.equals(""))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	
	
	/**
	 * The reset result only drives dialogs: the standard error dialog on failure and a success
	 * dialog otherwise; the returned value is never read.
	 */
	IFinishTaskCallback<Object> reset_pass_taskCallback = new IFinishTaskCallback<Object>()
	{

		@Override
		public void onError(Object taskId, Throwable x)
		{
			reset_pass_implonTaskCallbackError(x);
		}

		@Override
		public void onComplete(Object taskId, Object value)
		{
			reset_pass_implonTaskCallbackComplete(value);
		}
	};
	
	private void reset_pass_implonTaskCallbackError(Throwable x)
	{
		dialogManager.showStandardErrorDialog(x);
	}
	
	private void reset_pass_implonTaskCallbackComplete(Object value)
	{
		dialogManager.showDialog(null, DialogType.RESET_PASS_SUCCESSFUL);
	}
	

	
	
	IFinishTaskCallback<LocalRegistrationSummary> check_registration_status_taskCallback = new IFinishTaskCallback<LocalRegistrationSummary>()
	{

		@Override
		public void onError(Object taskId, Throwable x)
		{
			check_registration_status_implonTaskCallbackError(x);
		}

		@Override
		public void onComplete(Object taskId, LocalRegistrationSummary value)
		{
			check_registration_status_implonTaskCallbackComplete(value);
		}
	};
	
	private void check_registration_status_implonTaskCallbackError(Throwable x)
	{
		dialogManager.showStandardErrorDialog(x);
	}
	
	/**
	 * Registration may continue only when a response exists and its getReasonEx value is exactly
	 * "OK". If the response is missing, res stays null and is passed on to the reason-dialog
	 * helper.
	 */
	private void check_registration_status_implonTaskCallbackComplete(LocalRegistrationSummary value)
	{
		ResponseBean r = value.response;

		String res = null;
		
		if(r != null)
		{
			res = r.getReasonEx();// es un segundo campo, si este es OK => puedo merge la inregistrare in continuare... altfel mostrez eroarea respectiva
		}
		
		if("OK".equals(res))
		{
			/**
			 * go to Register Screen
			 */
			U.goToVisualState("ZZ_UI_STATE_REGISTER");
		}
		else
		{
			/**
			 * show error message
			 */
			
			U.showDialogForRegistrationReason(res, dialogManager, null);
		}
	}
	
	
	private void implonDialogDone_upgrade_exit(ActionType action)
	{
		U.exit(0, "login - upgrade exit2");
	}
	
	private void implonDialogDone_restart(ActionType action)
	{
		U.restartApp(ctx, "login - ex_module upgrade2");
	}

	/**
	 * The hardware back key behaves the same as the on-screen back button.
	 */
	@Override
	public void onHardwareBackKey()
	{
		this.doOnBack();
		
	}
	
	private void doOnBack()
	{
		if(this.listener != null)
			this.listener.emailSignUpBackPressed();
	}

}
