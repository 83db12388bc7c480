/*
 * Binds customer-side helpers for Guice: a singleton ShowToast, plus singleton providers for
 * preferences, the task helper, the common helper and the dialog manager. CustomerUXPreferences is
 * built from the injected Android Context. The IPreferences binding returns that same object, so
 * code asking for either type shares one preferences instance.
 */
package com.garnovan.taxi.android.customer.ux1.guice;

import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.Singleton;
import com.garnovan.core.lib.api.IPreferences;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.dialogs.impl.DialogManager;
import com.garnovan.taxi.android.customer.ux1.preferences.CustomerUXPreferences;
import com.garnovan.taxi.android.customer.ux1.tasks.impl.TasksHelperImplX;
import com.garnovan.taxi.android.customer.ux1.utils.AndroidCommonHelper;
import com.garnovan.taxi.android.customer.ux1.utils.ShowToast;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public class GuiceCustomerModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bind(ShowToast.class).in(Scopes.SINGLETON);
    }
    
    @Provides
    @Singleton
    public CustomerUXPreferences getPreferencies(Context ctx)
    {
        return new CustomerUXPreferences(ctx);
    }
    
    /**
     * Returning the injected CustomerUXPreferences instead of building a new one keeps
     * IPreferences and CustomerUXPreferences pointing at the same singleton.
     */
    @Provides
    @Singleton
    public IPreferences getPref(CustomerUXPreferences aPref)
    {
        return aPref;
    }
    
    @Provides
    @Singleton
    public ITasksHelper getITasksHelper()
    {
        ITasksHelper res = new TasksHelperImplX();
        return res;
    }

    @Provides
    @Singleton
    public ICommonHelper getCommonHelper()
    {
        return new AndroidCommonHelper();
    }
    
    @Provides
    @Singleton
    public IDialogManager getDialogManager()
    {
        IDialogManager res = new DialogManager();
        return res;
    }
}
