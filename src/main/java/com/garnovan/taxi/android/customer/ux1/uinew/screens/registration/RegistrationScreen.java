/*
 * Shows a six-field registration form, keeps the register button enabled only while the fields
 * pass validation, and on a click builds a registration request and passes it to the task helper
 * together with a callback. When the task completes, the reason code in the server response
 * decides which dialog listener is used. On "OK", dismissing the dialog goes to the login state.
 * On an email or username problem, dismissing it clears the email field and reopens the keyboard.
 * The back button and the hardware back key both go to the login state. showView depends on the
 * views that createView looks up.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.registration;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.garnovan.easytaxi.services.mappmodel.ResponseBean;
import com.garnovan.easytaxi.services.mappmodel.client.CustomerRegistrationBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.LocalRegistrationSummary;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.ShowToast;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.preferences.StaticPreferences;

public class RegistrationScreen extends AbstractUXScreen {

	private Context activityContext;
	protected GetString getString;
	protected ShowToast showToast;
	protected IDialogManager dialogManager;
	protected ITasksHelper tasksHelper;

	private EditText editTextEmail, editTextName, editTextLastName, editTextPhone, editTextPassword, editTextConfirmedPassword;
	private Button buttonRegister, buttonBack;

	public RegistrationScreen(SingletonsHolder theSingletonsHolder){
		super(theSingletonsHolder, R.layout.activity_registration);

		// Copies the collaborators out of the holder once, so later listeners and callbacks use
		// these fields directly.
		activityContext = singletonsHolder.activityContext;
		getString = singletonsHolder.getString;
		showToast = singletonsHolder.showToast;
		dialogManager = singletonsHolder.dialogManager;
		tasksHelper = singletonsHolder.tasksHelper;

		// Adds the registration state name to the inherited visibleStates collection.
		visibleStates.add("ZZ_UI_STATE_REGISTER");
	}

	protected void createView(){
		super.createView();

		editTextEmail = (EditText)findViewById(R.id.edtRegistrationEmail);
		editTextName = (EditText)findViewById(R.id.edtRegistrationFirstName);
		editTextLastName = (EditText)findViewById(R.id.edtRegistrationLastName);
		editTextPhone = (EditText)findViewById(R.id.edtRegistrationPhone);
		editTextPassword = (EditText)findViewById(R.id.edtRegistrationPassword);
		editTextConfirmedPassword = (EditText)findViewById(R.id.edtRegistrationConfirmPassword);

		buttonRegister = (Button)findViewById(R.id.btnRegistrationOK);
		buttonBack = (Button)findViewById(R.id.btnRegistrationCancel);

		// One shared watcher serves all six fields, so any edit re-runs validation and updates the
		// register button.
		editTextEmail.addTextChangedListener(textWatcher);
		editTextName.addTextChangedListener(textWatcher);
		editTextLastName.addTextChangedListener(textWatcher);
		editTextPhone.addTextChangedListener(textWatcher);
		editTextPassword.addTextChangedListener(textWatcher);
		editTextConfirmedPassword.addTextChangedListener(textWatcher);

		buttonRegister.setOnClickListener(clickListener);
		buttonBack.setOnClickListener(clickListener);
	}

	@Override
	public void showView(){
		super.showView();
		// Clearing comes before syncing, so the button starts disabled. With every field empty,
		// checkDataFields returns the email-empty message id, which is not 0.
		clearTextFields();
		syncRegisterButton();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			implonClick(v);
		}
	};

	private void implonClick(View v) {
		// Matches by identity against the two buttons stored in createView. Clicks from any other
		// view do nothing.
		if (v == buttonRegister) {
			onRegisterButtonClick();
		}
		else if (v == buttonBack){
			doOnBack();
		}
	}

	/**
	 * Returns the string id for the first failed check in a fixed order, or 0 when every check
	 * passes. Both onRegisterButtonClick and syncRegisterButton treat 0 as valid. Each value is
	 * trimmed, so a field holding only spaces counts as empty. Example: email, both names and
	 * passwords "x" and "y" are filled but the phone is empty. The result is the mismatch message,
	 * because the password comparison runs before the phone check.
	 */
	private int checkDataFields(){
		String email = editTextEmail.getText().toString().trim();
		String firstName = editTextName.getText().toString().trim();
		String lastNamest = editTextLastName.getText().toString().trim();
		String pass1 = editTextPassword.getText().toString().trim();
		String pass2 = editTextConfirmedPassword.getText().toString().trim();
		String phonest = editTextPhone.getText().toString().trim();
		int errMessageId = 0;
		if (email.equals("")) {
			errMessageId = R.string.toast_registration_error_email_is_empty;
		} else if (firstName.equals("")) {
			errMessageId = R.string.toast_registration_error_first_name_is_empty;
		} else if (lastNamest.equals("")) {
			errMessageId = R.string.toast_registration_error_last_name_is_empty;
		} else if (pass1.equals("")) {
			errMessageId = R.string.toast_registration_error_password_is_empty;
		} else if (pass2.equals("")) {
			errMessageId = R.string.toast_registration_error_confirm_password_is_empty;
		} else if (!pass1.equals(pass2)) {
			errMessageId = R.string.toast_registration_error_wrong_password_is_empty;
		} else if (phonest.equals("")) {
			errMessageId = R.string.toast_registration_error_phone_is_empty;
		}
		return errMessageId;
	}

	private void onRegisterButtonClick() {
		int errMessageId = checkDataFields();

		// Validation runs again at click time. On failure, a toast shows the first failing rule,
		// and no request is sent.
		if (errMessageId != 0) {
			showToast.ShowToastWithStringID(activityContext, errMessageId);
		}
		else {
			CustomerRegistrationBean regBean = createRegistrationBean();
			int progressMessageId = RR.string.progress_dialog_registration;
			// Registration runs through the task helper, which is given a progress message. The
			// outcome arrives through do_register_taskCallback.
			tasksHelper.do_register(regBean, progressMessageId, do_register_taskCallback);
		}
	}

	/**
	 * Forwards the task's error and completion to the private handlers below. The task id is
	 * ignored.
	 */
	IFinishTaskCallback<LocalRegistrationSummary> do_register_taskCallback = new IFinishTaskCallback<LocalRegistrationSummary>() {
		@Override
		public void onError(Object taskId, Throwable x) {
			do_register_implonTaskCallbackError(x);
		}

		@Override
		public void onComplete(Object taskId, LocalRegistrationSummary value) {
			do_register_implonTaskCallbackComplete(value);
		}
	};

	private void do_register_implonTaskCallbackError(Throwable x){
		dialogManager.showStandardErrorDialog(x);
	}

	private IDialogActionListener invalid_username_dialogListener = new IDialogActionListener() {
		@Override
		public void onDialogAction(ActionType action, Object... data) {
			invalid_username_implonDialogDone(action);
		}
	};

	private IDialogActionListener register_ok_dialogListener = new IDialogActionListener() {
		@Override
		public void onDialogAction(ActionType action, Object... data) {
			register_ok_implonDialogDone(action);
		}
	};

	/**
	 * The dialog action is ignored. The email is cleared and focused, and the soft keyboard is
	 * forced open so the user can re-enter it. Clearing the email also fires the watcher, which
	 * disables the register button.
	 */
	private void invalid_username_implonDialogDone(IDialogActionListener.ActionType action){
		editTextEmail.setText("");
		editTextEmail.requestFocus();
		((InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	private void register_ok_implonDialogDone(IDialogActionListener.ActionType action) {
		U.goToVisualState("ZZ_UI_STATE_LOGIN");
	}

	/**
	 * A null response leaves reasonCode null. A null code, or any code not listed here, leaves the
	 * listener null. showDialogForRegistrationReason is still called with the code in every case.
	 */
	private void do_register_implonTaskCallbackComplete(LocalRegistrationSummary value){
		String reasonCode = null;
		ResponseBean response = value.response;
		if (response != null){
			reasonCode = response.getReasonEx();
		}

		IDialogActionListener listener = null;
		if ("OK".equals(reasonCode)){
			listener = register_ok_dialogListener;
		}
		else if ("INVALID_USERNAME".equals(reasonCode) || "CANNOT_OBTAIN_EMAIL".equals(reasonCode) || "EMAIL_BUSY".equals(reasonCode)){
			listener = invalid_username_dialogListener;
		}

		U.showDialogForRegistrationReason(reasonCode, dialogManager, listener);
	}

	/**
	 * The email and password are trimmed. The first name, last name and phone are sent exactly as
	 * typed, and the second name is always an empty string. The promo code comes from a string
	 * resource, and the tracking code comes from static preferences.
	 */
	private CustomerRegistrationBean createRegistrationBean() {
		CustomerRegistrationBean regBean = new CustomerRegistrationBean();
		regBean.setEmail(editTextEmail.getText().toString().trim());
		regBean.setFirstName(editTextName.getText().toString());
		regBean.setSecondName("");
		regBean.setLastName(editTextLastName.getText().toString());
		regBean.setPhoneNumber(editTextPhone.getText().toString());
		// Sent trimmed, as compared above and as the login screen sends it.
		regBean.setPassword(editTextPassword.getText().toString().trim());
		regBean.setPromoCode(activityContext.getResources().getString(R.string.distributor_code));
		regBean.setTrackingCode(StaticPreferences.getString("INSTALL_TRACKING_CODE"));

		return regBean;
	}

	/**
	 * Each setText fires the shared watcher, so the register button is re-evaluated once per field
	 * as they are cleared.
	 */
	private void clearTextFields() {
		editTextEmail.setText("");
		editTextName.setText("");
		editTextLastName.setText("");
		editTextPhone.setText("");
		editTextPassword.setText("");
		editTextConfirmedPassword.setText("");
	}

	/**
	 * Only onTextChanged acts. The other two callbacks are empty.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			implonTextChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void afterTextChanged(Editable s) { }
	};

	private void implonTextChanged(){
		syncRegisterButton();
	}

	/**
	 * The button is enabled exactly when checkDataFields returns 0.
	 */
	private void syncRegisterButton() {
		int errMessageId = checkDataFields();
		buttonRegister.setEnabled(errMessageId == 0);
	}

	@Override
	public void onHardwareBackKey(){
		doOnBack();
	}

	private void doOnBack(){
		U.goToVisualState("ZZ_UI_STATE_LOGIN");
	}
}
