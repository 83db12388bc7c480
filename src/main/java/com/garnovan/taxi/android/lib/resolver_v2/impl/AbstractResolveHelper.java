/*
 * Shared error handling for resolve helpers. resolveLab runs the subclass's resolveImpl and turns
 * its success or exception into a resolve status on the bean. It also keeps consecutive and total
 * failure counters that appear in log lines. Logging goes through ErrorChannels, keyed by
 * errorChannel, which subclasses set in their constructors; ErrorChannels decides which failures
 * and recoveries get logged by returning a suffix or null.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import android.os.SystemClock;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.utils.ErrorChannels;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

import java.io.IOException;

import org.json.JSONException;

abstract public class AbstractResolveHelper implements IResolveHelper {
	/**
	 * Counts failures since the last success; any success resets it to 0.
	 */
	protected int consequtiveErrorsCounter;
	/**
	 * Grows with every failed call and is never reset here.
	 */
	protected int totalErrorsCounter;
	protected String errorChannel = "N/A";

    // ----[ PUBLIC ]------------------------------ 
	
	// If Exception is thrown - may be processed. If Throwable is thrown - these are some serious errors we definitely should log 
	// and should not ignore... 
	@Override
	public void resolveLab(LocAddressBeanImpl lab) {
        int resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_OTHER2; // Unknown error
        long startTime = SystemClock.elapsedRealtime();

        try {
        	// Always assume there will be an exception ...
        	this.totalErrorsCounter++;
        	// Counting the failure up front means no catch branch needs counter code, and the
        	// success path undoes it. Example: two failures then a success leave total at 2 and
        	// consecutive at 0.
        	this.consequtiveErrorsCounter++;
        	
            this.resolveImpl(lab);
        	// Seems no exception occurred, mark statuses back 
            resolveStatus = LocAddressBean.RESOLVE_STATUS_DONE;
        	this.totalErrorsCounter--;
            this.consequtiveErrorsCounter = 0;

            // report warning that channel is fully restored 
            String errorSuffix = ErrorChannels.onOperationDoneForChannel(errorChannel);
            // A null suffix from ErrorChannels means no restore message is logged for this
            // success.
            if (errorSuffix != null) {
                errorSuffix += " " + getErrorSuffix(startTime);
                L.warn(errorChannel + " - restored [" + resolveStatus + "] " + errorSuffix);
            }
            
        } catch (IOException x) {
        	// Appending "" turns a null message into the text "null", so the comparisons below
        	// never throw.
        	String xmes = x.getMessage()+"";
        	if ("Service not Available".equals(xmes)) {
            	resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_SERVICE_NOT_AVAILABLE;
        		logWarning(startTime, resolveStatus, "IOException1", lab, x, null);
        	} else if (xmes.indexOf("OVER_QUERY_LIMIT")!=-1) {
            	// The query-limit case matches a substring of the message, while the other cases
            	// need the exact message.
            	resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_OVER_QUERY_LIMIT;
        		logWarning(startTime, resolveStatus, "IOException2", lab, x, null);
        	} else if ("Unable to parse response from server".equals(xmes)) {
            	resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_UNABLE_TO_PARSE_RESPONSE;
        		logWarning(startTime, resolveStatus, "IOException3", lab, x, null);
        	} else if ("Timed out waiting for response from server".equals(xmes)) {
            	resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_TIMED_OUT_WAITING_FOR_RESPONSE;
        		logWarning(startTime, resolveStatus, "IOException4", lab, x, null);
        	} else {
            	resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_IO;
        		logWarning(startTime, resolveStatus, "IOException", lab, x, null);
        	}
        } catch (EasyTaxiNetworkException x) {
        	resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_IO;
            logWarning(startTime, resolveStatus, "EasyTaxiNetworkException", lab, x, null);
        } catch (EasyTaxiServiceRequestFailed x) {
        	resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_IO_SERVICE_EX;
            logWarning(startTime, resolveStatus, "EasyTaxiServiceRequestFailed", lab, x, null);
        } catch (JSONException x) {
        	resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_IO_JSON;
            logWarning(startTime, resolveStatus, "JSONException", lab, x, null);
        } catch (Throwable x) {
        	resolveStatus = LocAddressBean.RESOLVE_STATUS_ERROR_OTHER1;
            // Unexpected throwables pass x as the stack-trace argument, which makes logWarning log
            // even when ErrorChannels returns null.
            logWarning(startTime, resolveStatus, "Throwable !!!", lab, x, x);
        } finally {
        	// Runs on every path, so the bean always ends with the status chosen above.
        	lab.setResolveStatus(resolveStatus);
        }
	}

	// ----[ IMPLEMENTATIONS ]------------------------------------------------------------------------------------------

	abstract protected void resolveImpl(LocAddressBeanImpl lab) throws Exception;
	

    // ----[ HELPERS ]---------------------------------------------------------------------------------------------------- 
	
	private String getErrorSuffix(long startTime) {
		long endTime = SystemClock.elapsedRealtime();
		// Example: 3 consecutive and 7 total failures in a call lasting 250 ms give "[3 / 7]
		// (250)".
		String st = "["+consequtiveErrorsCounter+" / "+totalErrorsCounter+"] ("+(endTime-startTime)+")";		
		
		return st;
	}
	
	private void logWarning(long startTime, int resolveStatus, String errorType, LocAddressBeanImpl lab, Throwable x, Throwable xStackTrace) {

        String errorSuffix = ErrorChannels.onOperationErrorForChannel(errorChannel, errorType);
        
        // A warning is written when ErrorChannels asks for one or when a stack trace must be kept.
        if (errorSuffix != null || xStackTrace != null) {
            if (errorSuffix == null) {errorSuffix = "";} // We may have errorSuffix empty - but still print the xStackTrack 
        	
            errorSuffix += " " + getErrorSuffix(startTime);

        	L.warn(errorChannel + " [" + resolveStatus + "] " + errorSuffix + " - "+errorType+" - x: "+UC.shortenExString(x)+", lab: "+lab, xStackTrace);
        }		
	}
 
	
}
