/*
 * Wraps trip statistics for one period, reads a null count, distance or amount as zero, and
 * derives the average trip amount. As in the transaction report, a copy constructor shares the
 * bean while adding a year, a month and a next-visible flag, which default to -1, -1 and false.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.easytaxi.services.mappmodel.client.v2.TripStatisticsBean;

public class LocalTripStatisticsInfo {

    public final boolean isNextVisible;

    public final int year;
    public final int month;

    private final TripStatisticsBean data;

    public LocalTripStatisticsInfo(TripStatisticsBean data) {
        this.data = data;
        this.year = -1;
        this.month = -1;
        this.isNextVisible = false;
    }

    public LocalTripStatisticsInfo(LocalTripStatisticsInfo copy, int year, int month, boolean isNextVisible) {
        this.data = copy.data;
        this.year = year;
        this.month = month;
        this.isNextVisible = isNextVisible;
    }

    public int getCount() {
        return this.data.getCount() == null ? 0 : this.data.getCount().intValue();
    }
    public double getDistance() {
        return this.data.getDistance() == null ? 0.0 : this.data.getDistance().doubleValue();
    }
    public long getAmount() {
        return this.data.getAmount() == null ? 0 : this.data.getAmount().longValue();
    }

    public long getAverageTripAmount() {
        int count = getCount();
        long amount = getAmount();
        // Integer division truncates, so amount 1000 over 3 trips gives 333; a zero or negative
        // count gives 0 instead of dividing.
        return count <= 0 ? 0 : (amount / count);
    }
}
