/*
 * Holds one process-wide Guice injector behind an eagerly created singleton. The first call to
 * createInjector builds the injector from the given modules. Later calls return that same injector
 * and ignore the modules passed to them. The static getInstance and injectMembers helpers delegate
 * to this injector, and they throw IllegalStateException until createInjector has run.
 */
package com.garnovan.taxi.android.guice_bind;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;

import java.util.Arrays;

public class GuiceIngector {

	private static final GuiceIngector instance = new GuiceIngector();

	private Injector injector;

	public static GuiceIngector getInstance() {
		return instance;
	}

	public synchronized Injector createInjector(final com.google.inject.Module... module) {
		// This check comes before the null test on the injector, so a call with no modules throws
		// even after the injector exists.
		if (module == null || module.length == 0) {
			throw new IllegalStateException("Missing modules");
		}

		if (injector == null) {
			injector = Guice.createInjector(Arrays.asList(module));
		}

		return injector;
	}

	public Injector getInjector() {
		if (injector == null) {
			throw new IllegalStateException("Inject not created");
		}

		return injector;
	}

	public static <T> T getInstance(final Class<T> clazz) {
		final Injector inj = GuiceIngector.instance.getInjector();

		return inj.getInstance(clazz);
	}

	public static <T> T getInstance(final Key<T> key) {
		final Injector inj = GuiceIngector.instance.getInjector();

		return inj.getInstance(key);
	}

	public static void injectMembers(final Object obj) {
		final Injector inj = GuiceIngector.instance.getInjector();

		inj.injectMembers(obj);
	}
}
