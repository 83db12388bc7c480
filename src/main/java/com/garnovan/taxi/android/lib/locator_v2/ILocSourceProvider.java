/*
 * Contract for a pluggable location module: it is initialised with the application and a Handler,
 * then started and stopped. It exposes the latest LocSourceBean, GPS health and debug text, and
 * pushes new beans to a registered ILocSourceListener.
 */
package com.garnovan.taxi.android.lib.locator_v2;

import android.app.Application;
import android.os.Handler;

import com.garnovan.core.lib.IExModule;
import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.LocSourceGPSHealth;

public interface ILocSourceProvider extends IExModule {
	public void init(Application extendedApplication, Handler handler);
	public void start();
	public LocSourceBean getLocSourceBean();
	public LocSourceGPSHealth getLocSourceGPSHealth();
	public void stop();
	
	public void setLocSourceBeanProviderListener(ILocSourceListener locSourceBeanProviderListener);

	public String getLocSourceDebugInfo();
}
