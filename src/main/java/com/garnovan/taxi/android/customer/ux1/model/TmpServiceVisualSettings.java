package com.garnovan.taxi.android.customer.ux1.model;

public class TmpServiceVisualSettings 
{
	/**
	 * serviceID and visualOrderWeight start at -1 rather than 0 when never assigned.
	 */
	public int serviceID = -1;
	public String serviceCarIconNameOnServer;
	public String serviceLogoImageNameOnServer;
	public String serviceVisualName;
	public String serviceImagesBaseUrl; //some ref. to base image URL to compose full url with serviceCarIconNameOnServer and serviceLogoImageNameOnServer
	public int visualOrderWeight = -1;
}
