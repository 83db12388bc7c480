/*
 * Bundles country, city and search language for a resolve; each is set once in the constructor.
 */
package com.garnovan.core.lib;

public class ResolveLocAddressParams {

	public final String countryName;
	public final String cityName;
	
	public final String searchLang;
	
	public ResolveLocAddressParams(String countryName, String cityName, String searchLang) {
		this.countryName = countryName;
		this.cityName = cityName;
		this.searchLang = searchLang;
	}
	
}
