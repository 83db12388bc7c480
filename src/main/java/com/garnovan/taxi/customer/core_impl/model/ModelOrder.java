/*
 * Keeps two pending orders: one stored as a context attribute for sending once on S2DM connect,
 * and one held in a field for retrying.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.easytaxi.services.mappmodel.client.OrderRequestBean;

public abstract class ModelOrder extends ModelMenu {

    private static final String ORDER_TO_SEND_TO_SERVER = "ORDER_TO_SEND_TO_SERVER";

    private OrderRequestBean savedOrderForRetry;

    public void setOrderToSendOnceOnS2DMConnect(OrderRequestBean order) {
        context_setAttribute(ORDER_TO_SEND_TO_SERVER, order);
    }

    public OrderRequestBean getOrderToSendOnceOnS2DMConnect() {
        // Reading leaves the attribute in place; clearing it takes a separate call to the setter.
        OrderRequestBean order = (OrderRequestBean) context_getAttribute(ORDER_TO_SEND_TO_SERVER);
        return order;
    }

    public void setSavedOrderForRetry(OrderRequestBean order) {
        savedOrderForRetry = order;
    }

    public OrderRequestBean getSavedOrderForRetry() {
        return savedOrderForRetry;
    }
}
