/*
 * Supplies the app-wide Model to Guice. The provider is singleton-scoped, so every injection point
 * that asks for Model shares one instance, created on first request.
 */
package com.garnovan.taxi.android.customer.ux1.guice;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.garnovan.taxi.android.customer.ux1.model.Model;

public class GuiceCustomerModelModule extends AbstractModule
{
    @Override
    protected void configure()
    {
    }
    
    @Provides
    @Singleton
    public Model getModel()
    {
        Model model = new Model();
        return model;
    }
}
