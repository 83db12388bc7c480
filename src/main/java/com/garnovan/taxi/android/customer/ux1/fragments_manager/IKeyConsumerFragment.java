/*
 * Lets a fragment accept the hardware back key when it chooses.
 */
package com.garnovan.taxi.android.customer.ux1.fragments_manager;

public interface IKeyConsumerFragment {

	void onHardwareBackKey();

	boolean consumeHardwareKeys();
}
