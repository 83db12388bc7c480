/*
 * Wraps one transaction bean, caches its date as epoch milliseconds, and classifies the
 * transaction as electronic payment or not by its type.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.easytaxi.services.mappmodel.client.v2.TransactionBean;
import com.garnovan.easytaxi.services.mappmodel.client.v2.TransactionType;

public class LocalTransactionInfo {

    public final TransactionBean data;
    public final long createTimeGMT;

    public LocalTransactionInfo(TransactionBean data) {
        this.data = data;
        // A missing date is stored as 0 instead of failing, so such transactions carry the epoch
        // as their time.
        this.createTimeGMT = data.getDate() == null ? 0 : data.getDate().getTime();
    }

    public String getId() {
        return data.getId();
    }

    public long getAmount() {
        return data.getAmount();
    }

    public long getCreateTimeGMT() {
        return createTimeGMT;
    }

    public String getIssuerLogoUrl() {
        return data.getIssuerLogoUrl();
    }

    public boolean isEPayment() {
        return TransactionType.E_PAYMENT == data.getTransactionType();
    }
}
