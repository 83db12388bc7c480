/*
 * Shows the transactions of a chosen report period in a list, together with their summed amount.
 * On showView the period selector is reset to the first default period and the list is drawn from
 * the model. Picking a period calls periodSelected, which starts a load, and a successful load
 * redraws from the model again. The back button and the hardware back key return to the menu.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.account;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.period_selector.AccountPeriodSelector;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.period_selector.AccountPeriodUIInfo;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.period_selector.IPeriodSelectionListener;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalTransactionReportInfo;

public class AccountTransactionsSubscreen extends AbstractUXScreen implements IPeriodSelectionListener
{
	/**
	 * Created with the screen and attached to the list in createView; updateData replaces its
	 * contents.
	 */
	private AccountTransactionsAdapter adapter = new AccountTransactionsAdapter();
	private TextView textViewSelector;
	private TextView textViewTotalPrice;
	private Button buttonBack;
	private AccountPeriodSelector periodSelector;

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			implonClick(v);
		}
	};
	
	private IFinishTaskCallbackX<Object> load_report_account_taskCallback = new IFinishTaskCallbackX<Object>()
	{
		@Override
		public void onTaskComplete(Object taskId, boolean isError, Throwable x, Object value)
		{
			load_report_account_implonTaskComplete(isError, x, value);			
		}
	};
	
	public AccountTransactionsSubscreen(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.screen_account_transactions);
	}	
	
	@Override
	protected void createView()
	{
		super.createView();
		
		textViewSelector = (TextView)view.findViewById(R.id.textViewSelector);
		textViewTotalPrice = (TextView)view.findViewById(R.id.textViewTotalPrice);

		ListView listView = (ListView)view.findViewById(R.id.listViewTansactions);
		listView.setAdapter(adapter);
        // The ListView shows this no-data text whenever the adapter reports zero rows.
        listView.setEmptyView(findViewById(R.id.textViewTansactionsNoData));
        
		buttonBack = (Button)findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(clickListener);
		
		// The selector writes into textViewSelector and calls periodSelected on this screen when
		// the user picks a period.
		periodSelector = new AccountPeriodSelector(singletonsHolder, textViewSelector, this);
		}	

	@Override
	public void showView()
	{
		super.showView();

		AccountPeriodUIInfo[] defPeriods = AccountPeriodUIInfo.DEF_PERIODS;
		// Resets the selection to the first default period each time the screen is shown, before
		// drawing.
		periodSelector.syncPeriods(defPeriods, defPeriods[0]);
		
		// Precondition: the model must already hold report info with a transaction report, or
		// updateData throws.
		updateData();
	}	
	
	private void implonClick(View v)
	{
		if (v == buttonBack)
		{
			doOnBack();
		}
	}

	private void load_report_account_implonTaskComplete(boolean isError, Throwable x, Object value)
	{
		if (isError)
		{
			singletonsHolder.dialogManager.showStandardErrorDialog(x);
		}
		else
		{
			updateData();
		}		
	}

	private void updateData()
	{
		LocalReportInfo reportInfo = model.getLocalReportInfo();
		if (reportInfo == null)
		{
			// A missing report or transaction report raises a RuntimeException instead of showing
			// an empty list.
			throw new RuntimeException("(info == null)");
		}
		
		LocalTransactionReportInfo transactionReport = reportInfo.transactionReport;
		if (transactionReport == null)
		{
			throw new RuntimeException("(transactionReport == null)");
		}
		
		// Fill controls
		textViewSelector.setText(reportInfo.reportName);
		// The title comes from the report name and the rows from the report's transaction array.
		adapter.reload(transactionReport.data);
		
        long totalPrice = transactionReport.getTotalAmountAll();
		String priceText = U.formatCurrencyTextWithSign(totalPrice);
		textViewTotalPrice.setText(priceText);
		
		// Negative totals use opaque red; zero and positive totals use opaque blue.
		if (totalPrice < 0)
		{
			textViewTotalPrice.setTextColor(Color.parseColor("#ffff0000"));
		}
		else
		{
			textViewTotalPrice.setTextColor(Color.parseColor("#ff0000ff"));
		}
	}
	
	@Override
	public void periodSelected(LocalReportPeriod period)
	{
		// The selected period goes straight to the loader, and results arrive in
		// load_report_account_taskCallback.
		singletonsHolder.tasksHelper.load_report_x_account(period, load_report_account_taskCallback);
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
