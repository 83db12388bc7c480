/*
 * Customer profile calls: login and logout, password change, create, read, update and delete of
 * saved points of interest and order templates, and sending an invitation. Each collection follows
 * one pattern: GET returns an array turned into a List, PUT creates and returns a SingleValueBean,
 * POST to the item's id updates it and DELETE to the id removes it. Login and invitation send the
 * same seven app-environment values from DevConstants as URL-encoded query parameters.
 */
package com.garnovan.taxi.customer.core_impl.service_proxy;

import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.SingleValueBean;
import com.garnovan.easytaxi.services.mappmodel.client.CustomerInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.InvitationBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;

import java.util.Arrays;
import java.util.List;

public class ServiceProxyProfile extends ServiceProxyBase {

	private static final String PROFILE_URL = "customer/profile/";

	/**
	 * Login customer.<br>
	 *
	 * @return
	 */
	public CustomerInfoBean proxiLogin() {		
		// Each value is URL-encoded before joining; the URL already contains "?", so
		// processRequest appends its random parameter after these with "&".
		String serviceURL = "customer/profile/" + "?"
				+ "capabilities=" + urlEncode(DevConstants.env_capabilities)
				+ "&app_distributor_promo_code=" + urlEncode(DevConstants.env_app_distributor_promo_code)
				+ "&branding_code=" + urlEncode(DevConstants.env_branding_code)
				+ "&protocol_version=" + urlEncode(DevConstants.env_protocol_version)
				+ "&app_version=" + urlEncode(DevConstants.env_app_version)
				+ "&app_build=" + urlEncode(DevConstants.env_app_build)
				+ "&app_lang=" + urlEncode(DevConstants.env_app_lang);
		// Login and the two save calls pass throwError907IfNull true; every other call in this
		// class uses a shorter overload, which passes false.
		CustomerInfoBean res = processRequest(serviceURL, RequestMethod.GET, null, CustomerInfoBean.class, null, true);
		return res;
	}
	
	/**
	 * Explicit logout on the server.<br>
	 *
	 * Logout using URL /customer/profile/logout No payload. 
	 */
	public void proxiLogout() {
		String serviceURL = "customer/profile/logout";
		processRequest(serviceURL, RequestMethod.GET, null, null);
	}

	public void proxiChangePassword(String newPassword) {
		String serviceURL = "customer/profile/credentials";
		// The new password is sent in the body as a SingleValueBean, not in the URL.
		SingleValueBean password = new SingleValueBean(newPassword);
		processRequest(serviceURL, RequestMethod.PUT, password, null);
	}
	
	public List<POIBean> proxiGetPOIList() {
		String serviceURL = "customer/profile/poi";
		POIBean[] poiList = processRequest(serviceURL, RequestMethod.GET, null, POIBean[].class);

		// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
		// remove entries; a null response gives null rather than an empty list.
		return (poiList != null) ? Arrays.asList(poiList) : null;
	}

	public void proxiDeletePOI(int id) {
		String serviceURL = "customer/profile/poi/" + id;
		processRequest(serviceURL, RequestMethod.DELETE, null, null);
	}

	public void proxiUpdatePOI(POIBean poi) {
		// The POI's own id forms the path, so poi must carry the id of an existing entry.
		String serviceURL = "customer/profile/poi/" + poi.getPoiID();
		processRequest(serviceURL, RequestMethod.POST, poi, null);
	}

	public SingleValueBean proxiSavePOI(POIBean poi) {
		String serviceURL =  "customer/profile/poi";
		SingleValueBean res = processRequest(serviceURL, RequestMethod.PUT, poi,
				SingleValueBean.class, null, true);
		return res;
	}

	public List<OrderTemplateBean> proxiGetTemplateList() {
		String serviceURL = "customer/profile/templates";
		OrderTemplateBean[] templates = processRequest(serviceURL, RequestMethod.GET, null,
				OrderTemplateBean[].class);

		return (templates != null) ? Arrays.asList(templates) : null;
	}

	public void proxiDeleteTemplate(int id) {
		String serviceURL = "customer/profile/templates/" + id;
		processRequest(serviceURL, RequestMethod.DELETE, null, null);
	}

	public void proxiUpdateTemplate(OrderTemplateBean template) {
		// Same id-in-path rule as proxiUpdatePOI, using the template's order template id.
		String serviceURL = "customer/profile/templates/" + template.getOrderTemplateID();
		processRequest(serviceURL, RequestMethod.POST, template, null);
	}

	public SingleValueBean proxiSaveTemplate(OrderTemplateBean template) {
		String serviceURL = "customer/profile/templates";
		SingleValueBean res = processRequest(serviceURL, RequestMethod.PUT, template,
				SingleValueBean.class, null, true);
		return res;
	}

	/**
	 * Sends invitation.<br>
	 *
	 *			Parameters:<br>
							capabilities<br>
							app_distributor_promo_code<br>
							branding_code<br>
							protocol_version<br>
							app_version<br>
							app_build<br>
							app_lang<br>
	*/
	public void proxiSendInvitation(InvitationBean data) {
		String serviceURL = "customer/invitation?"
			+ "capabilities=" + urlEncode(DevConstants.env_capabilities)
			+ "&app_distributor_promo_code=" + urlEncode(DevConstants.env_app_distributor_promo_code)
			+ "&branding_code=" + urlEncode(DevConstants.env_branding_code)
			+ "&protocol_version=" + urlEncode(DevConstants.env_protocol_version)
			+ "&app_version=" + urlEncode(DevConstants.env_app_version)
			+ "&app_build=" + urlEncode(DevConstants.env_app_build)
			+ "&app_lang=" + urlEncode(DevConstants.env_app_lang);
		// The invitation bean is the POST body; the query carries the same environment values as
		// proxiLogin.
		processRequest(serviceURL, RequestMethod.POST, data, null);	
	}

}
