/*
 * Names a list of trip history entries, built either from ready LocalTripHistoryInfo objects or
 * from raw beans converted one by one.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.easytaxi.services.mappmodel.client.TripHistoryBean;

public class LocalTripHistoryReport {

    public final String reportName;
    public final LocalTripHistoryInfo[] trips;

    public LocalTripHistoryReport(String reportName, LocalTripHistoryInfo[] trips) {
        this.reportName = reportName;
        this.trips = trips;
    }

    public LocalTripHistoryReport(String reportName, TripHistoryBean[] olddata) {
        this.reportName = reportName;
        this.trips = extract(olddata);
    }

    /**
     * The output keeps the input's order and length; a null array throws NullPointerException.
     */
    public static LocalTripHistoryInfo[] extract(TripHistoryBean[] olddata) {
        LocalTripHistoryInfo[] newdata = new LocalTripHistoryInfo[olddata.length];
        for(int i = 0; i < olddata.length; i++) {
            newdata[i] = new LocalTripHistoryInfo(olddata[i]);
        }
        return newdata;
    }
}
