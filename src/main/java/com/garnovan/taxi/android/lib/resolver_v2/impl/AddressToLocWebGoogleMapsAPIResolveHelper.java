package com.garnovan.taxi.android.lib.resolver_v2.impl;

import com.garnovan.core.lib.LocAddressBean;

// Resovle address to location using Google Maps API
class AddressToLocWebGoogleMapsAPIResolveHelper implements IResolveHelper {
	// false -> direct
	// true -> proxy
	private boolean isUsingProxy;

	private IResolveHelper helperDirect = new AddressToLocWebGoogleMapsAPIResolveHelperProxy(0);					
	private IResolveHelper helperProxy = new AddressToLocWebGoogleMapsAPIResolveHelperProxy(1);					

	public IResolveHelper getCurrentHelper() {
		return isUsingProxy ? helperProxy : helperDirect;
	}

	@Override
	public void resolveLab(LocAddressBeanImpl lab) {
    	// we use owwn, different instance of lab, as we may want to ignore it and perform second attempt 
		LocAddressBeanImpl ownlab = new LocAddressBeanImpl(lab.lar, lab.searchSuffix);
		
		getCurrentHelper().resolveLab(ownlab);
		// Direct mode falls back to the proxy only on status -22, but proxy mode switches back on
		// any negative status. The choice persists for later calls.
		if ((!isUsingProxy && (ownlab.getResolveStatus() == LocAddressBean.RESOLVE_STATUS_ERROR_OVER_QUERY_LIMIT)) || (isUsingProxy && (ownlab.getResolveStatus() < 0))) {
			isUsingProxy = !isUsingProxy;
			ownlab = new LocAddressBeanImpl(lab.lar, lab.searchSuffix); 
			getCurrentHelper().resolveLab(ownlab);
		}

		lab.copyResolvedInfo(ownlab);
		// The result list is shared with the caller's bean, not copied.
		lab.allResultsTempList = ownlab.allResultsTempList;
	}
	
}
