/*
 * Wraps one JSON request to the server. The constructor fills a CommonRequestPack with the URL,
 * method and flags. Each attempt serializes the payload with Gson, passes the shared pack to the
 * communicator, and deserializes the response text into the requested class, parsing Date fields
 * with a server-date helper. The pack is reused across attempts: when an attempt fails with code
 * 908, 909 or 910, perform resets the pack's content, turns on the HTTP proxy flag and repeats the
 * exchange once. A response that cannot be parsed becomes code 908, so malformed responses take
 * the proxy retry.
 */
package com.garnovan.core.lib.api_impl.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.api.exceptions.EasyTaxiUnautorizedException;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.api.net.RequestProperties;
import com.garnovan.core.lib.utils.ErrorChannels;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

import java.lang.reflect.Type;
import java.util.Date;

public class ServerRequest<TRequest> {
	private ICommunicator communicator;
	private CommonRequestPack pack;
	private TRequest dataToSend;
	/**
	 * When true, a response that deserializes to null is turned into failure 907 instead of being
	 * returned.
	 */
	private boolean throwError907IfNull;
	
	public ServerRequest(ICommunicator communicator, String url, RequestMethod method, TRequest dataToSend, boolean requiresOmgSession, boolean logOnlySummaryForResponse, String errorChannel, boolean throwError907IfNull) {
		this.communicator=communicator;
		this.dataToSend=dataToSend;
		this.pack = new CommonRequestPack(url, method);
		this.pack.requiresOmgSession=requiresOmgSession;
		this.pack.logOnlySummaryForResponse=logOnlySummaryForResponse;
		this.pack.errorChannel=errorChannel;
		this.throwError907IfNull=throwError907IfNull;
	}

	public CommonRequestPack getCommonRequestPack() {
		return pack;
	}
	
	/**
	 * Makes at most two attempts, and a failure on the second one propagates unchanged. Failure
	 * 907 (null object) is rethrown without a retry.
	 */
	public<TResult> TResult perform(Class<TResult> classOfResult) throws EasyTaxiServiceRequestFailed, EasyTaxiNetworkException, EasyTaxiUnautorizedException {
		TResult res;
		try {
			res=performImpl(classOfResult);
		}
		catch(EasyTaxiServiceRequestFailed x) {
			if((x.getResponseCode()==908)||(x.getResponseCode()==909)||(x.getResponseCode()==910)) {
				//retry via proxy
				L.warn("[ServerRequest.perform] - retry via proxy scheduled for EasyTaxiServiceRequestFailed - xx: "+UC.shortenExClassName(x));
				// Only content from the failed attempt is reset. Nothing here clears useHTTPProxy
				// again, so later calls on this same instance keep the proxy flag set.
				pack.resetContent();
				pack.useHTTPProxy=true;
				res=performImpl(classOfResult);
				L.warn("[ServerRequest.perform] - retry via proxy done");
			}
			else {
				throw x;
			}
		}
		return res;
	}
	
	@SuppressWarnings("unchecked")
	private<TResult> TResult performImpl(Class<TResult> classOfResult) throws EasyTaxiServiceRequestFailed, EasyTaxiNetworkException, EasyTaxiUnautorizedException {
        TResult res=null;
        if (dataToSend != null) {
        	pack.postDataString=new Gson().toJson(dataToSend);
        }

        pack.setRequestProperties(RequestProperties.CONTENT_TYPE_GSON);
        pack.setResponseIsText(null);

		communicator.doProcessRequest(pack);
        // The communicator fills pack.r during doProcessRequest, so the response is read only
        // after that call.
        final String response=pack.r.content;

        if (classOfResult != null) {
        	// The server sends dates as strings, which go through the UC helper instead of Gson's
        	// default date handling.
        	GsonBuilder gsonBuilder=new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
				@Override
				public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
					String s=json.getAsJsonPrimitive().getAsString();
					return UC.parseJSONDateFromServer(s);
				}
			});
			
        	// The channel key for parse errors is errorChannel plus a suffix, e.g. "orders"
        	// becomes "orders_JsonParseException". A null channel stays null.
        	String jsonParseExceptionTitle=pack.errorChannel;
        	if(jsonParseExceptionTitle!=null) {
        		jsonParseExceptionTitle+="_JsonParseException";
        	}
        	
        	Gson gson=gsonBuilder.create();
        	try {
        		// Gson returns null for empty response text, which is the case the 907 check below
        		// catches.
        		res = gson.fromJson(response, classOfResult);
        		
        		if(throwError907IfNull) {
		        	if(res==null) {
		    			L.warn("null object received");
		    			L.warn("networkDebugInfo ]]"+pack.r.networkDebugInfo+"[[");
		            	L.warn("responseDebugInfo ]]"+pack.r.responseDebugInfo+"[[");
		    			L.warn("response ]]" + response + "[[");
		    			// This is not a JsonParseException, so it skips the catch below and the
		    			// channel's success report.
		    			throw new EasyTaxiServiceRequestFailed(907, "null object received");
		        	}
        		}

        		// Success is reported to the channel only after parsing and the null check have
        		// both passed.
        		ErrorChannels.onOperationDoneForChannel(jsonParseExceptionTitle);
        	}
        	catch(JsonParseException x) {
            	String errMsg=ErrorChannels.onOperationErrorForChannel(jsonParseExceptionTitle, "");
            	// Details are logged only when the channel hands back a message.
            	if(errMsg!=null) {
	        		L.warn("JsonParseException in gson.fromJson "+errMsg+" - x: "+x);
	            	L.warn("networkDebugInfo ]]"+pack.r.networkDebugInfo+"[[");
	            	L.warn("responseDebugInfo ]]"+pack.r.responseDebugInfo+"[[");
	            	L.warn("response ]]"+response+"[[");
            	}
            	// Code 908 makes perform retry the request through the proxy.
            	throw new EasyTaxiServiceRequestFailed(908, "Cannot parse response as JSON object");
        	}
        }

        return res;
    }

}
