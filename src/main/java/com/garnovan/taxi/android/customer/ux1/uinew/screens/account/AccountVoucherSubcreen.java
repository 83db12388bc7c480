/*
 * Lets the user type a voucher code and submit it for registration. The send button trims the code
 * and rejects an empty one with a toast. Otherwise it starts register_voucher with a progress
 * message. The callback either shows an error dialog or passes the returned status code and text
 * to U.showDialogForVoucherResponse. The back button and the hardware back key return to the menu.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnovan.easytaxi.services.mappmodel.client.VoucherUsageBean;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.ShowToast;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class AccountVoucherSubcreen extends AbstractUXScreen 
{
	private Button sendButton;
	private Button buttonBack;
	
	private EditText editTextVoucherCode;
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			implonClick(v);
		}
	};

	/**
	 * Shortcuts to shared services, read once when the screen object is created and used later by
	 * the voucher callback.
	 */
	private IDialogManager dialogManager = singletonsHolder.dialogManager;
	private ITasksHelper tasksHelper = singletonsHolder.tasksHelper;

	private ShowToast showToast = singletonsHolder.showToast;
	
	public AccountVoucherSubcreen(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.screen_account_voucher);
	}	

	@Override
	protected void createView()
	{
		super.createView();
		
		editTextVoucherCode = (EditText)findViewById(R.id.editTextVoucherCode);

		sendButton = (Button)findViewById(R.id.sendButton);
		sendButton.setOnClickListener(clickListener);

		buttonBack = (Button)findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(clickListener);
	}
	
	private void doSubmitVoucher()
	{
		// The keyboard is hidden on every submit, whether or not the code is accepted.
		U.hideKeyboard(editTextVoucherCode);
		// Surrounding whitespace is dropped, so a code of only spaces counts as empty.
		String code = editTextVoucherCode.getText().toString().trim();
		if (code.length() == 0 )
		{
			showToast.ShowToastWithStringID(ctx, R.string.toast_voucher_code_is_empty);
		}
		else
		{
			// Any toast still showing, such as an empty-code warning from an earlier tap, is
			// removed before the request starts.
			showToast.hideToast();
            IFinishTaskCallback<VoucherUsageBean> callback = new IFinishTaskCallback<VoucherUsageBean>()
            {
				@Override
				public void onError(Object taskId, Throwable x)
				{
					dialogManager.showStandardErrorDialog(x);
				}

				@Override
				public void onComplete(Object taskId, VoucherUsageBean value)
				{
					onOperationCompleted(value);
				}
			};
			// The string resource id is the message shown while the request runs.
			tasksHelper.register_voucher(code, R.string.progress_dialog_default_message, callback);
		}
	}
	
	private void onOperationCompleted(VoucherUsageBean value)
	{
		// Only the status code and text of the response are used; choosing the dialog for them is
		// left to U.
		int resultCode = value.getVoucherUsageStatusCode();
		String resultText = value.getVoucherUsageStatus();
		U.showDialogForVoucherResponse(resultCode, resultText, dialogManager, null);
	}
	
	private void implonClick(View v)
	{
		if (v == buttonBack)
		{
			doOnBack();
		}
		else if (v == sendButton)
		{
			doSubmitVoucher();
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
}
