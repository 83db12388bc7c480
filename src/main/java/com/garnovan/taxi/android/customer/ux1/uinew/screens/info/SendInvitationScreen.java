/*
 * Lets the customer send an invitation to an email address. The email field is emptied each time
 * the screen is shown. On OK, a blank entry only produces a toast; otherwise the text is wrapped
 * in an InvitationBean and handed to the task helper. The task callback reports success or failure
 * as a toast, and the back button and hardware back key both return to the menu state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import android.view.View;
import android.widget.EditText;

import com.garnovan.easytaxi.services.mappmodel.client.InvitationBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.RR;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class SendInvitationScreen extends AbstractUXScreen {

	private EditText email;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			implonClick(v);
		}
	};
	
	/**
	 * Both outcomes only show a fixed toast: the throwable is discarded on error, and the email
	 * field keeps its text after success.
	 */
	IFinishTaskCallback<Object> send_invitation_taskCallback = new IFinishTaskCallback<Object>()
	{
		public void onError(Object taskId, Throwable x){
			send_invitation_implonTaskCallbackError(x);
		}

		public void onComplete(Object taskId, Object value){
			send_invitation_implonTaskCallbackComplete(value);
		}
	};

	private ITasksHelper tasksHelper;
	
	public SendInvitationScreen(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.menu_invitation_fragment);
		tasksHelper = singletonsHolder.tasksHelper;
	}

	@Override
	protected void createView() {
		super.createView();
		email = (EditText) view.findViewById(R.id.edtInvitationEmail);
		view.findViewById(R.id.btnInvitationOK).setOnClickListener(clickListener);
		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
	}

	private void clearTextFields() {
		email.setText("");
	}

	public void showView()
	{
		super.showView();
		// Clear the text fields
		clearTextFields();
	}

	public void refresh() {
		super.refresh();
	}

	private void implonClick(View v) {
		if (v.getId() == R.id.buttonBack) {
			doOnBack();
		} else if (v.getId() == R.id.btnInvitationOK) {
			if (email.getText().toString().trim().equals("")) {
				showToastMessage(R.string.toast_invitation_error_email_is_empty);
			} else {
				InvitationBean invitationBean = new InvitationBean();
				invitationBean.setEmail(email.getText().toString());
				// The progress message id comes from RR and is passed to the task helper together
				// with the bean and the callback.
				int progressMessageId = RR.string.progress_dialog_change_password;
				tasksHelper.send_invitation(invitationBean, progressMessageId, send_invitation_taskCallback);
			}
		}
	}

	private void send_invitation_implonTaskCallbackError(Throwable x) {
		showToastMessage(R.string.invitation_dialog_message_error);
	}

	private void send_invitation_implonTaskCallbackComplete(Object value) {
		showToastMessage(R.string.invitation_dialog_message_succesfull);
	}
	
    public void onHardwareBackKey(){
    	doOnBack();
    }
    
    private void doOnBack(){
    	U.goToVisualState("ZZ_UI_STATE_MENU");
    }
}
