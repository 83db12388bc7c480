package com.garnovan.taxi.customer.core_impl.service_proxy;

import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.UC;
import com.garnovan.easytaxi.services.mappmodel.client.DriverLocationBean;
import com.garnovan.easytaxi.services.mappmodel.client.FreeDriversBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderPaymentInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderRequestBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderResponseBean;

/**
 * Order calls: create, query, cancel, reposition, change driver, rate, and nearby-driver lookups.
 */
public class ServiceProxyOrder extends ServiceProxyReports {

	/**
	 * Creates new order.<br>
	 * 
	 *			Parameters:<br>
							capabilities<br>
							app_distributor_promo_code<br>
							branding_code<br>
							protocol_version<br>
							app_version<br>
							app_build<br>
							app_lang<br>
							
	 * @param order
	 */
	public void proxiCreateOrder(OrderRequestBean order) {
		// Environment values are URL-encoded because they are query values. proxiLogin and
		// proxiSendInvitation send the same parameter set.
		String serviceURL = "customer/services/taxi/order?"
				+ "capabilities=" + urlEncode(DevConstants.env_capabilities)
				+ "&app_distributor_promo_code=" + urlEncode(DevConstants.env_app_distributor_promo_code)
				+ "&branding_code=" + urlEncode(DevConstants.env_branding_code)
				+ "&protocol_version=" + urlEncode(DevConstants.env_protocol_version)
				+ "&app_version=" + urlEncode(DevConstants.env_app_version)
				+ "&app_build=" + urlEncode(DevConstants.env_app_build)
				+ "&app_lang=" + urlEncode(DevConstants.env_app_lang);		
		// The result class is null, so the server's reply to order creation is not read here.
		processRequest(serviceURL, RequestMethod.PUT, order, null);
	}

	/**
	 * Returns info about current order.<br>
	 * 
	 * 
	 * @return
	 */
	public OrderResponseBean proxiGetOrder() {
		String serviceURL = "customer/services/taxi/order";
		return processRequest(serviceURL, RequestMethod.GET, null,
				OrderResponseBean.class);
	}
	
	/**
	 * 
	 *  Payment info about just finished order.<br>
	 * 
	 * @return
	 */
	public OrderPaymentInfoBean proxiGetOrderPaymentInfo() {
		String serviceURL = "customer/services/taxi/order/paymentInfo";
		return processRequest(serviceURL, RequestMethod.GET, null,
				OrderPaymentInfoBean.class);
	}

	
	/**
	 * Cancels current order.<br>
	 * 
	 */
	public void proxiCancelOrder() {
		String serviceURL = "customer/services/taxi/order";
		processRequest(serviceURL, RequestMethod.DELETE, null, null);
	}

	
	/**
	 * Update order position.<br>
	 * 
	 * @param position
	 */
	public void proxiUpdatePosition(SimpleLocation position) {
		String serviceURL = "customer/services/taxi/order/position";
		processRequest(serviceURL, RequestMethod.POST, position, null);
	}

	/**
	 * Changes driver.<br>
	 * 
	 */
	public void proxiChangeDriver() {
		String serviceURL = "customer/services/taxi/order/changeDriver";
		processRequest(serviceURL, RequestMethod.POST, null, null);
	}	
	
	/**
	 * Sends to server: rating as feedback for last order<br>.
	 * 
	 * Params: OrderID and rate 
	 * 
	 */
	public void proxiRateDriver(Integer orderID, double rating) {
		// rating is written by Double.toString, e.g. 4.5 or 5.0. A null orderID is sent as the
		// text "null".
		String serviceURL = "customer/services/taxi/order/rate?ratingValue=" + rating + "&orderID=" + orderID ;
		// The rating travels only in the query string of a GET, with no body.
		processRequest(serviceURL, RequestMethod.GET, null, null);
	}	
	
	/**
	 * Returns info about free drivers near the location.<br>
	 * 
	 * If serviceId is 0 no area service is sent,
	 * else work specific for current service or alias
	 * 
	 * @param serviceId
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public FreeDriversBean proxiGetFreeDriversStats(
			int serviceId, double latitude, double longitude) {
		// begin devconst methods
		if(DevConstants.updateDriversStatsDelays){
			UC.sleep(UC.randomInt(1000) + 500);
		}
		// When these DevConstants flags are on, the call sleeps or throws RuntimeException at
		// random before any request is made.
		if(DevConstants.updateDriversStatsErrors){
			if(UC.randomInt(2) == 0) {
				throw new RuntimeException("dummy error");
			}			
		}
		// end devconst methods
		String suffix = "";
		// serviceId 0 means no area filter, so areaServiceID is left out entirely.
		if(serviceId != 0){
			suffix = "&areaServiceID=" + serviceId;
		}
		// Coordinates are not encoded. Double.toString writes values below 0.001 in magnitude in E
		// notation, e.g. 1.0E-4.
		String serviceURL = "customer/services/taxi/order/freedrivers?longitude="
				+ longitude + "&latitude=" + latitude + suffix;
		// A named error channel is passed, where most calls here pass null.
		return processRequest(serviceURL, RequestMethod.GET, null,
				FreeDriversBean.class, "proxiGetFreeDriversStats");
	}

	/**
	 * 
	 * Returns list of drivers, in area by service or alias<br>
	 * 
	 * @param serviceId
	 *            id of area alias or Service; 0 if none
	 * 
	 * @param latitude
	 *            latitude of location
	 * @param longitude
	 *            longitude of location
	 * 
	 * @return
	 */
	public DriverLocationBean[] proxiGetDriversInArea(
			int serviceId, double latitude, double longitude) {
		// begin devconst methods
		if(DevConstants.updateDriversStatsDelays){
			UC.sleep(UC.randomInt(1000) + 500);
		}
		// These are the same dev-only delay and random failure as in proxiGetFreeDriversStats.
		if(DevConstants.updateDriversStatsErrors){
			if(UC.randomInt(2) == 0) {
				throw new RuntimeException("dummy error");
			}			
		}
		// end devconst methods
		String suffix = "";
		if(serviceId != 0){
			suffix = "&areaServiceID=" + serviceId; 
		}
	    // The parameters match proxiGetFreeDriversStats, but latitude comes first and an array of
	    // driver locations is returned.
	    String serviceURL = "customer/services/taxi/order/nearbydrivers?latitude=" + latitude + "&longitude=" + longitude + suffix;
	    return processRequest(serviceURL, RequestMethod.GET, null, DriverLocationBean[].class, "proxiGetDriversInArea");
	}	
	
}
