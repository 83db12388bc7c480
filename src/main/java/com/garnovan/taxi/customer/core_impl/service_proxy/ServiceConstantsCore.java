/*
 * Shared codes for the driver favourite and blacklist lists; the three status strings are what
 * ServiceProxyReportDrivers reports back after a list change.
 */
package com.garnovan.taxi.customer.core_impl.service_proxy;

public interface ServiceConstantsCore {

    public static final String CONST_DRIVER_STATUS_NONE = "";
    public static final String CONST_DRIVER_STATUS_FAVOURITE = "FAVOURITE";
    public static final String CONST_DRIVER_STATUS_BLACKLIST = "BLACKLIST";

    public static final int CONST_BELOVED_STATUS_NONE = 501;
    public static final int CONST_BELOVED_STATUS_FAVOURITE = 502;
    public static final int CONST_BELOVED_STATUS_BLACKLIST = 503;
    
    /**
     * Of these list codes, ServiceProxyReportDrivers tests only REMOVE and FAV; any other command
     * and type pair selects the blacklist.
     */
    public static final int DRIVER_LIST_COMMAND_ADD = 801;
    public static final int DRIVER_LIST_COMMAND_REMOVE = 802;
    public static final int DRIVER_LIST_TYPE_FAV = 825;
    public static final int DRIVER_LIST_TYPE_UNFAV = 826;

}
