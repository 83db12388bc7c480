/*
 * Accepts geocoding requests from any thread and resolves them one at a time on a single
 * background thread, started on the first request. Requests and their listeners wait in labQueue,
 * shared under this object's monitor. asyncResolve appends an entry and notifies. The thread takes
 * the newest entry, cancels the older ones and runs the helper for location-to-address or
 * address-to-location. Every listener is called from the resolve thread.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.ResolveLocAddressRequest;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveListener;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressLocResolveProviderImpl implements IAddressLocResolveProvider {

	private IResolveHelper locToAddressHelper = new LocToAddressCombinedResolveHelper();
	private IResolveHelper addressToLocHelper = new AddressToLocCombinedResolveHelper();
	
	private List<Map.Entry<LocAddressBeanImpl, IAddressLocResolveListener>> labQueue = new ArrayList<Map.Entry<LocAddressBeanImpl, IAddressLocResolveListener>>();

	
	// ----[ EXTENSION MODULE ]------------------------------ 
	
	@Override
	public String getExModuleCode() {
		return "com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider"; 
	}
	
	@Override
	public int getExModuleVersionCode() {
		return ImplConstants.getExModuleVersionCode();
	}
	
	@Override
	public String getExModuleVisualVersionInfo() {
		return ImplConstants.getExModuleVisualVersionInfo();
	}

	// ----[ PUBLIC ]------------------------------ 
	
	@Override
	public LocAddressBean asyncResolve(ResolveLocAddressRequest lar, IAddressLocResolveListener listener) {
		DevConstants.counterTotalGeoRequest++;
		// The returned bean is filled in later on the resolve thread; callers learn the outcome
		// through the listener.
		LocAddressBeanImpl lab = new LocAddressBeanImpl(lar);
		
		Map.Entry<LocAddressBeanImpl, IAddressLocResolveListener> pair = new AbstractMap.SimpleEntry<LocAddressBeanImpl, IAddressLocResolveListener>(lab, listener); 

		synchronized(this) {
			labQueue.add(pair);
			// Wakes the resolve thread if it is waiting on an empty queue.
			this.notifyAll();
		}
		this.startResolveThreadIfNeeded();
		
		return lab; 
	}

	// ----[ HELPERS ]-------------------------------------------------------------------------------------------------------- 

	
	private void doResolveStep() {
		try {
			
	        LocAddressBeanImpl lab;
	        IAddressLocResolveListener listener;
	        Map.Entry<LocAddressBeanImpl, IAddressLocResolveListener> pair;
	        
	        synchronized(this) {
				if (labQueue.size() == 0) {
					try {
						// After a wake, an interrupt or a spurious return the queue may still be
						// empty; the check below then returns, and the thread loop calls again.
						this.wait();
					} catch (InterruptedException e) {}					
				}
				
				// Only the newest request is resolved, older ones are reported as skipped
				while (labQueue.size() > 1) {
					// Example: with three queued requests, the first two get status CANCELED and
					// their listeners are called while the monitor is held, and then the third is
					// taken.
					Map.Entry<LocAddressBeanImpl, IAddressLocResolveListener> oldpair = labQueue.remove(0);
					try {
						LocAddressBeanImpl oldlab = oldpair.getKey();
						IAddressLocResolveListener oldlistener = oldpair.getValue();
						oldlab.setResolveStatus(LocAddressBean.RESOLVE_STATUS_CANCELED);
						oldlistener.onResolveDone(oldlab.lar, oldlab);
					} catch (Throwable x) {
						
						L.warn("listener.onResolveDone1", x);
					}
				}

				if (labQueue.size() == 0) {
					return;
				}
				
				pair = labQueue.remove(0);
			}

			lab = pair.getKey();
	        listener = pair.getValue();
	        
	        // Resolution runs outside the monitor, so new requests can be queued while it works.
	        lab.setResolveStatus(LocAddressBean.RESOLVE_STATUS_IN_PROGRESS);
	        // 1: location to address
	        if (lab.getResolveType() == LocAddressBean.RESOLVE_TYPE_LOC_TO_ADDRESS) {
	            locToAddressHelper.resolveLab(lab);
	        } else {
	            addressToLocHelper.resolveLab(lab);
	        }

	        // A failing listener is only logged; the status already stored in the bean stays as it
	        // is.
	        try {
				listener.onResolveDone(lab.lar, lab);
			} catch (Throwable x) {
				L.warn("listener.onResolveDone2", x);
			}
		} catch (Throwable x) {
			// Never stop the resolve thread in case of any error

			L.warn("x in doResolveStep", x);
		}
	}
	
	
	private Thread resolveThread;
	
	/**
	 * Synchronized so that concurrent first calls start exactly one thread.
	 */
	private synchronized void startResolveThreadIfNeeded() {
		if (resolveThread == null) {
			resolveThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					L.registerThread("resolv");
					
					// The loop never ends; doResolveStep catches every throwable, so errors cannot
					// stop it.
					while (true) {
						doResolveStep();
					}
				}
			}, "ResolveThread");
			
			resolveThread.start();
		}
	}

}
