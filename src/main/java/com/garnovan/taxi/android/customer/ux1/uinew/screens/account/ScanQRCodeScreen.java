/*
 * Screen with a scan button that asks the main activity to start a proxy activity under the
 * QR-code request code. It registers itself to be told when that external request comes back. When
 * notified, it hands processing to U.processExternalDelayedRequest_for_QRCode. The back button and
 * the hardware back key return to the menu.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.account;

import android.view.View;
import android.widget.Button;

import com.garnovan.taxi.android.customer.ux1.Constants;
import com.garnovan.taxi.android.customer.ux1.ExternalDelayedRequestProcessor;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public class ScanQRCodeScreen extends AbstractUXScreen implements ExternalDelayedRequestProcessor
{
	private Button buttonBack;
	private Button buttonScan;
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			implonClick(v);
		}
	};

	public ScanQRCodeScreen(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.screen_scan_qr_code);
	}	

	@Override
	protected void createView()
	{
		super.createView();
		
		buttonBack = (Button)findViewById(R.id.buttonBack);
		buttonScan = (Button)findViewById(R.id.buttonScan);
		
		buttonBack.setOnClickListener(clickListener);
		buttonScan.setOnClickListener(clickListener);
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
	
	private void implonClick(View v)
	{
		if (v == buttonBack)
		{
			doOnBack();
		}
		else if (v == buttonScan)
		{
			doScan();
		}
	}
	
	private void doScan()
	{
		// Passes this screen as the ExternalDelayedRequestProcessor, so
		// onNewExternalDelayedRequest is the path by which the scan comes back here.
		MainActivityTmp mainActivity = MainActivityTmp.getInstance();
		mainActivity.startProxyActivityForResult(Constants.request_code_scan_qr_code, this);
	}

	@Override
	public void onNewExternalDelayedRequest()
	{
		// No request data is passed in; only the singletons holder is handed over.
		U.processExternalDelayedRequest_for_QRCode(singletonsHolder);
	}
}
