/*
 * Adapts one trip history bean for display. At construction it wraps any attached driver bean as a
 * LocalDriverInfo in mode 0, turns the rating into a float where -1 means unrated, and converts
 * the server date text to epoch milliseconds through UC. Most getters then read the bean directly,
 * while the rating and the driver can be replaced afterwards.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.core.lib.utils.UC;
import com.garnovan.easytaxi.services.mappmodel.client.TripHistoryBean;

import java.util.Date;

public class LocalTripHistoryInfo {

    private final TripHistoryBean tripInfo;
    private final long orderTimeGMT;
    private LocalDriverInfo driverInfo;
    private float orderRating;

    public LocalTripHistoryInfo(TripHistoryBean tripInfo) {
        this.tripInfo = tripInfo;
        this.driverInfo = null;
        if(tripInfo.getDriverInfoBean() != null) {
            this.driverInfo = new LocalDriverInfo(tripInfo.getDriverInfoBean(), 0);
        }

        // -1 marks unrated when the bean carries no rating.
        this.orderRating = -1.0f;
        if(tripInfo.getRating() != null) {
            this.orderRating = (float) tripInfo.getRating().doubleValue();
        }
        // a rating of 2.5 is treated as "not rated"
        if(this.orderRating == (float)2.5) {
            this.orderRating = -1.0f;
        }

        // The result is dereferenced at once, so the constructor throws if UC returns null for the
        // bean's date text.
        Date orderDateTime = UC.parseTripHistoryDateFromServer(tripInfo.getDateTime());
        this.orderTimeGMT = orderDateTime.getTime();
    }

    public String getOrderID() {
        return tripInfo.getOrderID();
    }

    public String getOrderStatus() {
        return tripInfo.getOrderStatus();
    }

    public String getDateTime() {
        // Formats the cached time as day.month.year hours:minutes through UC instead of returning
        // the server's date text.
        String res = UC.formatDateTimeInAppTz(orderTimeGMT, "dd.MM.yyyy HH:mm");
        return res;
    }

    public String getTripDistance() {
        return tripInfo.getTripDistance();
    }

    public String getTripDuration() {
        return tripInfo.getTripDuration();
    }

    public String getStartAddress() {
        return tripInfo.getStartAddress();
    }

    public String getDestAddress() {
        return tripInfo.getDestAddress();
    }

    public String getDriverAlias() {
        return tripInfo.getDriverAlias();
    }

    public String getTaxiCompanyName() {
        return tripInfo.getTaxiCompanyName();
    }

    public String getCarNumber() {
        return tripInfo.getCarNumber();
    }

    public String getPaymentType() {
        return tripInfo.getPaymentType();
    }

    public String getPrice() {
        return tripInfo.getPrice();
    }

    public float getOrderRating() {
        return orderRating;
    }

    public void setOrderRating(float r) {
        this.orderRating = r;
    }

    /**
     * Null when the trip bean had no driver bean and none has been set since.
     */
    public LocalDriverInfo getDriverInfoBean() {
        return driverInfo;
    }

    public void setDriverInfoBean(LocalDriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    @Override
    public String toString() {
        return "[LocalTripHistoryInfo id: " + getOrderID() + "]";
    }

}
