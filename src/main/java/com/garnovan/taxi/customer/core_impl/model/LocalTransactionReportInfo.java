/*
 * Holds a converted transaction list and computes two totals over it: all amounts, and
 * electronic-payment amounts only. The second constructor tags an existing report with a year, a
 * month and a next-visible flag, which the first constructor leaves at -1, -1 and false.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.easytaxi.services.mappmodel.client.v2.TransactionBean;

public class LocalTransactionReportInfo {

    public final boolean isNextVisible;

    public final int year;
    public final int month;

    public final LocalTransactionInfo[] data;

    public LocalTransactionReportInfo(TransactionBean[] data) {
        this.data = convert(data);
        this.year = -1;
        this.month = -1;
        this.isNextVisible = false;
    }

    /**
     * Shares the source report's array rather than copying it, so both objects see the same
     * transactions.
     */
    public LocalTransactionReportInfo(LocalTransactionReportInfo copy, int year, int month, boolean isNextVisible) {
        this.data = copy.data;
        this.year = year;
        this.month = month;
        this.isNextVisible = isNextVisible;
    }

    public long getTotalAmountAll() {
        long sum = 0;
        if(data != null) {
            for(int i = 0; i < data.length; i++) {
                sum += data[i].getAmount();
            }
        }
        return sum;
    }

    /**
     * Adds only E_PAYMENT entries: amounts 100 (E_PAYMENT) and 50 (another type) give 150 from
     * getTotalAmountAll but 100 here.
     */
    public long getTotalAmountUsage() {
        long sum = 0;
        if(data != null) {
            for(int i = 0; i < data.length; i++) {
                if(data[i].isEPayment()) {
                    sum += data[i].getAmount();
                }
            }
        }
        return sum;
    }

    private static LocalTransactionInfo[] convert(final TransactionBean[] odata) {
        // A null input array throws NullPointerException, so data built through this path is never
        // null.
        LocalTransactionInfo[] res = new LocalTransactionInfo[odata.length];
        for(int i = 0; i < odata.length; i++) {
            res[i] = new LocalTransactionInfo(odata[i]);
        }
        return res;
    }

}
