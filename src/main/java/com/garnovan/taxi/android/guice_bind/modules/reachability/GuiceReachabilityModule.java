/*
 * Provides a Guice module that supplies IReachabilityManager through a provider method, while
 * configure itself binds nothing.
 */
package com.garnovan.taxi.android.guice_bind.modules.reachability;

import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.garnovan.core.lib.api.net.reachability_manager.IReachabilityManager;
import com.garnovan.core.lib.api.net.reachability_manager.ReachabilityConfig;
import com.garnovan.taxi.android.lib.reachability.ReachabilityManager;

public class GuiceReachabilityModule extends AbstractModule {

	@Override
	protected void configure() {

	}

	@Provides
	@Singleton
	public IReachabilityManager getReachabilityManager(final Context context, final ReachabilityConfig config) {
		final ReachabilityManager rm = new ReachabilityManager();
		rm.setContext(context);
		rm.setConfig(config);
		return rm;
	}
}
