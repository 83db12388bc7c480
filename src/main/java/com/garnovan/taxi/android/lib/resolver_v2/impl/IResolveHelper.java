/*
 * Contract for a resolver that works directly on the given LocAddressBeanImpl and returns nothing.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

public interface IResolveHelper {
	void resolveLab(LocAddressBeanImpl lab);
}
