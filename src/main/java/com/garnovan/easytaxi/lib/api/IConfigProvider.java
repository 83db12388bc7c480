/*
 * Supplies the base addresses, plus the S2DM host and port, that other code connects to.
 */
package com.garnovan.easytaxi.lib.api;

public interface IConfigProvider {

	public String getApiBase();
	public String getImageHostBaseAddres();
	public String getS2DMServiceHost();
	public int getS2DMServicePort();
	public String getReportBase();

}
