/*
 * Declares the ux3 variant of the external-proxy activity, which inherits all of its behavior from
 * the ux1 class.
 */
package com.garnovan.taxi.android.customer.ux3;

public class TaxiCustomerActivityExternalProxy extends com.garnovan.taxi.android.customer.ux1.TaxiCustomerActivityExternalProxy {

}
