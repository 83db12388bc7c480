/*
 * Bound service that hands clients a binder exposing the service itself, and keeps the shared S2DM
 * service from the application holder.
 */
package com.garnovan.taxi.android.customer.ux1;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.garnovan.core.lib.api.s2dm.S2DMService;

public class TaxiCustomerService extends Service {

	public class LocalTaxiDriverServiceBinder extends Binder {
		public Service getService() {
			return TaxiCustomerService.this;
		}
	}

	private final IBinder mBinder = new LocalTaxiDriverServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	protected S2DMService s2dm;

	@Override
	public void onCreate() {
		super.onCreate();
		// Reads the holder built in TaxiCustomerApplication.onCreate, so that must already have
		// run in this process.
		s2dm = TaxiCustomerApplication.getSingletonsHolder().s2dm;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true also removes any foreground notification.
		stopForeground(true);
	}

}
