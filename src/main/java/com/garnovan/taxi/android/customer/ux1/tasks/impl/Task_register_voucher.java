/*
 * Redeems a voucher code through the proxy, then reloads the account balance into the model and
 * logs the balance before and after. The voucher usage bean from the proxy is the task's result. A
 * failure of the voucher call itself propagates, while any failure of the balance reload is logged
 * and swallowed so it does not change the result. Every model read and write is posted to the UI
 * thread, and the task waits for it.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.easytaxi.services.mappmodel.client.VoucherUsageBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.utils.SyncedObjectHolder;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.model.LocalAccountBalanceInfo;

public class Task_register_voucher extends Task_abstract_base<VoucherUsageBean> {
	private String voucher_id;
	
	public Task_register_voucher(SingletonsHolder singletonsHolder,
			String avoucher_id,
			int progressMessageId, IFinishTaskCallback<VoucherUsageBean> finishCallback) {
		super(singletonsHolder, progressMessageId, finishCallback);
		
		this.voucher_id = avoucher_id;
		
		this.progresszOrderOffset = 3;
	}

	
	@Override
	protected VoucherUsageBean runTask() throws Exception {
		// Read before the voucher call so the log can show both balances.
		String oldBalance = getBalanceFromModel();

		L.warn("** call load_voucher [" + this.voucher_id + "]");
		
		VoucherUsageBean res = proxy.proxiVoucherLoading(voucher_id);
		
		L.warn("** call load_voucher - res.getVoucherUsageStatus: [" + res.getVoucherUsageStatusCode() + " / " + res.getVoucherUsageStatus() + "]");
		
		// Catches Throwable so that even an Error from the reload leaves res as the result.
		try {
			reloadAccountBalance(res.getVoucherUsageStatusCode());
		}
		catch (Throwable x) {
			L.warn("x in reloadAccountBalance", x);
		}
		
		String newBalance = getBalanceFromModel();
		L.warn("** call load_voucher oldBalance [" + oldBalance + "] newBalance [" + newBalance + "]");

		return res;
	}

	
	/**
	 * Fetches the balance on the task thread, then posts the model update to the UI thread and
	 * waits for it.
	 */
	private void reloadAccountBalance(final int statusCode)
			throws Exception {
		final LocalAccountBalanceInfo balanceInfo = proxy.proxiGetAccountBalance();
		
		U.postToUIThreadAndWait(new RunnableX() {
			public void runx() {
				model.setLocalAccountBalanceInfo(balanceInfo);
			}
		});
	}

	
	/**
	 * Builds the balance string on the UI thread and passes it back through the holder; "N/A" when
	 * the balance info or its data is null.
	 */
	private String getBalanceFromModel() {
		final SyncedObjectHolder<String>	holder = new SyncedObjectHolder<String>(); 
		U.postToUIThreadAndWait(new RunnableX() {
			public void runx() {
				String s = "N/A";
				if (model.getLocalAccountBalanceInfo() != null && model.getLocalAccountBalanceInfo().data != null) s = "" + model.getLocalAccountBalanceInfo().data.getBalance();
				
				holder.set(s);
			}
		});
		
		return 	holder.get();
	}

	
}
