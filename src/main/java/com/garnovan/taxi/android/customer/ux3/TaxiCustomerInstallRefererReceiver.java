/*
 * Declares the ux3 variant of the install-referrer receiver, which inherits all of its behavior
 * from the ux1 class.
 */
package com.garnovan.taxi.android.customer.ux3;

public class TaxiCustomerInstallRefererReceiver extends com.garnovan.taxi.android.customer.ux1.TaxiCustomerInstallRefererReceiver {
}
