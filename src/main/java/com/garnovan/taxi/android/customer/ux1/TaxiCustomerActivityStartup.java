/*
 * Empty subclass of ActivityWelcome, registered in DevConstants as the startup activity.
 */
package com.garnovan.taxi.android.customer.ux1;

import com.garnovan.taxi.android.customer.ux1.uinew.screens.welcome.ActivityWelcome;

public class TaxiCustomerActivityStartup extends ActivityWelcome {
}
