/*
 * Thread that registers itself for logging as "s2_mes" and then runs the network layer's whole
 * connect, process and reconnect loop.
 */
package com.garnovan.taxi.android.lib.s2dm_v2;

import com.garnovan.core.lib.utils.L;

class S2DMConnectionHelper extends Thread {

	private S2DMNetworkLayerImpl parent;

	
	public S2DMConnectionHelper(S2DMNetworkLayerImpl aparent) {
		parent = aparent;
	}
	
	@Override
	public void run() {
		L.registerThread("s2_mes");
		parent.doWorkInMainThread();
	}
}
