/*
 * Resolves coordinates to an address by running the Android geocoder helper and then the web maps
 * helper, each on its own fresh bean. It then copies the first successful non-empty result into
 * the caller's bean and merges every helper's candidates into it. Whatever happens, the finally
 * block writes a status into the caller's bean: the chosen helper's status, or an error code on a
 * throw.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocToAddressCombinedResolveHelper implements IResolveHelper {

	private List<IResolveHelper> helpers = new ArrayList<IResolveHelper>();
	
	public LocToAddressCombinedResolveHelper() {
        helpers.add(new LocToAddressAndroidServiceResolveHelper());
        helpers.add(new LocToAddressWebGoogleMapsAPIResolveHelper());
	}

    @Override
    public void resolveLab(LocAddressBeanImpl lab) {
    	// Stays at this value only if no helper result gets chosen and no exception is caught.
    	int resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_OTHER3;
        try {
            injectDelaysOrErrors();
            if (DevConstants.debugGeoRequests) {
    		    L.log("    [resolve req] lab: " + lab.getLatitude() + " x " + lab.getLongitude());
            }

        	int count = helpers.size();
			List<LocAddressBeanImpl> helperLabs = new ArrayList<LocAddressBeanImpl>();

			for (int i = 0; i < count; i++) {
	        	IResolveHelper helper = helpers.get(i);
	    		// Each helper gets a bean built from the same request but without the caller's
	    		// search suffix, so no helper's results mix into another's.
	    		LocAddressBeanImpl helperLab = new LocAddressBeanImpl(lab.lar);
				helperLabs.add(helperLab);
	        	helper.resolveLab(helperLab);
		        if (DevConstants.debugGeoRequests) {
					L.log("    [resolve req] done[" + i +"] => " + helperLab + " / " + helperLab.getDebugString());
	            }

			    if (DevConstants.debugGeoResults) {
					L.log("["+helperLab.getResolveStatus()+"] helperlab.getDebugStringNoDashes(): " + helperLab.getDebugStringNoDashes());
				}
	        }

			String debugInfo = "N/A";

			// take the first successful helper with results, otherwise the first entry
			LocAddressBeanImpl okLab = null;
			for (int i = 0; i < count; i++) {
				LocAddressBeanImpl helperLab = helperLabs.get(i);
				if (helperLab.getResolveStatus() == LocAddressBean.RESOLVE_STATUS_DONE && helperLab.getNumberOfResults() > 0 ) {
					okLab = helperLab;
					break;
				}
			} 
			// When no helper succeeded with results, the Android geocoder's bean (index 0) is
			// used, so its failure status is the one reported.
			if (okLab == null) {
				okLab = helperLabs.get(0);
			}
			
			resolveStatus = okLab.getResolveStatus();
			lab.copyResolvedInfo(okLab);
			lab.mergeAllAddresses(helperLabs);
		
	        lab.setDebugInfo("[" + debugInfo + "]");
            lab.setDebugInfo("[" + debugInfo + "]");
        } catch (Throwable x) {
            resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_OTHER4;
            // The early return still passes through finally, so the error status is written even
            // though nothing is logged.
            if (x.getMessage() != null && x.getMessage().indexOf("dummydummy") != -1) {
                // simulated error, skipped silently
                return;
            }
            L.warn("Throwable in LocToAddressCombinedResolveHelper.resolveLocToAddress", x);
        } finally {
            lab.setResolveStatus(resolveStatus);
        }
    }


    /**
     * Development switches: when set, a delay of 1000 ms plus UC.randomInt(1500) is added, and
     * when UC.randomInt(2) gives 0, the marked exception is thrown.
     */
    private void injectDelaysOrErrors() throws Exception {
        if (DevConstants.addGeoOperationsDelays) {
            int timeToSleep = 1000 + UC.randomInt(1500);
            UC.sleep(timeToSleep);
        }
        if (DevConstants.addGeoOperationsErrors) {
            int random = UC.randomInt(2);
            if (random == 0) {
                throw new IOException("dummydummy");
            }
        }
    }
    

}
