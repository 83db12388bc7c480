/*
 * Callback through which the service dropdown reports the chosen service, or null.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.configure_order;

import com.garnovan.taxi.android.customer.ux1.model.LocalAreaServiceInfo;

public interface INewOrderServiceSelected {
	void serviceSelected(LocalAreaServiceInfo selected);
}
