/*
 * Wraps a server driver bean and derives a local integer favourite/blacklist status from its
 * status text, plus an event timestamp when the bean came from the favourite lists. The dataMode
 * given at construction chooses where both values are read from. The status can later be
 * overwritten, either directly as an integer or from a new server status string, while the
 * remaining getters read the bean live.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.easytaxi.services.mappmodel.client.DriverInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.FavouriteDriverStatus;
import com.garnovan.taxi.customer.core_impl.service_proxy.ServiceConstantsCore;

public class LocalDriverInfo {

    /**
     * Source flag fixed at construction; only 231 changes behaviour here, every other value takes
     * the plain driver bean path.
     */
    public final int dataMode;
    public final DriverInfoBean driverInfo;

    /**
     * The only mutable field, replaced after construction by setBelovedStatus or
     * setServerDriverFavouriteStatus.
     */
    private int belovedStatus;
    public final long favouriteStatusTimeGMT;

    public LocalDriverInfo(final DriverInfoBean driverInfo, final int dataMode) {
        this.dataMode = dataMode;
        this.driverInfo = driverInfo;

        // 231: driver info comes from the favourite/blacklist lists
        long time = 0;
        // Outside mode 231 no event time is read and the time stays 0.
        if(dataMode == 231) {
            time = driverInfo.getFavouriteDriverBean().getEventTime().getTime();
        }
        this.favouriteStatusTimeGMT = time;

        String favouriteStatus = null;
        // Mode 231 takes the status from the nested favourite bean, any other mode from the driver
        // bean itself; a null status maps to the neutral value.
        if(dataMode == 231) {
            favouriteStatus = driverInfo.getFavouriteDriverBean().getStatusType();
        }
        else {
            favouriteStatus = driverInfo.getFavouriteStatus();
        }


        this.belovedStatus = convertToDriverBelovedStatus(favouriteStatus);
    }

    public long getFavouriteStatusTimeGMT() {
        return favouriteStatusTimeGMT;
    }

    public int getBelovedStatus() {
        return belovedStatus;
    }

    public void setBelovedStatus(int status) {
        this.belovedStatus = status;
    }

    public void setServerDriverFavouriteStatus(String newDriverStatus) {
        this.belovedStatus = convertToDriverBelovedStatus(newDriverStatus);
    }

    public float getAverageRating() {
        // Returns -1 as a no-rating marker when the bean has no rating; otherwise the double is
        // narrowed to float.
        float res = -1.0f;
        if(null != driverInfo.getRating()) {
            res = (float) driverInfo.getRating().doubleValue();
        }
        return res;
    }

    public int getVotesCount() {
        return driverInfo.getVotesCount();
    }

    public String getDriverName() {
        return driverInfo.getName();
    }

    public String getDriverAlias() {
        return driverInfo.getDriverAlias();
    }

    public String getDriverPersonalID() {
        return driverInfo.getDriverPersonalID();
    }

    public String getTaxiCompanyName() {
        return driverInfo.getTaxiCompanyName();
    }

    public String getImageURL() {
        return driverInfo.getImageURL();
    }

    public Boolean isELPaymentSupported() {
        return driverInfo.getIsELPaymentSupported();
    }

    public String getFavCounters() {
        FavouriteDriverStatus stats = driverInfo.getFavouriteBlacklistCounts();
        // Without a counts object the concatenation yields the text "null"; otherwise 3 favourites
        // and 1 blacklist give "(fav: 3, black: 1)".
        if(null == stats) {
            return "" + stats;
        }
        else {
            return "(fav: " + stats.getFavouriteCount() + ", black: " + stats.getBlacklistCount() + ")";
        }
    }

    // 503: blacklisted, 502: favourite, 501: neutral
    private static int convertToDriverBelovedStatus(String favouriteStatus) {
        // Exact, case-sensitive match, so "favourite", null or any other text falls through to the
        // neutral status.
        if("BLACKLIST".equals(favouriteStatus)) {
            return ServiceConstantsCore.CONST_BELOVED_STATUS_BLACKLIST;
        }
        else if("FAVOURITE".equals(favouriteStatus)) {
            return ServiceConstantsCore.CONST_BELOVED_STATUS_FAVOURITE;
        }
        else {
            return ServiceConstantsCore.CONST_BELOVED_STATUS_NONE;
        }
    }

}
