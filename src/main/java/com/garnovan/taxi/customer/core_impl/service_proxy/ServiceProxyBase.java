/*
 * Common request path for the proxy hierarchy: the subclasses build a relative URL and call
 * processRequest, which prefixes the configured API base, adds a random query parameter and runs a
 * ServerRequest over the shared communicator. configProvider is dereferenced in processRequest and
 * comm in setCredentials, so both setters must run before either is used.
 */
package com.garnovan.taxi.customer.core_impl.service_proxy;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.api_impl.net.ServerRequest;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServiceProxyBase {

	protected IConfigProvider configProvider;
	protected ICommunicator comm;
	
	public void setComm(ICommunicator acommunicator)
	{
		comm = acommunicator;
	}

	public void setConfigProvider(IConfigProvider aconfigProvider)
	{
		configProvider = aconfigProvider;
	}

	public void setCredentials(String loginType, String username, String password)
	{
		comm.setCredentials(loginType, username, password);
	}
	
	/**
	 * The shorter overloads default to no error channel and throwError907IfNull false.
	 */
	protected <TRequest, TResult> TResult processRequest(
			String url, RequestMethod method, TRequest dataToSend,
			Class<TResult> classOfResult) {

		return processRequest(url, method, dataToSend, classOfResult, null, false);
	}	
	
	protected <TRequest, TResult> TResult processRequest(
			String url, RequestMethod method, TRequest dataToSend,
			Class<TResult> classOfResult, String errorChannel
			) {

		return processRequest(url, method, dataToSend, classOfResult, errorChannel, false);
	}	
		
	protected <TRequest, TResult> TResult processRequest(
			String url, RequestMethod method, TRequest dataToSend,
			Class<TResult> classOfResult, String errorChannel, boolean throwError907IfNull
			) {

		String s = configProvider.getApiBase() + url;
		// additional parameter to prevent server-side caching.
		// compute random
		String suffix = "taxistars_random=" + (100000 + UC.randomInt(900000));
		// test if url is already contain "?"
		if(s.indexOf("?") == -1){
			s = s + "?" + suffix;
		} else {
			s = s + "&" + suffix;
		}
		
		// The ServerRequest gets the full absolute URL and its result, typed by classOfResult, is
		// returned as is; callers that ignore the answer pass a null classOfResult.
		ServerRequest<TRequest> req = new ServerRequest<TRequest>(comm, s, method, dataToSend, true, false, errorChannel, throwError907IfNull);
		TResult res = req.perform(classOfResult);
		return res;
	}

	
	/**
	 * Every Java platform must support UTF-8, so the catch is not expected to run; it turns the
	 * checked exception into an unchecked one. Example: "a b&c" becomes "a+b%26c".
	 */
	protected static String urlEncode(String st) {
		try {
			return URLEncoder.encode(st, "UTF-8");
		} catch (UnsupportedEncodingException x) {
			L.warn("UnsupportedEncodingException in urlEncode", x);
			throw new RuntimeException("UnsupportedEncodingException");
		}
	}


	
}
