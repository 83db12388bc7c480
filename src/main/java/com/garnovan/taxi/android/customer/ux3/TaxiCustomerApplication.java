/*
 * Sets up the ux3 application subclass. Its constructor points the shared DevConstants class slots
 * at the ux3 subclasses, and its branding hook marks the environment as ux3 and sets the reserved
 * screen margins.
 */
package com.garnovan.taxi.android.customer.ux3;

import com.garnovan.core.lib.utils.DevConstants;

public class TaxiCustomerApplication extends com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication {

	/**
	 * These assignments happen in the constructor, so any later code that reads these static
	 * DevConstants fields gets the ux3 subclasses.
	 */
	public TaxiCustomerApplication() {
		DevConstants.uxconfig_class_TaxiCustomerActivityStartup = TaxiCustomerActivityStartup.class;
		DevConstants.uxconfig_class_TaxiCustomerActivityMain = TaxiCustomerActivityMain.class;
		DevConstants.uxconfig_class_TaxiCustomerActivityExternalProxy = TaxiCustomerActivityExternalProxy.class;
		DevConstants.uxconfig_class_TaxiCustomerService = TaxiCustomerService.class;
	}

    @Override
    protected void configureUXBrandingCode() {
        DevConstants.env_branding_code = "ux3";
        DevConstants.env_is_ux3 = true;
        // These are the reserved margins in dp for the left, top, right and bottom edges, and they
        // overwrite whatever the static fields held before.
        DevConstants.RESERVED_LEFT_DP = 30;
        DevConstants.RESERVED_TOP_DP = 150;
        DevConstants.RESERVED_RIGHT_DP = 60;
        DevConstants.RESERVED_BOTTOM_DP = 60;
    }

}
