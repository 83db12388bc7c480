/*
 * Immutable carrier for a driver status string, kept exactly as passed to the constructor.
 */
package com.garnovan.taxi.customer.core_impl.model;

public class LocalDriverBelovedStatus {

    public final String driverStatus;

    public LocalDriverBelovedStatus(String driverStatus) {
        this.driverStatus = driverStatus;
    }

}
