/*
 * Resolves an address to a location by running every helper against every search suffix. It then
 * copies the best attempt into the caller's bean and merges the addresses from all attempts.
 * Helper order matters: the Android Geocoder helper runs before the web helper, and the first
 * successful attempt in that order wins.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddressToLocCombinedResolveHelper implements IResolveHelper {
	private List<IResolveHelper> helpers = new ArrayList<IResolveHelper>();
	
	public AddressToLocCombinedResolveHelper () {
		helpers.add(new AddressToLocAndroidServiceResolveHelper());
		helpers.add(new AddressToLocWebGoogleMapsAPIResolveHelper());
	}

	@Override
	public void resolveLab(LocAddressBeanImpl lab) {

        int resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_OTHER3;
		
		try {
			this.injectDelaysOrErrors();
			
			if (DevConstants.debugGeoRequests) {L.log("    [resolve req] lab: "+lab.getLocationName());}
			// At least one suffix is always returned, so helperlabs is never empty below.
			List<String> suffixes = this.prepareSuffixes(lab);
					
			int count = this.helpers.size();
			List<LocAddressBeanImpl> helperlabs = new ArrayList<LocAddressBeanImpl>();
			for(int j=0;j<suffixes.size();j++) {
				// No attempt stops early. Two suffixes and two helpers make four beans, ordered by
				// suffix first: [s0 h0, s0 h1, s1 h0, s1 h1].
				for(int i=0; i<count; i++) {
					LocAddressBeanImpl helperlab = new LocAddressBeanImpl(lab.lar, suffixes.get(j));
					helperlabs.add(helperlab);
					
					IResolveHelper helper = this.helpers.get(i);
					helper.resolveLab(helperlab);
					if (DevConstants.debugGeoRequests) {L.log("    [resolve req] done["+i+"]["+j+"] => "+helperlab+" / "+helperlab.getDebugString());}
					
					if (DevConstants.debugGeoResults) {L.log("["+helperlab.getResolveStatus()+"] helperlab.getDebugStringNoDashes(): "+helperlab.getDebugStringNoDashes());}
					
				}
			}
			
			String debugInfo = "N/A";

			LocAddressBeanImpl oklab = null;
			// Every suffix's results are checked in order. The first helper with status 12 and at
			// least one result wins; otherwise the first helper's bean is used.
			for(int i=0;i<helperlabs.size();i++) {
				LocAddressBeanImpl helperlab = helperlabs.get(i);
				if ((helperlab.getResolveStatus() == LocAddressBean.RESOLVE_STATUS_DONE) && (helperlab.getNumberOfResults()>0)) {
					oklab = helperlab;
					break;
				}
			}

			if (oklab == null) {
				// When nothing succeeded, the first attempt's status and data are what gets
				// reported.
				oklab = helperlabs.get(0);
			}

			resolveStatus = oklab.getResolveStatus();

			lab.copyResolvedInfo(oklab);
			lab.mergeAllAddresses(helperlabs);

			lab.setDebugInfo("["+debugInfo+"]");
			
		} catch (Throwable x) {
			// Any exception, including one from injectDelaysOrErrors, replaces the helpers'
			// outcome with this status.
			resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_OTHER4; //Completely Failed step after all helpers
			
        	L.warn("Throwable in AddressToLocCombinedHelper.resolveAddressToLoc", x);
        } finally {
			lab.setResolveStatus(resolveStatus);
        }
	
	}

	// ----[ HELPERS ]---------------------------------------------------------------------------------------------------- 

	private List<String> prepareSuffixes(LocAddressBeanImpl lab) {
		List<String> suffixes = new ArrayList<String>();

		String shortSuffix = " ,"+lab.lar.textParams.countryName; 
		String longSuffix = shortSuffix;
		
		// Example: country "Italy" and city "Rome" give a short suffix " ,Italy" and a long suffix
		// " ,Rome ,Italy"; an empty city leaves the two equal.
		if (lab.lar.textParams.cityName.length()>0) {
			longSuffix=" ,"+lab.lar.textParams.cityName+shortSuffix;
		
		}
		suffixes.add(longSuffix);
		
		// 202: also search with the country-only suffix
		if ((lab.lar.searchByNameMode == 202) && !shortSuffix.equals(longSuffix)) {
			// The inequality check avoids a second, identical search when the city is empty.
			suffixes.add(shortSuffix);
		}

		if (DevConstants.debugAddressSearchSufixes) {
			L.warn("** [resolve req] lab: ["+lab.getLocationName()+"], longSuffix ["+longSuffix+"], suffixes.size: "+suffixes.size()+", searchByNameMode: "+lab.lar.searchByNameMode);
		}
		
		return suffixes;
	}
	
	/**
	 * Fault injection driven by DevConstants flags: the delay slows each combined resolve, and the
	 * thrown IOException lands in resolveLab's catch, which yields ERROR_OTHER4.
	 */
	private void injectDelaysOrErrors() throws Exception {
        if (DevConstants.addGeoOperationsDelays) {
        	int timeToSleep = UC.randomInt(1500)+1000;
			UC.sleep(timeToSleep);
        }
        if (DevConstants.addGeoOperationsErrors) {
        	int random = UC.randomInt(2);
        	if (random == 0) {
        		throw new IOException("dummy");
        	}
        }
	}
}
