/*
 * Immutable bundle that groups the trip list, the month and year period reports, and the year and
 * month trip statistics, so they travel together as one result.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.easytaxi.services.mappmodel.client.PeriodReportBean;

public class LocalReportPack {

    public final PeriodReportBean monthInfo;
    public final PeriodReportBean yearInfo;
    public final LocalTripHistoryInfo[] tripInfo;

    public final LocalTripStatisticsInfo tripStatisticsYear;
    public final LocalTripStatisticsInfo tripStatisticsMonth;

    /**
     * The argument order differs from the field order: year statistics come before month
     * statistics, so swapping them still compiles.
     */
    public LocalReportPack(
            final LocalTripHistoryInfo[] tripInfo,
            final PeriodReportBean monthInfo,
            final PeriodReportBean yearInfo,
            final LocalTripStatisticsInfo tripStatisticsYear,
            final LocalTripStatisticsInfo tripStatisticsMonth) {

        this.tripInfo = tripInfo;
        this.monthInfo = monthInfo;
        this.yearInfo = yearInfo;
        this.tripStatisticsYear = tripStatisticsYear;
        this.tripStatisticsMonth = tripStatisticsMonth;
    }
}
