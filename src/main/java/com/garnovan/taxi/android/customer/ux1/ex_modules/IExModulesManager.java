/*
 * Contract for the plug-in module manager: init loads the stored modules, the getters expose them,
 * and processLoadExModuleServerRequests applies server update descriptors and returns a status
 * code.
 */
package com.garnovan.taxi.android.customer.ux1.ex_modules;

import android.app.Application;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.lib.locator_v2.ILocSourceProvider;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider;

import java.util.ArrayList;

public interface IExModulesManager {

	public void init(Application application);

	public void setSingletonsHolder(SingletonsHolder singletonsHolders);

	public ILocSourceProvider getExLocSourceProvider();

	public IAddressLocResolveProvider getExAddressLocResolveProvider();

	public int processLoadExModuleServerRequests(ArrayList<ExModuleServerReq> list);
}
