/*
 * Provides location-source and address-resolution providers. It prefers implementations supplied
 * by TaxiCustomerApplication.exModulesManager and falls back to the built-in ones when that
 * returns null. Both are singletons, so the choice is made once per injector.
 */
package com.garnovan.taxi.android.customer.ux1.guice;

import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.lib.locator_v2.ILocSourceProvider;
import com.garnovan.taxi.android.lib.locator_v2.impl.LocSourceProviderImpl;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider;
import com.garnovan.taxi.android.lib.resolver_v2.impl.AddressLocResolveProviderImpl;

public class GuiceLocatorModule extends AbstractModule
{
    @Override
    protected void configure()
    {
    }
    
    @Provides
    @Singleton
    public ILocSourceProvider getLocSourceBeanProvider(Context ctx)
    {
        // Whichever locator is chosen, external or default, is initialized with the application
        // object and its handler before it is handed out; the resolver below gets no such init
        // call.
        ILocSourceProvider res = TaxiCustomerApplication.exModulesManager.getExLocSourceProvider();
        if (res == null) {
            res = new LocSourceProviderImpl();
        }
        res.init(OmgApplication.getApplication(), OmgApplication.getHandler());
        return res;
    }
    
    @Provides
    @Singleton
    public IAddressLocResolveProvider getAddressLocResolveProvider(Context ctx)
    {
        IAddressLocResolveProvider res = TaxiCustomerApplication.exModulesManager.getExAddressLocResolveProvider();
        if (res == null) {
            res = new AddressLocResolveProviderImpl();
        }
        return res;
    }
}
