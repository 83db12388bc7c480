/*
 * Runtime exception for a service request that came back unsuccessful; it keeps the response code
 * and message for callers and embeds both in its text.
 */
package com.garnovan.core.lib.api.exceptions;
import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;

public class EasyTaxiServiceRequestFailed extends EasyTaxiRuntimeException {
	
    private static final long serialVersionUID = 1L;
    
    private int responseCode;
    private String responseMessage;

    public EasyTaxiServiceRequestFailed(int responseCode, String responseMessage) {
        // Example: code 500 with message "Server Error" gives "service_request_failed
        // (responseCode: 500, responseMessage: Server Error)"; a null message shows as "null".
        super(ExceptionsLocalization.SERVICE_REQUEST_FAILED + " (responseCode: " + responseCode  + ", responseMessage: " + responseMessage + ")");
        
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }
        
    public int getResponseCode() {
        return responseCode;
    }
    
    public String getResponseMessage() {
        return responseMessage;
    }
    
}
