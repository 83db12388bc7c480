package com.garnovan.core.lib.api;

import com.garnovan.core.lib.api_impl.IPAddressResolver;

/**
 * Contains all the project specific variables
 */
public interface IConfigProvider {
	/**
	 * Will set the new IP address resolver
	 * @param ipResolver the new ip address resolver
	 */
	public void setIpResolver(IPAddressResolver ipResolver); 
	
	/**
	 * 
	 * @return the API base URL
	 * If the IPAddressResolver was not set then this function should return the 
	 * "real" API base URL
	 * If the IPAddressResolver was set then it should return the new IP address
	 */
	public String getApiBase();
	
	/**
	 * 
	 * @return the host of the image server
	 */
	public String getImageHostBaseAddres();
	
	/**
	 * 
	 * @return s2dm server host
	 */
	public String getS2DMServiceHost();
	
	/**
	 * 
	 * @return s2dm server port
	 */
	public int getS2DMServicePort();
}
