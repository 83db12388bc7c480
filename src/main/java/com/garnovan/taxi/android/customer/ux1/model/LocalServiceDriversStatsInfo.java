/*
 * Holds driver statistics for one service, with final counts and locations plus a mutable status
 * code and optional car icon. The status-only constructor builds a placeholder with zero counts,
 * zero coordinates and no locations. The other constructor copies counts from a FreeDriversBean
 * and wraps each DriverLocationBean in a LocalDriverLocationInfo.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import android.graphics.Bitmap;

import com.garnovan.easytaxi.services.mappmodel.client.DriverLocationBean;
import com.garnovan.easytaxi.services.mappmodel.client.FreeDriversBean;

/**
 * Contains free nearby cars count and bitmap
 */
public class LocalServiceDriversStatsInfo {

    public final int serviceId;

    public final double latitude;
    public final double longitude;

    public final int onlineCarsCount;
    public final int nearbyCarsCount;
    /**
     * True only when built by the constructor that takes driver data.
     */
    public final boolean containsRealData;

    /**
     * Status of operation
     */
    private int status;

    /**
     * Car icon - optional and can be null
     */
    private Bitmap bitmapCarIcon;

    public final LocalDriverLocationInfo[] driverLocations;

    /**
     * NPE-free constructor
     *
     * Initially it contains only service id and status
     *
     * @param status
     */
    public LocalServiceDriversStatsInfo(int status, int serviceId) {
        this.status = status;
        this.containsRealData = false;
        this.serviceId = serviceId;
        this.latitude = 0;
        this.longitude = 0;

        this.onlineCarsCount = 0;
        this.nearbyCarsCount = 0;
        // An empty array rather than null, so callers can iterate without a null check.
        this.driverLocations = new LocalDriverLocationInfo[]{};
    }

    /**
     * Constructor with real car data
     *
     * @param serviceId
     * @param fdb
     * @param locs
     */
    public LocalServiceDriversStatsInfo(int serviceId, double latitude,
                                        double longitude,
                                        FreeDriversBean fdb,
                                        DriverLocationBean[] locs) {
        // Data built from a response is marked as loaded, using the status constant from
        // LocalNearbyStatsInfo.
        this.status = LocalNearbyStatsInfo.STATUS_UPDATE_DRIVERS_INFO_LOADED;
        this.containsRealData = true;
        this.serviceId = serviceId;
        this.latitude = latitude;
        this.longitude = longitude;

        // fdb must be non-null; the online count comes from the area count and the nearby count
        // from the polygon-and-neighbours count.
        this.onlineCarsCount = fdb.getAreaCount();
        this.nearbyCarsCount = fdb.getPolygonAndNeighboursCount();
        // translate locations
        int length = (locs == null) ? 0 : locs.length;
        // A null locs array gives an empty driverLocations array.
        this.driverLocations = new LocalDriverLocationInfo[length];
        for (int i = 0; i < driverLocations.length; i++) {
            this.driverLocations[i] = new LocalDriverLocationInfo(locs[i]);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setCarIcon(Bitmap bitmapCarIcon) {
        this.bitmapCarIcon = bitmapCarIcon;
    }

    public Bitmap getCarIcon() {
        return bitmapCarIcon;
    }
}
