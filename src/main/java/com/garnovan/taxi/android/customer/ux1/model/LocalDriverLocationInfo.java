/*
 * Copies a driver's latitude, longitude and personal id out of a DriverLocationBean at
 * construction. A null bean or a null location makes the constructor throw NullPointerException.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.easytaxi.services.mappmodel.client.DriverLocationBean;

public class LocalDriverLocationInfo
{
    public final double latitude;
    public final double longitude;
    public final String driverId;
    
    public LocalDriverLocationInfo(DriverLocationBean bean)
    {
        latitude = bean.getLocation().getLatitude();
        longitude = bean.getLocation().getLongitude();
        driverId = bean.getDriverPersonalID();
    }
}
