/*
 * Empty subclass of MainActivityTmp, registered by the application in DevConstants as the main
 * activity.
 */
package com.garnovan.taxi.android.customer.ux1;

public class TaxiCustomerActivityMain extends MainActivityTmp {
}
