/*
 * Top of the proxy chain, adding registration, password and OAuth calls to everything the account,
 * driver, order, report and profile proxies offer. Most calls send a bean by PUT and go through
 * processRequest with throwError907IfNull set. processXRequestAbsoluteURL instead skips the API
 * base and random parameter and talks to a full URL.
 */
package com.garnovan.taxi.customer.core_impl.service_proxy;

import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.api_impl.net.ServerRequest;
import com.garnovan.easytaxi.services.mappmodel.ResponseBean;
import com.garnovan.easytaxi.services.mappmodel.SingleValueBean;
import com.garnovan.easytaxi.services.mappmodel.client.CustomerRegistrationBean;
import com.garnovan.easytaxi.services.mappmodel.client.OAuthCustomerRegistrationBean;
import com.garnovan.easytaxi.services.mappmodel.client.OAuthPasswordBean;

public abstract class ServiceProxyMain extends ServiceProxyAccountReport {

	/**
	 * Gets password by E&I Token.<br>
	 *
	 *
	 * @param token
	 *						get by E&I API 
	 * @return
	 */
	public String getPasswordByEIToken(String token, String provider) {
		String serviceURL = "registration/customer_oauth/get_pass";
		OAuthPasswordBean pb = new OAuthPasswordBean();
		pb.setToken(token);
		pb.setProvider(provider);
		// The token and provider travel in the request body, not the URL, and the answer's single
		// value is returned as the password.
		SingleValueBean pass = processRequest(serviceURL, RequestMethod.PUT, pb,
				SingleValueBean.class, null, true);
		return pass.getValue();
	}	
	
	/**
	 * Registration by OAuth<br>
	 *
	 *
	 * @param regBean
	 * @return server response
	 */
	public ResponseBean proxiOAuthRegistration(OAuthCustomerRegistrationBean regBean) {
		String serviceURL = "registration/oath";
		ResponseBean res = processRequest(serviceURL, RequestMethod.PUT, regBean, ResponseBean.class, null, true);
		return res;
	}	

	public void proxiResetPassword(SingleValueBean email) {
		String serviceURL = "registration/reset/customer";
		// Uses the four-argument overload, so there is no error channel, throwError907IfNull is
		// false and there is no result type; the server's answer is discarded.
		processRequest(serviceURL, RequestMethod.PUT, email, null);
	}		
	
	/**
	 * get data for invitation (registration by link)<br>
	 *
	 *
	 * @param promoCode
	 * @return data for invitation 
	 */
	public ResponseBean proxiRegistrationState(String promoCode) {
		String serviceURL = "registration/self/invitation/" + promoCode;
		ResponseBean res = processRequest(serviceURL, RequestMethod.GET, null, ResponseBean.class, null, true);
		return res;
	}
	
	/**
	 * Registration customer.<br>
	 * 
	 * One-step, via CustomerRegistrationBean
	 *
	 * @param regBean
	 * @return server response
	 */
	public ResponseBean proxiRegistration(CustomerRegistrationBean regBean) {
		String serviceURL = "registration/self";
		ResponseBean res = processRequest(serviceURL, RequestMethod.PUT, regBean, ResponseBean.class, null, true);
		return res;
	}
	
	protected <TRequest, TResult> TResult processXRequestAbsoluteURL(
			String url, RequestMethod method, Class<TResult> classOfResult) {
		
		// The URL is used exactly as passed, so it must be absolute; no body or error channel is
		// given and the 907 flag is false.
		ServerRequest<TRequest> req = new ServerRequest<TRequest>(comm, url, method, null, false, false, null, false);
		
		CommonRequestPack pack = req.getCommonRequestPack();
		// Both pack flags are set after construction and before perform so that they apply to this
		// request.
		pack.ownServerProtocol = true;
		pack.throwError9xxIfResponseIsNot2xxViaDirectConnection = true;
		
		TResult res = req.perform(classOfResult);
		return res;

	}	
	
}
