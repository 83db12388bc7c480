/*
 * Tries the web geocoding lookup directly. If that returns a negative status and the request
 * allows it, the lookup is repeated through the proxy on a new bean, and the last attempt's result
 * and candidate list go to the caller's bean.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

public class LocToAddressWebGoogleMapsAPIResolveHelper implements IResolveHelper {
    private IResolveHelper helperDirect = new LocToAddressWebGoogleMapsAPIResolveHelperProxy(0);
    private IResolveHelper helperProxy = new LocToAddressWebGoogleMapsAPIResolveHelperProxy(1);
    LocToAddressWebGoogleMapsAPIResolveHelper() {}

    @Override
	public void resolveLab(LocAddressBeanImpl lab) {
        LocAddressBeanImpl ownlab = new LocAddressBeanImpl(lab.lar, lab.searchSuffix);
        helperDirect.resolveLab(ownlab);
        // fall back to the proxy when the direct request failed
        if (lab.lar.useProxyIfNeeded && ownlab.getResolveStatus() < 0) {
            ownlab = new LocAddressBeanImpl(lab.lar, lab.searchSuffix);
            helperProxy.resolveLab(ownlab);
        }
        lab.copyResolvedInfo(ownlab);
        // The caller's bean now shares the inner bean's list object, which mergeAllAddresses later
        // reads.
        lab.allResultsTempList = ownlab.allResultsTempList;
	}
}
