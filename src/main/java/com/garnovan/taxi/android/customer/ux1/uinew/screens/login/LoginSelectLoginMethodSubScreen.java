/*
 * Runs the login-method selector: the email button hands off to LoginScreen, and the Google and
 * Facebook buttons start a social login. Facebook login, and Google consent after a recoverable
 * auth error, run in a proxy activity. That activity's result is stored in the model as an
 * external delayed request and picked up here on show or when notified, then becomes either a
 * login task or a cancel dialog. Each successful path ends in on_do_login, whose task callback
 * chooses between error, upgrade, email-mismatch, consent and registration dialogs or the
 * post-login state. A dev-only spinner chooses the logon server.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.login;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.Constants;
import com.garnovan.taxi.android.customer.ux1.ExternalDelayedRequestProcessor;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.ExternalDelayedRequest;
import com.garnovan.taxi.android.customer.ux1.model.LocalLoginSummary;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.PopupGoogleAccountsAdapter;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;
import com.garnovan.taxi.customer.lib.DialogType;

import java.util.ArrayList;

public class LoginSelectLoginMethodSubScreen extends AbstractUXScreen implements ExternalDelayedRequestProcessor {

    /**
     * One monitor shared by all instances; it guards the check-and-set of each instance's
     * isInsidedoGoogleLogin flag.
     */
    private static Object isInsidedoGoogleLoginLock = new Object();

	private LoginScreen listener;

	private Button btnEmailSignUp;
	private ImageButton btnFacebookSignup;
	private ImageButton btnGoogleSignup;

	/**
	 * True from the start of a proxy activity until its result is handled or the login task
	 * starts; while it is set, social button presses only log a warning and set
	 * flushLogsOnActivityExit.
	 */
	private boolean isSocialActivityInProgress;

	private boolean isInsidedoGoogleLogin;
	/**
	 * Chooses the Google or Facebook text for the progress dialog, and the dialog type in
	 * on_cancel_login.
	 */
	private boolean isLoginFromGoogle;
	private boolean flushLogsOnActivityExit;

	/**
	 * Kept from the login result so that the mismatch dialog's listener, which receives no values,
	 * can log them and retry with them.
	 */
	private String saved_googleSelectedEmail;
	private String saved_googleRealEmail;
    private PopupGoogleAccountsAdapter adapter;
    
	private View panelServerSelector;
	private Spinner spinnerServerSelector;
	private SpinnerLoginServerAdapter spinnerAdapter;
	
	// helpers/singletons
	private ITasksHelper tasksHelper = singletonsHolder.tasksHelper;
	private IDialogManager dialogManager = singletonsHolder.dialogManager;

	public LoginSelectLoginMethodSubScreen(SingletonsHolder theSingletonsHolder, LoginScreen alistener) {
		super(theSingletonsHolder, R.layout.screen_login_select);
		this.listener = alistener;
	}
	
	@Override
	protected void createView() {
		super.createView();
		
		btnFacebookSignup = (ImageButton) view.findViewById(R.id.btnFacebookSignup);
		btnGoogleSignup = (ImageButton) view.findViewById(R.id.btnGoogleSignup);
		btnEmailSignUp = (Button) view.findViewById(R.id.btnEmailSignUp);

		btnFacebookSignup.setOnClickListener(clickListener);
		btnGoogleSignup.setOnClickListener(clickListener);
		btnEmailSignUp.setOnClickListener(clickListener);

		this.panelServerSelector = findViewById(R.id.panelServerSelector);
		this.spinnerServerSelector = (Spinner) findViewById(R.id.spinnerServerSelector);

		this.spinnerAdapter = new SpinnerLoginServerAdapter(ctx, model);
		this.spinnerServerSelector.setAdapter(this.spinnerAdapter);
		this.spinnerServerSelector.setOnItemSelectedListener(onItemSelectedListener);

		if (DevConstants.enableLogonServerSelector) {
			panelServerSelector.setVisibility(View.VISIBLE);
		} else {
			panelServerSelector.setVisibility(View.GONE);
		}
		
		// Order matters: first select the spinner entry that matches the saved server, then write
		// that selection back. This keeps the preference and DevConstants.env_server_name in step,
		// even when no entry matched and index 0 was used.
		configureComboFromEnv();
		configureEnvFromCombo();
	}

	@Override
	public void showView() {
		super.showView();
		
		// Results that arrived while this screen was hidden are processed here; true marks the
		// call as coming from show in the proxy log.
		onNewExternalDelayedRequest(true);
	}

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            implonClick(v);
        }
    };

	private void implonClick(View v) {
		if (v == btnEmailSignUp) {
            if (listener != null) {
                listener.emailSignUpPressed();
            }
		} else if (v == btnGoogleSignup) {
            onGoogleButtonClick();
		} else if (v == btnFacebookSignup) {
			onFacebookButtonClick();
		}
	}
	
	public void onGoogleButtonClick() {
		// A second tap during a proxy activity is ignored; the flag only makes the exit path log
		// one warning.
		if (isSocialActivityInProgress) {
			L.warn("(isSocialActivityInProgress) in onGoogleButtonClick");
			flushLogsOnActivityExit = true;
		} else {
			isLoginFromGoogle = true;
			
			doGoogleLogin();
		}
	}
	
	private void doGoogleLogin() {
		
		// this is to prevent parallel tries of getting auth info
		// it's a non-best solution but better than nothing
		synchronized (isInsidedoGoogleLoginLock) {
			// Re-entry returns without action. The flag is cleared in finally, so an exception in
			// doGoogleLoginImpl cannot leave it set. It covers only the synchronous part, so an
			// account-picker dialog is answered after the flag has been cleared.
			if (isInsidedoGoogleLogin) {
				return;
			}
			isInsidedoGoogleLogin = true;
		}
		
		try {
			doGoogleLoginImpl();
		} finally {
			synchronized (isInsidedoGoogleLoginLock) {
				isInsidedoGoogleLogin = false;	
			}
		}
	}
	
	private void doGoogleLoginImpl() {
		ArrayList<String> data = U.loadGoogleAccounts(singletonsHolder.activityContext);
		
		
		// No accounts shows a notice; one account logs in directly; several open a picker whose
		// clicks reach implonItemClick through onItemClickListener.
		if (data.size() == 0) {
			dialogManager.showDialog(null, DialogType.GOOGLE_LOGIN_NO_ACCOUNTS);
		} else if (data.size() == 1) {
			String googleEmail = data.get(0);
			
			doGoogleLoginForEmail(googleEmail);
		} else {
			adapter = new PopupGoogleAccountsAdapter(singletonsHolder.activityContext, R.layout.google_accounts_list_item, data);
			dialogManager.showDialog(null, DialogType.GOOGLE_LOGIN_SELECT_ACCOUNT, adapter, onItemClickListener);
		}
	}
	
	private void implonItemClick(AdapterView<?> adapterView, View v, int pos, long arg3) {
		// pos indexes the adapter built in doGoogleLoginImpl, which holds the list shown in the
		// picker.
		String googleEmail = adapter.getItem(pos);
		
		doGoogleLoginForEmail(googleEmail);
	}
	
	private void doGoogleLoginForEmail(String googleEmail) {
		sendGoogleLoginRequest(googleEmail, false);
	}
	
	/**
	 * The flag is false for a fresh attempt and true when resending after the Google consent
	 * activity returns; the access-token slot is null for Google.
	 */
	public void sendGoogleLoginRequest(String googleEmail, boolean isLastGoogleRegistrationResent) {
		String distributorCode = singletonsHolder.activityContext.getResources().getString(R.string.distributor_code);
		
        on_do_login(googleEmail, isLastGoogleRegistrationResent, null, "google", distributorCode);
	}
	
	// ExternalDelayedRequestProcessor
	@Override
	public void onNewExternalDelayedRequest() {
		onNewExternalDelayedRequest(false);
	}
	
	public void onNewExternalDelayedRequest(boolean isCalledFromShow) {
		// onNewExternalDelayedRequestFacebook, onNewExternalDelayedRequestGoogle
		// both can be set; start them in sequence

		onNewExternalDelayedRequestFacebook(isCalledFromShow);
		onNewExternalDelayedRequestGoogle(isCalledFromShow);
	}
    
	public void onNewExternalDelayedRequestFacebook(boolean isCalledFromShow) {
		// The entry is cleared before processing so that a later show does not handle it twice;
		// the proxy workflow is flushed afterwards.
		ExternalDelayedRequest data = model.getExternalDelayedRequest(Constants.request_code_facebook_login);

		if (data != null) {
			isLoginFromGoogle = false;
			model.setExternalDelayedRequest(null);

			processExternalDelayedRequestFacebook(data, isCalledFromShow);
			U.flushProxyActivityWorkflow();
		}
	}
	
	public void onNewExternalDelayedRequestGoogle(boolean isCalledFromShow) {
		ExternalDelayedRequest data = model.getExternalDelayedRequest(Constants.request_code_google_login);
		
		if (data != null) {
			// Set so that on_cancel_login picks the Google failure dialog for this result.
			isLoginFromGoogle = true;
			model.setExternalDelayedRequest(null);
			
			processExternalDelayedRequestGoogle(data, isCalledFromShow);
			U.flushProxyActivityWorkflow();
		}
	}
	
	public void processExternalDelayedRequestFacebook(ExternalDelayedRequest data, boolean isCalledFromShow) {
		String email = null;
		String accessToken = null;
		
		int cancelCode;

		// When the activity was canceled the intent is not read and a fixed code is used: 294 %
		// 10000 is 294, outside 100..199, so on_cancel_login shows the error dialog rather than
		// the canceled one.
		if (data.wasActivityCanceled) {
			cancelCode = 294;
            U.logProxyActivityEvent("[facebook] processExternalDelayedRequestFacebook [wasActivityCanceled: " + data.wasActivityCanceled
                    + "] set cancelCode to " + cancelCode);
		} else {
			String cancelCodest = data.resultIntent.getStringExtra("cancelCode");
			email = data.resultIntent.getStringExtra("email");
			accessToken = data.resultIntent.getStringExtra("accessToken");
			
			U.logProxyActivityEvent("[facebook] processExternalDelayedRequestFacebook [isCalledFromShow: " + isCalledFromShow
					+ ", cancelCodest: " + cancelCodest
					+ ", email: " + email
					+ ", accessToken: " + (accessToken != null ? "<hidden>" : null)
					+ "]");
			
			// The cancelCode extra must be a decimal integer string; a missing or non-numeric
			// value makes parseInt throw NumberFormatException.
			cancelCode = Integer.parseInt(cancelCodest);
		}

		// Closes the progress dialog opened by on_activity_in_progress_enter before either branch
		// opens its own dialog or task.
		if (this.isSocialActivityInProgress) {
			on_activity_in_progress_exit();
		}

		// Only code 91 goes on to log in with the email and token from the intent; every other
		// code goes to the cancel dialog.
		if (cancelCode == 91) {
			String distributorCode = singletonsHolder.activityContext.getResources().getString(R.string.distributor_code);
            on_do_login(email, false, accessToken, "facebook", distributorCode);
		} else {
			on_cancel_login(cancelCode);
		}
	}
	
	public void processExternalDelayedRequestGoogle(ExternalDelayedRequest data, boolean isCalledFromShow) {
		String googleEmail = null;

		// -1 is the only value that lets the login proceed; a canceled activity skips parsing but
		// is still caught by the wasActivityCanceled check below.
		int system_resultCode = -1;
		if (data.wasActivityCanceled) {
			U.logProxyActivityEvent("[facebook] processExternalDelayedRequest [wasActivityCanceled: " + data.wasActivityCanceled + "]");
		} else {
			String system_resultCodest = data.resultIntent.getStringExtra("_system_resultCode");
			googleEmail = data.resultIntent.getStringExtra("googleEmail");
			
			U.logProxyActivityEvent("[login_google] processExternalDelayedRequest [isCalledFromShow: " + isCalledFromShow
					+ ", system_resultCodest: " + system_resultCodest
					+ ", googleEmail: " + googleEmail + "]");
			
			system_resultCode = Integer.parseInt(system_resultCodest);
		}

		if (this.isSocialActivityInProgress) {
			on_activity_in_progress_exit();
		}

		// The code passed to on_cancel_login is not used here, because isLoginFromGoogle is true.
		// On success the login is resent with true, which marks it as the retry after consent.
		if (data.wasActivityCanceled || system_resultCode != -1) {
            on_cancel_login(-1);
		} else {
			sendGoogleLoginRequest(googleEmail, true);
		}
	}
	
	public void processUserRecoverableAuthException(UserRecoverableAuthException x, String googleEmail) {
		// Shows the progress dialog and marks a social activity as running, then launches the
		// exception's recovery intent in a proxy activity; its result comes back through
		// onNewExternalDelayedRequestGoogle under the same request code.
		on_activity_in_progress_enter();
		MainActivityTmp.getInstance().startProxyActivityForResult(Constants.request_code_google_login, this, googleEmail, x.getIntent());
	}

	public void onFacebookButtonClick() {
		if (isSocialActivityInProgress) {
			L.warn("(isSocialActivityInProgress) in onFacebookButtonClick");
			flushLogsOnActivityExit = true;
		} else {
			on_activity_in_progress_enter();
			
			isLoginFromGoogle = false;

			// The Facebook result arrives later as a delayed request under
			// request_code_facebook_login.
			MainActivityTmp.getInstance().startProxyActivityForResult(Constants.request_code_facebook_login, this);
		}
	}

	public void on_activity_in_progress_enter() {
		this.isSocialActivityInProgress = true;
		
        int progress_dialog_google_logon_in_progress = RR.string.progress_dialog_google_logon_in_progress;
        
		int progressMessageId;
		if (isLoginFromGoogle) {
			progressMessageId = RR.string.progress_dialog_google_logon_in_progress;
		} else {
			progressMessageId = RR.string.progress_dialog_facebook_logon_in_progress;
		}
		
		// Progress dialog id 0 is the same one that on_activity_in_progress_exit hides.
		this.dialogManager.showProgressDialog(0, progressMessageId);
	}

	public void on_activity_in_progress_exit() {
		this.isSocialActivityInProgress = false;
		// Set when a button was pressed during the activity; the warning is logged once and the
		// flag is reset.
		if (flushLogsOnActivityExit) {
			L.warn("(flushLogsOnActivityExit)");
			
			flushLogsOnActivityExit = false;
		}
        this.dialogManager.hideProgressDialog(0);
	}

	public void on_cancel_login(int cancelCode) {
		U.logProxyActivityEvent("on_cancel_login [cancelCode: " + cancelCode + "]");
		
		if (isLoginFromGoogle) {
			this.dialogManager.showDialog(null, DialogType.GOOGLE_LOGIN_FAILED);
		} else {
			// Only the last four decimal digits are checked. For example, 10150 gives 150, which
			// is in 100..199, so the canceled dialog is shown; 294 or -1 gives the error dialog.
			// The full code is passed to either dialog.
			int rawCode = cancelCode % 10000;
			U.logProxyActivityEvent("on_cancel_login in1 [rawCode: " + rawCode + "]");
			
			if (rawCode >= 100 && rawCode < 200) {
				this.dialogManager.showDialog(null, DialogType.FACEBOOK_LOGIN_FAILED_CANCELED, cancelCode);
			} else {
				this.dialogManager.showDialog(null, DialogType.FACEBOOK_LOGIN_FAILED_ERROR, cancelCode);
			}
		}
	}

	public void on_do_login(String email, boolean isLastGoogleRegistrationResent, String accessToken, String logonProvider, String distributorCode) {
        // Cleared so that the buttons work again once the login task runs; the task shows its own
        // progress text through progressMessageId.
        this.isSocialActivityInProgress = false;
        
        int progressMessageId = RR.string.progress_dialog_logon;
        
        tasksHelper.do_login(email, isLastGoogleRegistrationResent, accessToken, logonProvider, distributorCode, progressMessageId, do_login_taskCallback);
    }

    private IFinishTaskCallbackX<LocalLoginSummary> do_login_taskCallback = new IFinishTaskCallbackX<LocalLoginSummary>() {
        public void onTaskComplete(Object taskId, boolean isError, Throwable x, LocalLoginSummary value) {
            do_login_implonTaskComplete(isError, x, value);
        }
    };
    
    private void do_login_implonTaskComplete(boolean isError, Throwable x, LocalLoginSummary value) {
        // The checks run in priority order and only the first match acts: task error, upgrade
        // flag, Google email mismatch, recoverable Google auth, registration error, then success.
        if (isError) {
            dialogManager.showStandardErrorDialog(x);
        } else if (DevConstants.tmpDetectedNeedUpgrade) {
            showNeedUpgradeDialog();
        } else if (value.googleRealEmail != null) {
            saved_googleSelectedEmail = value.googleSelectedEmail;
            saved_googleRealEmail = value.googleRealEmail;
            dialogManager.showDialog(diff_google_emails_dialogActionListener, DialogType.GOOGLE_LOGIN_DIFF_EMAILS, value.googleSelectedEmail, value.googleRealEmail, value.googleRealEmail);
        } else if (value.googleAuthException != null) {
            processUserRecoverableAuthException(value.googleAuthException, value.googleSelectedEmail);
        } else if (value.registrationErrorReason != null) {
            U.showDialogForRegistrationReason(value.registrationErrorReason, dialogManager, null);
        } else {
            // A successful login must carry an initial state id; without one this throws instead
            // of going on.
            if (value.appInitialStateId == null) {
                throw new RuntimeException("(value.appInitialStateId == null)");
            }
            tasksHelper.processInitialStateAfterLogin(value.appInitialStateId);
        }
    }
    

    private IDialogActionListener diff_google_emails_dialogActionListener = new IDialogActionListener() {
        public void onDialogAction(IDialogActionListener.ActionType action, Object ... data) {
            diff_google_emails_implonDialogDone(action);
        }
    };
    
    private void diff_google_emails_implonDialogDone(IDialogActionListener.ActionType action) {
        if (action == IDialogActionListener.ActionType.ACTION_BACK) {
            L.warn("[diff_google_emails] - dialog -> cancel [" + saved_googleSelectedEmail + " / " + saved_googleRealEmail + "]");
        } else {
            L.warn("[diff_google_emails] - dialog -> ok [" + saved_googleSelectedEmail + " / " + saved_googleRealEmail + "]");
            
            // Saves the mapping from the selected account to the real email under a per-account
            // preference key, then retries the login with the selected email.
            StaticPreferences.putString("GOOGLE_ACCOUNT_MAP_PREFIX_" + saved_googleSelectedEmail, saved_googleRealEmail);
            
            doGoogleLoginForEmail(saved_googleSelectedEmail);
        }
    }

    private void showNeedUpgradeDialog() {
        this.dialogManager.showDialog(dialogActionListener_upgrade_exit, DialogType.COMMON_NEED_UPGRADE);
    }

    private IDialogActionListener dialogActionListener_upgrade_exit = new IDialogActionListener() {
        public void onDialogAction(IDialogActionListener.ActionType action, Object... data) {
            implonDialogDone_upgrade_exit(action);
        }
    };
    
    private void implonDialogDone_upgrade_exit(IDialogActionListener.ActionType action) {
        // Every action of the upgrade dialog exits the app; the action is not checked.
        U.exit(0, "login - upgrade exit1");
    }

    @Override
    public void onHardwareBackKey() {
        doOnBack();
    }
    
    private void doOnBack() {
        // Back on the selector asks the user to confirm leaving; only an answer other than back
        // exits.
        this.dialogManager.showDialog(dialogActionListener_exit, DialogType.HOME_SCREEN_CONFIRM_EXIT);
    }
    
    private IDialogActionListener dialogActionListener_exit = new IDialogActionListener() {
        public void onDialogAction(IDialogActionListener.ActionType action, Object... data) {
            exit_implonDialogDone(action);
        }
    };
    
    private void exit_implonDialogDone(IDialogActionListener.ActionType action) {
        if (action == IDialogActionListener.ActionType.ACTION_BACK) {
            // do nothing
        } else {
            U.exit(singletonsHolder.activityContext, 0, "login - confirm exit");
        }
    }

	private void configureEnvFromCombo() {
		if (DevConstants.enableLogonServerSelector) {
			LoginServerOption option = (LoginServerOption) this.spinnerServerSelector.getSelectedItem();
			// Saves the choice for later runs and updates the running process, then reloads the
			// config from preferences so the new server takes effect now.
			StaticPreferences.putString("LOGON_SERVER", option.serverName);

			// update current process server
			DevConstants.env_server_name = option.serverName;

			U.updateConfigProviderFromPreferences();
		}
	}
	
	private void configureComboFromEnv() {
		if (DevConstants.enableLogonServerSelector) {
			// Falls back to the configured default when nothing is saved; if no spinner entry
			// matches, index 0 is selected.
			String serverName = StaticPreferences.getString("LOGON_SERVER", DevConstants.configServerName);

			int foundIndex = 0;
			for (int i = 0; i < this.spinnerAdapter.getCount(); i++) {
				LoginServerOption opt = this.spinnerAdapter.getItem(i);
				if (serverName.equals(opt.serverName)) {
					foundIndex = i;
					break;
				}
			}
			this.spinnerServerSelector.setSelection(foundIndex);
		} else {
			// do nothing
		}
	}

    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            implonItemSelected(parent, view, position, id);
        }
        public void onNothingSelected(AdapterView<?> parent) {
            implonNothingSelected(parent);
        }
    };
    
    private void implonItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection, including one fired by setSelection, rewrites the saved server.
        configureEnvFromCombo();
    }
    
    private void implonNothingSelected(AdapterView<?> parent) {
        // do nothing 
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> pos, View v, int position, long id) {
            implonItemClick(pos, v, position, id);
        }
    };
}
