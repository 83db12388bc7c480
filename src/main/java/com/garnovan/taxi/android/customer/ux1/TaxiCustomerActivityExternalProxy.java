/*
 * Empty subclass that gives TaxiCustomerActivityExternalProxyTmp a concrete name, which the
 * application stores in DevConstants.
 */
package com.garnovan.taxi.android.customer.ux1;

import com.garnovan.taxi.android.customer.ux1.proxy_activity.TaxiCustomerActivityExternalProxyTmp;

public class TaxiCustomerActivityExternalProxy extends TaxiCustomerActivityExternalProxyTmp {
}
