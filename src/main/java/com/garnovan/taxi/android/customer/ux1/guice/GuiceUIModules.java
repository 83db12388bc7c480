/*
 * Keeps a static, lazily filled list of UI Guice modules. The first call adds one
 * GuiceLanguagesModule, and later calls return the same mutable list unchanged.
 */
package com.garnovan.taxi.android.customer.ux1.guice;

import com.google.inject.Module;
import com.garnovan.taxi.android.customer.ux1.guice.ui.GuiceLanguagesModule;

import java.util.ArrayList;
import java.util.List;

public class GuiceUIModules
{
    private static List<Module> modules = new ArrayList<Module>();
    
    public static List<Module> getUIModules()
    {
        if (modules.isEmpty()) {
            modules.add(new GuiceLanguagesModule());
        }
        
        return modules;
    }
}
