/*
 * Sends a driver rating for an order through the proxy; the base class receives the progress
 * message id and the finish callback, and any proxy failure propagates out of runTask.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;

class Task_update_order_rating extends Task_abstract_base <Object> {

    private int orderID;
    private double rating;

    public Task_update_order_rating(SingletonsHolder si, int orderID, double rating, int progressMessageId, IFinishTaskCallback<Object> fincb) {

        super(si, progressMessageId, fincb);
        this.orderID = orderID;
        this.rating = rating;
    }

    @Override
    protected Object runTask() throws Exception {
        proxy.proxiRateDriver(orderID, rating);
        return null;
    }
}
