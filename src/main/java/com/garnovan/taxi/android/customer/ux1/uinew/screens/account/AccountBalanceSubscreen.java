/*
 * Shows the logged-in user's email, the current account balance and one month's usage total, with
 * buttons to step to the previous or next month. showView and each successful month load call
 * updateData, which redraws both parts from the model. The month on screen is remembered in
 * lastYear/lastMonth, so the prev/next buttons can compute the neighbouring month and ask
 * tasksHelper to load it. refresh redraws the balance only when the model holds a different
 * balance object than the one last drawn. The back button and the hardware back key both return to
 * the menu state.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.easytaxi.services.mappmodel.client.v2.AccountBalanceBeanV2;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalAccountBalanceInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalLoggedUserInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTransactionReportInfo;

public class AccountBalanceSubscreen extends AbstractUXScreen
{
	private TextView textViewBalanceCircle;
	private TextView textViewBalanceCircle2;
	private TextView textViewUsageMonth;
	private TextView textViewUsageCircle;
	private TextView textViewUsageCircle2;
	private TextView textViewUserEmail;
	
	private Button buttonBack;
	private Button buttonPrevMonth;
	private Button buttonNextMonth;

	/**
	 * Year and zero-based month (0..11) of the report last drawn. implonClick steps from these
	 * values, and they stay 0 until updateBalanceInfo has drawn a report.
	 */
	private int lastYear;
	private int lastMonth;
	
	/**
	 * Balance object last drawn, kept so refresh can tell by reference whether the model has
	 * replaced it.
	 */
	private LocalAccountBalanceInfo lastBalanceInfo;

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			implonClick(v);
		}
	};
	
	/**
	 * Receives the result of the load_report_account call started by the month buttons. Only the
	 * error flag and throwable are used; the loaded value itself is not read.
	 */
	private IFinishTaskCallbackX<Object> load_report_account_taskCallback = new IFinishTaskCallbackX<Object>()
	{
		@Override
		public void onTaskComplete(Object taskId, boolean isError, Throwable x, Object value)
		{
			load_report_account_implonTaskComplete(isError, x, value);			
		}
	};
	
	private GetString getString;

	public AccountBalanceSubscreen(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.screen_account_balance);
		
		getString = singletonsHolder.getString;
	}	

	@Override
	protected void createView()
	{
		super.createView();
		
        textViewBalanceCircle = (TextView)view.findViewById(R.id.textViewBalanceCircle);
        textViewBalanceCircle2 = (TextView)view.findViewById(R.id.textViewBalanceCircle2);
        textViewUsageMonth = (TextView)view.findViewById(R.id.textViewUsageMonth);
        textViewUsageCircle = (TextView)view.findViewById(R.id.textViewUsageCircle);
        textViewUsageCircle2 = (TextView)view.findViewById(R.id.textViewUsageCircle2);
        textViewUserEmail = (TextView)view.findViewById(R.id.textViewUserEmail);
        
        buttonPrevMonth = (Button)view.findViewById(R.id.buttonPrevMonth);
        buttonNextMonth = (Button)view.findViewById(R.id.buttonNextMonth);
        buttonPrevMonth.setOnClickListener(clickListener);
        buttonNextMonth.setOnClickListener(clickListener);
		
		buttonBack = (Button)findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(clickListener);
	}

	@Override
	public void showView()
	{
		super.showView();
		updateData();
	}	
	
	@Override
	public void teardown()
	{
		super.teardown();
	}
	
	@Override
	public void refresh()
	{
		super.refresh();
		// This is a reference comparison. A new object in the model triggers a redraw even if its
		// amounts are equal, while changes inside the same object are not picked up here. The user
		// email is not redrawn on this path.
		if (lastBalanceInfo != model.getLocalAccountBalanceInfo())
		{
			updateBalanceInfo();
		}
	}
	
	private void implonClick(View v)
	{
		if (v == buttonBack)
		{
			doOnBack();
		}
		else
		{
			// deltaMonth stays 0 for any other view, and then nothing is loaded.
			int deltaMonth = 0;
			if (v == buttonPrevMonth)
			{
				deltaMonth = -1;
			}
			else if (v == buttonNextMonth)
			{
				deltaMonth = 1;
			}
			
			if (deltaMonth != 0)
			{
				int newYear = lastYear;
				int newMonth = lastMonth + deltaMonth;
				
		        // Wraps across year ends. For example, lastMonth 0 with deltaMonth -1 gives -1, so
		        // the year drops by one and the month becomes 11. lastMonth 11 with +1 gives 12,
		        // which moves to month 0 of the next year.
		        if (newMonth < 0)
		        {
		            newYear--;
		            newMonth = 11;
		        }
		        else if (newMonth > 11)
		        {
		            newYear++;
		            newMonth = 0;
		        }

		        // This only starts the load. lastYear/lastMonth change once the finished load
		        // leads updateBalanceInfo to draw the new report.
		        singletonsHolder.tasksHelper.load_report_account(newYear, newMonth, load_report_account_taskCallback);
			}
		}
	}

	private void load_report_account_implonTaskComplete(boolean isError, Throwable x, Object value)
	{
		// On failure the month already drawn stays on screen and only the error dialog appears.
		if (isError)
		{
			singletonsHolder.dialogManager.showStandardErrorDialog(x);
		}
		else
		{
			// Redraws from the model rather than from value, so the new month appears as far as
			// the load has stored it there.
			updateData();
		}		
	}
	
	private void updateData()
	{
		updateUserInfo();
		updateBalanceInfo();
	}
	
	private void updateUserInfo()
	{
		// A single space keeps the field non-empty when no user is logged in.
		String userEmail = " ";
		LocalLoggedUserInfo customerInfo = model.getLoggedUserInfo();
		if (customerInfo != null)
		{
			userEmail = customerInfo.getEmail();
		}
		textViewUserEmail.setText(userEmail);
	}
	
	private void updateBalanceInfo()
	{
        LocalAccountBalanceInfo balanceInfo = model.getLocalAccountBalanceInfo();
        LocalTransactionReportInfo transactionReport = model.getLocalTransactionReportInfo();
        // Stored before the null check, so refresh also treats a null balance as already drawn.
        lastBalanceInfo = balanceInfo;
        
        // Both the balance and the month report must be present; otherwise the no-data panel
        // replaces the whole info panel.
        if (balanceInfo == null || transactionReport == null)
        {
			findViewById(R.id.panelBalanceNoData).setVisibility(View.VISIBLE);
			findViewById(R.id.panelBalanceInfo).setVisibility(View.GONE);
        }
        else
        {
			findViewById(R.id.panelBalanceNoData).setVisibility(View.GONE);
			findViewById(R.id.panelBalanceInfo).setVisibility(View.VISIBLE);

			textViewBalanceCircle2.setText(""+U.getCurrencyName());
			textViewUsageCircle2.setText(""+U.getCurrencyName());

			AccountBalanceBeanV2 accountBalance = balanceInfo.data;
	        // The balance is converted with longValue() because U.formatPrice takes a long amount.
	        long currentBalance = accountBalance.getBalance().longValue();
			textViewBalanceCircle.setText(U.formatPrice(currentBalance));
			
        	if (transactionReport != null)
        	{
				// Remembered so the prev/next buttons step from the month now shown.
				lastYear = transactionReport.year;
				lastMonth = transactionReport.month;
        		
        		// The month index is passed to U.getMonthName unchanged, and the year is appended
        		// after a space.
        		String month = U.getMonthName(singletonsHolder.activityContext, transactionReport.month) + 
        		" " + transactionReport.year;
		        textViewUsageMonth.setText(month);

		        view.findViewById(R.id.panelReportMonthNoData).setVisibility(View.GONE);
		        view.findViewById(R.id.panelReportMonth).setVisibility(View.VISIBLE);
		        
		        long totalSpent = transactionReport.getTotalAmountUsage();
		        // usage is reported as a negative amount; show it as positive
		        totalSpent = -totalSpent;
		        textViewUsageCircle.setText(U.formatPrice(totalSpent));
		        
		        // The report's isNextVisible flag decides whether stepping forward is allowed. The
		        // previous-month button is never disabled here.
		        buttonNextMonth.setEnabled(transactionReport.isNextVisible);
        	}
        	else
        	{
				lastYear = -1;
				lastMonth = -1;

				textViewUsageMonth.setText("N/A");
		        view.findViewById(R.id.panelReportMonthNoData).setVisibility(View.VISIBLE);
		        view.findViewById(R.id.panelReportMonth).setVisibility(View.GONE);
		        
		        textViewUsageCircle.setText("N/A");	        	
        	}
        }
	}
	
	/**
	 * Loads a string resource and fills its format placeholder with the currency name. The result
	 * then goes through getString.getStringByText before it is set on the text view with the given
	 * id.
	 */
	protected void setHtmlText(int textFieldId, int resourseId)
	{
		String currencyName = U.getCurrencyName();
		String rawtext = singletonsHolder.activityContext.getResources().getString(resourseId);
		String text = String.format(rawtext, currencyName);
		
		TextView textView = (TextView)view.findViewById(textFieldId);
		textView.setText(getString.getStringByText(text));

	}
	
	@Override
	public void onHardwareBackKey()
	{
		doOnBack();
	}
	
	/**
	 * Switches the app to the visual state named by this string.
	 */
	private void doOnBack()
	{
		U.goToVisualState("ZZ_UI_STATE_MENU");
	}
}
