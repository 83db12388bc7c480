/*
 * Stores NetworkMonitorHelper's current network debug info into the pack's r field, then hands the
 * pack to the inherited request processing, so the info is set before the request runs.
 */
package com.garnovan.taxi.android.lib.net;

import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api_impl.net.URLCommunicatorNoSSL;
import com.garnovan.taxi.android.utils.NetworkMonitorHelper;

public class AndroidURLCommunicatorNoSSL extends URLCommunicatorNoSSL {

	// ----[ OVERRIDES ]-------------------------

	@Override
	public void doProcessRequest(CommonRequestPack pack) {
		pack.r.networkDebugInfo = NetworkMonitorHelper.getNetworkDebugInfoX();
		
		super.doProcessRequest(pack);
	}

}
