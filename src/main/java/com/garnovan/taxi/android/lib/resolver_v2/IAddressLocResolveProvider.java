/*
 * Extension module that takes a resolve request, returns the result bean at once and later reports
 * completion through the given listener.
 */
package com.garnovan.taxi.android.lib.resolver_v2;

import com.garnovan.core.lib.IExModule;
import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.ResolveLocAddressRequest;

public interface IAddressLocResolveProvider extends IExModule {
	public LocAddressBean asyncResolve(ResolveLocAddressRequest lar, IAddressLocResolveListener listener);
}
