/*
 * Callback that receives a resolve request together with the bean holding its outcome once
 * handling of that request ends.
 */
package com.garnovan.taxi.android.lib.resolver_v2;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.ResolveLocAddressRequest;

public interface IAddressLocResolveListener {
	public void onResolveDone(ResolveLocAddressRequest lar, LocAddressBean lab);
}
