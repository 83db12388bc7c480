/*
 * Provides a Guice module that binds Context and Handler to the fixed instances OmgApplication
 * returns when configure runs.
 */
package com.garnovan.taxi.android.guice_bind.modules;

import android.content.Context;
import android.os.Handler;

import com.google.inject.AbstractModule;
import com.garnovan.taxi.android.OmgApplication;

public class GuiceAndroidDependModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(Context.class).toInstance(OmgApplication.getContext());
		bind(Handler.class).toInstance(OmgApplication.getHandler());
	}
}
